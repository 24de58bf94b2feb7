/*
 * Serves the wallet routes that install registers; each handler reads and changes State.wallet and
 * the account's money while StubServer holds the lock on State. Every balance change goes through
 * book, which rounds to two decimals with HALF_UP and appends a ledger row holding the balance
 * after it. The listing routes pick an account's rows by reading their public userId field through
 * reflection, put the newest first where mine is used, keep only paid rows for top-ups and bill
 * orders, and hand the result to MerchantApi.page. A phone-credit or data order is stored unpaid
 * by billOrder, and billPay books the expense only after the amount matches the order and the
 * balance covers it.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import stubserver.State.Account;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wallet: the balance and its statement, withdrawals to bank cards, bank cards,
 * balance top-up orders (paid only through WeChat/Alipay, which never succeed here), phone-credit and
 * data orders paid from the balance, and the store-payment records. The user is the request's
 * "userId", else the session's. The pay password check is SettingsApi's.
 */
public class WalletApi {

    /** SMS code types (the app's VerificationCodeConstant): adding a bank card, withdrawing. */
    static final String BANK_CARD = "5", WITHDRAW = "6";
    /** Order payment types: Alipay, WeChat, balance. */
    static final int BALANCE_PAY = 4;

    /** The wallet part of {@link State}. */
    public static class Wallet {
        public int minWithdrawMoney = 10;
        /** Withdrawal fee as a share of the amount, kept back from what reaches the card. */
        public double withdrawFeeRate;
        /** Card number prefix to the bank's name and card kind ("bank-kind", as the card list shows it). */
        public Map<String, String> bankBins = new LinkedHashMap<>();
        /** Price in yuan of each phone-credit type ("billType"). */
        public Map<String, Double> billPrices = new LinkedHashMap<>();
        public List<Operator> operators = new ArrayList<>();
        public List<Entry> ledger = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        public List<Withdrawal> withdrawals = new ArrayList<>();
        public List<TopUp> topUps = new ArrayList<>();
        public List<BillOrder> billOrders = new ArrayList<>();
        /** Payments at stores (written by the store-pay routes), listed as "my spending". */
        public List<Payment> payments = new ArrayList<>();
        public int nextOrder = 1;
    }

    /** A phone operator: number prefixes and its data packages. */
    public static class Operator {
        public String company, companytype;
        public List<String> prefixes = new ArrayList<>();
        public List<Flow> flows = new ArrayList<>();
    }

    /** A data package: p its name, v its size in MB, inprice its price. */
    public static class Flow {
        public String id, p, v, inprice;
    }

    /** A statement row: type 0 income, 1 expense; moneyCount its amount, money the balance after it. */
    public static class Entry {
        public int userId, type;
        public double money, moneyCount;
        public String createDate, remark;
    }

    public static class Card {
        public int userId;
        public String bankNo, bankName, userName, phone, bankImg = "", bankLogo = "";
    }

    /** status 0 in progress, 1 paid out, 2 failed. */
    public static class Withdrawal {
        public int userId, status;
        public double withdrawMoney, poundage;
        public String withdrawDate, bookedTime, bankName, cardName, withdrawmodeNO, withdrawName, phone;
    }

    /** A balance top-up order; payType 1 Alipay, 2 WeChat; status 1 once paid. */
    public static class TopUp {
        public int userId, payType, status;
        public double payMoney;
        public String orderNum, createTime;
    }

    /** A phone-credit (chargeType 0) or data (chargeType 1) order; status 1 once paid. */
    public static class BillOrder {
        public int userId, chargeType, payType, status, flowNum;
        public double payMoney;
        public String orderNum, phoneNum, billType, flowId, completeTime;
    }

    /** A payment at a store; notReceive 0 while its red envelope is unclaimed. */
    public static class Payment {
        public int userId, storeId, notReceive;
        public double money;
        public String storeName, imgURL = "", orderNum, payTime;
    }

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/user/account/balance", c -> balance(st, c));
        s.route("/user/app/user/account/balance/detail", c -> page(c, mine(st.wallet.ledger, user(st, c))));
        s.route("/user/app/user/withdraw/saveWithdraw", c -> withdraw(st, c));
        s.route("/user/app/user/withdraw/selectWithdraw", c -> page(c, mine(st.wallet.withdrawals, user(st, c))));
        s.route("/user/app/balance/order/user/save", c -> topUp(st, c));
        s.route("/user/app/balance/order/user/recharge", c -> page(c, paid(mine(st.wallet.topUps, user(st, c)))));
        s.route("/user/app/user/bank/getUserBankList", c -> page(c, ofUser(st.wallet.cards, user(st, c))));
        s.route("/user/app/user/bank/deleteBank", c -> deleteCard(st, c));
        s.route("/user/app/user/bank/judgeExistsBankNo", c -> findCard(st, c.str("bankNo")) == null
                ? ok(null, "可以添加") : fail("该银行卡已绑定"));
        s.route("/user/app/user/bank/getBankType", c -> {
            String bank = bankOf(st, c.str("bankNo"));
            return bank == null ? fail("暂不支持该银行卡") : ok(map("bankName", bank), "查询成功");
        });
        s.route("/user/app/user/bank/saveBankInfo", c -> addCard(st, c));
        s.route("/user/app/rechargeAll/findFlowlist", c -> {
            Operator o = operatorOf(st, c.str("phone"));
            return o == null ? fail("未识别的手机号码")
                    : ok(map("result", java.util.Collections.singletonList(o)), "查询成功");
        });
        s.route("/user/app/bill/order/user/save", c -> billOrder(st, c));
        s.route("/user/app/bill/order/user/saveBalancePay", c -> billPay(st, c));
        s.route("/user/app/bill/order/user/selectUserBillOrders", c -> page(c, paid(mine(st.wallet.billOrders, user(st, c)))));
        s.route("/user/app/order/user/getUserOrderDetail", c -> page(c, mine(st.wallet.payments, user(st, c))));
    }

    static Account user(State st, StubServer.Call c) {
        String id = c.str("userId");
        return id != null && id.matches("\\d+") ? st.byId(Integer.parseInt(id)) : st.user(c.session);
    }

    /** Changes the balance by money (income type 0, expense 1) and writes the statement row. */
    public static void book(State st, Account a, int type, double money, String remark) {
        a.money = round(type == 0 ? a.money + money : a.money - money);
        Entry e = new Entry();
        e.userId = a.userId;
        e.type = type;
        e.moneyCount = round(money);
        e.money = a.money;
        e.createDate = now(0);
        e.remark = remark;
        st.wallet.ledger.add(e);
    }

    static double round(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Now plus days, as the app shows times. */
    static String now(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    static String orderNum(State st, String kind) {
        return kind + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format("%06d", st.wallet.nextOrder++);
    }

    static double money(String s) {
        try {
            return s == null ? -1 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The rows of rows (all wallet record types have a userId) that belong to a, newest first. */
    static <T> List<T> mine(List<T> rows, Account a) {
        List<T> out = ofUser(rows, a);
        java.util.Collections.reverse(out);
        return out;
    }

    /** The rows that belong to a in the order they were made. */
    static <T> List<T> ofUser(List<T> rows, Account a) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            try {
                if (a != null && row.getClass().getField("userId").getInt(row) == a.userId) {
                    out.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    static <T> List<T> paid(List<T> rows) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (row instanceof TopUp ? ((TopUp) row).status == 1 : ((BillOrder) row).status == 1) {
                out.add(row);
            }
        }
        return out;
    }

    /** One page (pageIndex from 1, pageSize) of rows. */
    static String page(StubServer.Call c, List<?> rows) {
        return ok(MerchantApi.page(c, rows), "查询成功");
    }

    static String balance(State st, StubServer.Call c) {
        Account a = user(st, c);
        if (a == null) {
            return fail("用户不存在");
        }
        return ok(map("userMoney", a.money, "minWithdrawMoney", st.wallet.minWithdrawMoney), "查询成功");
    }

    static String withdraw(State st, StubServer.Call c) {
        Account a = user(st, c);
        if (a == null) {
            return fail("用户不存在");
        }
        Card card = findCard(st, c.str("withdrawmodeNO"));
        if (card == null || card.userId != a.userId) {
            return fail("请选择银行卡");
        }
        double money = money(c.str("withdrawMoney"));
        if (money < st.wallet.minWithdrawMoney) {
            return fail("最低提现金额不得少于" + st.wallet.minWithdrawMoney + "元");
        }
        if (money > a.money) {
            return fail("账户余额不足");
        }
        if (!AccountApi.useCode(st, c.str("phone"), WITHDRAW, c.str("code"))) {
            return fail("验证码错误");
        }
        Withdrawal w = new Withdrawal();
        w.userId = a.userId;
        w.withdrawMoney = round(money);
        w.poundage = round(money * st.wallet.withdrawFeeRate);
        w.withdrawDate = now(0);
        w.bookedTime = now(2);
        String[] bank = card.bankName.split("-", 2);
        w.bankName = bank[0];
        w.cardName = bank.length > 1 ? bank[1] : "";
        w.withdrawmodeNO = card.bankNo;
        w.withdrawName = c.str("withdrawName");
        w.phone = c.str("phone");
        st.wallet.withdrawals.add(w);
        book(st, a, 1, money, "提现到" + bank[0] + "(" + card.bankNo.substring(card.bankNo.length() - 4) + ")");
        return ok(null, "提交成功");
    }

    static String topUp(State st, StubServer.Call c) {
        Account a = user(st, c);
        double money = money(c.str("payMoney"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (money < 0.01) {
            return fail("充值金额不能小于0.01");
        }
        TopUp t = new TopUp();
        t.userId = a.userId;
        t.payType = (int) money(c.str("payType"));
        t.payMoney = round(money);
        t.orderNum = orderNum(st, "CZ");
        t.createTime = now(0);
        st.wallet.topUps.add(t);
        return ok(t.orderNum, "下单成功");
    }

    static Card findCard(State st, String bankNo) {
        for (Card card : st.wallet.cards) {
            if (card.bankNo.equals(bankNo)) {
                return card;
            }
        }
        return null;
    }

    static String bankOf(State st, String bankNo) {
        if (bankNo != null && bankNo.matches("\\d{12,19}")) {
            for (Map.Entry<String, String> e : st.wallet.bankBins.entrySet()) {
                if (bankNo.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** GET .../deleteBank/{bankNo}: the session's user (else the card's owner) unbinds the card. */
    static String deleteCard(State st, StubServer.Call c) {
        Account a = st.user(c.session);
        for (Iterator<Card> it = st.wallet.cards.iterator(); it.hasNext(); ) {
            Card card = it.next();
            if (card.bankNo.equals(c.rest) && (a == null || a.userId == card.userId)) {
                it.remove();
                return ok(null, "删除成功");
            }
        }
        return fail("银行卡不存在");
    }

    static String addCard(State st, StubServer.Call c) {
        Account a = user(st, c);
        String no = c.str("bankNo"), bank = bankOf(st, no);
        if (a == null) {
            return fail("用户不存在");
        }
        if (bank == null) {
            return fail("暂不支持该银行卡");
        }
        if (findCard(st, no) != null) {
            return fail("该银行卡已绑定");
        }
        if (c.str("userName") == null || c.str("userName").isEmpty()) {
            return fail("请输入持卡人姓名");
        }
        if (!AccountApi.useCode(st, c.str("phone"), BANK_CARD, c.str("code"))) {
            return fail("验证码错误");
        }
        Card card = new Card();
        card.userId = a.userId;
        card.bankNo = no;
        card.bankName = bank;
        card.userName = c.str("userName");
        card.phone = c.str("phone");
        st.wallet.cards.add(card);
        return ok(null, "添加成功");
    }

    static Operator operatorOf(State st, String phone) {
        if (phone != null && phone.matches("1\\d{10}")) {
            for (Operator o : st.wallet.operators) {
                if (o.prefixes.contains(phone.substring(0, 3))) {
                    return o;
                }
            }
        }
        return null;
    }

    /** A phone-credit or data order at the operator's price, unpaid until paid. */
    static String billOrder(State st, StubServer.Call c) {
        Account a = user(st, c);
        Operator o = operatorOf(st, c.str("phoneNum"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (o == null) {
            return fail("未识别的手机号码");
        }
        BillOrder b = new BillOrder();
        b.chargeType = (int) money(c.str("chargeType"));
        if (b.chargeType == 0) {
            b.billType = c.str("billType");
            Double price = st.wallet.billPrices.get(b.billType);
            if (price == null) {
                return fail("充值面额不存在");
            }
            b.payMoney = price;
        } else {
            b.flowNum = (int) money(c.str("flowNum"));
            for (Flow f : o.flows) {
                if (f.v.equals(String.valueOf(b.flowNum))) {
                    b.flowId = f.id;
                    b.payMoney = money(f.inprice);
                }
            }
            if (b.flowId == null) {
                return fail("流量包不存在");
            }
        }
        b.userId = a.userId;
        b.payType = (int) money(c.str("payType"));
        b.phoneNum = c.str("phoneNum");
        b.orderNum = orderNum(st, "HF");
        st.wallet.billOrders.add(b);
        return ok(b.orderNum, "下单成功");
    }

    static String billPay(State st, StubServer.Call c) {
        Account a = user(st, c);
        BillOrder b = null;
        for (BillOrder o : st.wallet.billOrders) {
            if (o.orderNum.equals(c.str("orderNum"))) {
                b = o;
            }
        }
        if (a == null || b == null || b.userId != a.userId) {
            return fail("订单不存在");
        }
        if (b.status == 1) {
            return fail("订单已支付");
        }
        if (Math.abs(money(c.str("payMoney")) - b.payMoney) > 0.001) {
            return fail("支付金额与订单不符");
        }
        if (b.payMoney > a.money) {
            return fail("账户余额不足");
        }
        b.status = 1;
        b.payType = BALANCE_PAY;
        b.completeTime = now(0);
        book(st, a, 1, b.payMoney, (b.chargeType == 0 ? "话费充值" : "流量充值" + b.flowNum + "M") + " " + b.phoneNum);
        return ok(null, "支付成功");
    }
}
