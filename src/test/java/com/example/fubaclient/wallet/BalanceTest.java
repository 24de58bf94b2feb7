/*
 * Drives the balance screen and the screens it opens under Robolectric against the stub server,
 * then checks what each flow wrote to the server's wallet lists and to the user's balance. Most
 * tests count a list (top-ups or withdrawals) before acting, await exactly one more row, and read
 * that row through last(). balanceScreen waits until the loaded balance is on screen before any
 * tap. chooseCard replays the card-list round trip by hand, so the withdrawal screen receives the
 * picked card as an activity result. Refused paths assert that the counts and user.money stay as
 * they were.
 */
package com.example.fubaclient.wallet;

import static com.example.fubaclient.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.example.fubaclient.R;
import com.example.fubaclient.TestServer;
import com.example.fubaclient.activity.AccoundActivity;
import com.example.fubaclient.activity.BankCardActivity;
import com.example.fubaclient.activity.RechargeActivity;
import com.example.fubaclient.activity.TixianRuleAct;
import com.example.fubaclient.activity.UserDetailInfoActivity;
import com.example.fubaclient.activity.UserDetailedActivity;
import com.example.fubaclient.activity.UserTiXianActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.WalletApi;

/** Top up, withdraw, the statement, all from the balance screen. */
public class BalanceTest extends WalletTestBase {

    /**
     * Opens the account screen and blocks until its money field shows user.money with two
     * decimals, so later taps act on a loaded screen. For example, a balance of 12.5 must appear
     * as "12.50".
     */
    private AccoundActivity balanceScreen() throws Exception {
        final AccoundActivity a = open(AccoundActivity.class);
        final String shown = String.format("%.2f", user.money);
        await("balance", () -> text(a, R.id.tv_accound_money).equals(shown));
        return a;
    }

    @Test
    public void topUpByAlipayMakesAnOrderButIsNeverCredited() throws Exception {
        AccoundActivity account = balanceScreen();
        double before = user.money;
        // Counted before the tap so the await below can detect exactly one new top-up order.
        final int orders = wallet().topUps.size();
        tap(account, R.id.btn_accound_recharge);
        // Opens the recharge screen with the intent the account screen actually launched, so any
        // extras it passed are kept.
        RechargeActivity r = open(RechargeActivity.class, started(account, RechargeActivity.class));
        // Preset button btn3; the assertions below expect it to charge 50.0.
        tap(r, R.id.btn3);
        tap(r, R.id.btn_ensure_chongzhi);

        await("top-up order", () -> wallet().topUps.size() == orders + 1);
        WalletApi.TopUp t = last(wallet().topUps);
        assertEquals(50.0, t.payMoney, 0);
        assertEquals(1, t.payType);
        // The payment step fails, so the order stays at status 0, the balance is unchanged and the
        // recharge screen stays open.
        awaitToast("支付失败");
        assertEquals(0, t.status);
        assertEquals(before, user.money, 0);
        assertFalse(r.isFinishing());
    }

    @Test
    public void topUpChargesThePresetPickedAfterATypedAmount() throws Exception {
        RechargeActivity r = open(RechargeActivity.class);
        final int orders = wallet().topUps.size();
        tap(r, R.id.edit);
        // A typed 30 is followed by a tap on preset btn3, and the order is charged the preset's
        // 50.0 rather than the typed amount.
        type(r, R.id.edit, "30");
        tap(r, R.id.btn3);
        tap(r, R.id.btn_ensure_chongzhi);
        await("top-up order", () -> wallet().topUps.size() == orders + 1);
        assertEquals(50.0, last(wallet().topUps).payMoney, 0);
        // its reply is still on the way: let it land here, not in the next test
        TestServer.settle();
    }

    @Test
    public void topUpNeedsAnAmountAndTheWeChatApp() throws Exception {
        RechargeActivity r = open(RechargeActivity.class);
        int orders = wallet().topUps.size();
        tap(r, R.id.edit);
        tap(r, R.id.btn_ensure_chongzhi);
        // An empty amount is refused before any order is made, and a lone "." is refused as not a
        // number.
        awaitSnack(r, "充值金额不能小于0.01");
        type(r, R.id.edit, ".");
        tap(r, R.id.btn_ensure_chongzhi);
        awaitSnack(r, "请输入正确的数值");
        ((RadioButton) r.findViewById(R.id.radio_weixin)).setChecked(true);
        // With the WeChat radio checked and preset btn1 chosen, the screen stops because no WeChat
        // client is installed.
        tap(r, R.id.btn1);
        tap(r, R.id.btn_ensure_chongzhi);
        awaitSnack(r, "未检测到微信客户端");
        // None of the three refused attempts created a top-up order.
        assertEquals(orders, wallet().topUps.size());
    }

    /** Picks the seeded card in the card list the withdrawal screen opens. */
    private void chooseCard(UserTiXianActivity w) throws Exception {
        // Tapping the card field starts the card list for a result.
        tap(w, R.id.bank_card_lv);
        // Taking the next started-for-result intent also consumes it, and the same pick intent is
        // passed to receiveResult so the result matches this request.
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        final BankCardActivity cards = open(BankCardActivity.class, pick);
        final GridView grid = ((PullToRefreshGridView) cards.findViewById(R.id.ptr_bank)).getRefreshableView();
        await("cards", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        item(grid, 0);
        // Tapping a card should finish the list, which sets the result the withdrawal screen
        // reads.
        assertTrue(cards.isFinishing());
        // Robolectric does not deliver activity results on its own, so the card list's result code
        // and intent are handed to w explicitly.
        shadowOf(w).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    @Test
    public void withdrawToAChosenCardWithSmsCodeAndPayPassword() throws Exception {
        AccoundActivity account = balanceScreen();
        double before = user.money;
        final int count = wallet().withdrawals.size();
        tap(account, R.id.btn_accound_withdraw);
        final UserTiXianActivity w = open(UserTiXianActivity.class, started(account, UserTiXianActivity.class));
        // The rule link must start TixianRuleAct; started asserts that it did.
        tap(w, R.id.tixian_rule);
        started(w, TixianRuleAct.class);
        chooseCard(w);
        // The label ends in 7890, the last four digits of the seeded card number checked on the
        // withdrawal below.
        assertEquals("中国工商银行-借记卡（7890)", text(w, R.id.tv_cardnumber));

        type(w, R.id.edt_phone, user.userPhone);
        type(w, R.id.edt_money, "20");
        // requestCode taps the get-code button and returns the SMS code the server stored for this
        // phone under type "6".
        type(w, R.id.edt_vertical, requestCode(w, R.id.btn_validate, user.userPhone, "6"));
        tap(w, R.id.btn_finish);
        // Confirms with the seeded pay password.
        payPassword("123456");

        await("withdrawal", () -> wallet().withdrawals.size() == count + 1);
        await("screen closes", w::isFinishing);
        WalletApi.Withdrawal made = last(wallet().withdrawals);
        assertEquals(20.0, made.withdrawMoney, 0);
        assertEquals("6222021234567890", made.withdrawmodeNO);
        assertEquals(0, made.status);
        // The balance drops by exactly the 20 withdrawn; the 0.001 tolerance absorbs double
        // rounding.
        assertEquals(before - 20, user.money, 0.001);
    }

    @Test
    public void withdrawRefusesMissingCardLimitsAndWrongCodes() throws Exception {
        // Built by hand rather than from the balance screen, so the minimum withdrawal comes from
        // the extra and is 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTiXianActivity.class)
                .putExtra("UserAccount", user.money).putExtra("minWithdrawMoney", 10);
        UserTiXianActivity w = open(UserTiXianActivity.class, intent);
        double before = user.money;
        int count = wallet().withdrawals.size();
        // Refused first because no card has been chosen yet.
        type(w, R.id.edt_money, "20");
        tap(w, R.id.btn_finish);
        awaitSnack(w, "请选择银行卡");
        chooseCard(w);
        type(w, R.id.edt_phone, user.userPhone);
        // 5 is below the minimum of 10.
        type(w, R.id.edt_money, "5");
        tap(w, R.id.btn_finish);
        awaitSnack(w, "最低提现金额不得少于10元");
        // One more than the whole balance is refused as insufficient funds.
        type(w, R.id.edt_money, String.valueOf(user.money + 1));
        tap(w, R.id.btn_finish);
        awaitSnack(w, "账户余额不足");

        type(w, R.id.edt_money, "20");
        // "000000" is a wrong SMS code; a wrong pay password is tried first and refused, and the
        // right one then surfaces the code error.
        type(w, R.id.edt_vertical, "000000");
        tap(w, R.id.btn_finish);
        payPassword("654321");
        awaitToast("密码错误");
        payPassword("123456");
        awaitSnack(w, "验证码错误");
        assertFalse(w.isFinishing());
        // After every refusal, no withdrawal was recorded and the balance is untouched.
        assertEquals(count, wallet().withdrawals.size());
        assertEquals(before, user.money, 0);
    }

    @Test
    public void statementListsTheBalanceChangesAndOpensOne() throws Exception {
        // The user's ledger rows are read before the screen opens; the statement must show exactly
        // that many entries.
        final List<WalletApi.Entry> rows = mine(wallet().ledger);
        final UserDetailedActivity d = open(UserDetailedActivity.class);
        final GridView grid = ((PullToRefreshGridView) d.findViewById(R.id.list_detailed)).getRefreshableView();
        await("statement", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows.size());
        // Row 0 is compared with last(rows), the newest entry of an oldest-first list, so the
        // statement is expected to list newest first.
        item(grid, 0);
        UserDetailInfoActivity info = open(UserDetailInfoActivity.class, started(d, UserDetailInfoActivity.class));
        WalletApi.Entry newest = last(rows);
        // Entry type 0 shows the income label; any other type shows the expense label.
        assertEquals(newest.type == 0 ? "收入" : "支出", text(info, R.id.tv_type));
        assertEquals(newest.remark, text(info, R.id.tv_detail));
        // moneyCount goes to the amount field and money to the total field, each shown with the 元
        // suffix.
        assertEquals(newest.moneyCount + "元", text(info, R.id.tv_money));
        assertEquals(newest.money + "元", text(info, R.id.tv_total_money));
    }
}
