/*
 * Tests deleting a card from the bank card list and adding one through the two-step flow with an
 * SMS code, all against the stub server's card list. card(no) looks a number up in the server
 * state and returns null when it is absent; that is how a deletion and a refused add are both
 * checked. AddBankActivity starts its second step for a result, so the test opens that step from
 * the recorded intent and then feeds its result back by hand.
 */
package com.example.fubaclient.wallet;

import static com.example.fubaclient.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.AddBankActivity;
import com.example.fubaclient.activity.AddBankNextActivity;
import com.example.fubaclient.activity.BankCardActivity;
import com.example.fubaclient.activity.BankXYActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WalletApi;

/** The bank card list (delete) and adding a card with the SMS step. */
public class BankCardTest extends WalletTestBase {

    /**
     * Linear search on an exact bankNo match, returning the first match, or null when no card has
     * that number.
     */
    private WalletApi.Card card(String no) {
        for (WalletApi.Card c : wallet().cards) {
            if (c.bankNo.equals(no)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void deleteACardFromTheList() throws Exception {
        WalletApi.Card extra = new WalletApi.Card();
        extra.userId = user.userId;
        extra.bankNo = "6228480000111122223";
        extra.bankName = "中国农业银行-借记卡";
        extra.userName = user.nickName;
        // The server's routes hold this lock, so adding under it keeps the new card from
        // interleaving with a request being served.
        synchronized (server.state) {
            wallet().cards.add(extra);
        }
        // Counts only this user's cards, including the extra one just added.
        final int shown = mine(wallet().cards).size();
        BankCardActivity cards = open(BankCardActivity.class);
        final GridView grid = ((PullToRefreshGridView) cards.findViewById(R.id.ptr_bank)).getRefreshableView();
        await("cards", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == shown);

        // Builds the last row, where the test expects the card just added, clicks its delete icon,
        // and then confirms with the dialog's positive button.
        grid.getAdapter().getView(shown - 1, null, grid).findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("list reloads", () -> grid.getAdapter().getCount() == shown - 1);
        assertEquals(null, card(extra.bankNo));
        awaitSnack(cards, "删除成功");
    }

    @Test
    public void addACardWithTheSmsCode() throws Exception {
        final AddBankActivity add = open(AddBankActivity.class);
        type(add, R.id.edt_card_name, user.nickName);
        type(add, R.id.edt_card_num, "6217001234567890123");
        tap(add, R.id.btn_next);
        // The bank lookup answers asynchronously, so the test waits until the add screen has
        // started its next step.
        await("bank found", () -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(add).getNextStartedActivityForResult().intent;
        final AddBankNextActivity step = open(AddBankNextActivity.class, next);
        // The second step shows the bank description the lookup found for this number.
        assertEquals("中国建设银行-借记卡", text(step, R.id.card_des));
        tap(step, R.id.bankfw);
        // The bankfw link must open BankXYActivity.
        started(step, BankXYActivity.class);

        type(step, R.id.edt_phone, user.userPhone);
        type(step, R.id.edt_vertical, requestCode(step, R.id.btn_validate, user.userPhone, "5"));
        tap(step, R.id.btn_next);
        await("card saved", step::isFinishing);
        // The step finishes with result code 102, and the card is then on the server under this
        // user and name.
        assertEquals(102, shadowOf(step).getResultCode());
        WalletApi.Card saved = card("6217001234567890123");
        assertEquals(user.userId, saved.userId);
        assertEquals(user.nickName, saved.userName);
        // Feeding 102 back to the first screen makes it finish as well.
        shadowOf(add).receiveResult(next, 102, null);
        assertTrue(add.isFinishing());
    }

    @Test
    public void addRefusesAKnownCardAndAWrongCode() throws Exception {
        AddBankActivity add = open(AddBankActivity.class);
        // An empty name is refused with the string resource's message.
        tap(add, R.id.btn_next);
        awaitSnack(add, add.getString(R.string.add_bank_input_name));
        type(add, R.id.edt_card_name, user.nickName);
        // This is the seeded card's number, so it is refused as already bound.
        type(add, R.id.edt_card_num, "6222021234567890");
        tap(add, R.id.btn_next);
        awaitSnack(add, "该银行卡已绑定");

        // The second step is opened directly with name, bankNum and bankDes extras, which skips
        // the lookup.
        Intent intent = new Intent(add, AddBankNextActivity.class).putExtra("name", user.nickName)
                .putExtra("bankNum", "6214830000999988887").putExtra("bankDes", "招商银行-借记卡");
        AddBankNextActivity step = open(AddBankNextActivity.class, intent);
        type(step, R.id.edt_phone, user.userPhone);
        type(step, R.id.edt_vertical, "000000");
        tap(step, R.id.btn_next);
        // A wrong code keeps the step open and saves no card.
        awaitToast("验证码错误");
        assertFalse(step.isFinishing());
        assertEquals(null, card("6214830000999988887"));
    }
}
