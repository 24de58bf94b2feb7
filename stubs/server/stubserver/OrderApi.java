package stubserver;

import static stubserver.MerchantApi.dbl;
import static stubserver.MerchantApi.num;
import static stubserver.MerchantApi.round;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

import stubserver.State.Account;
import stubserver.State.Merchant;
import stubserver.State.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Group-buy deals and their orders: the nearby deals, a deal's detail and price, placing an order
 * for a deal (the same order endpoint as store pay, told apart by its proId) and paying it from the
 * balance (the same callback), the user's orders by state, deleting one, an order's detail and
 * voucher codes, and refunds of unused vouchers. Deals are the stores' products (State.products)
 * with the group-buy terms kept here.
 */
public class OrderApi {

    /** Order states as the app reads them. */
    static final int UNPAID = -1, UNUSED = 0, USED = 1, REFUNDING = 2, REFUNDED = 3;
    /** Voucher states as the app shows them. */
    static final String CHECK_UNUSED = "未使用", CHECK_USED = "已使用", CHECK_REFUNDING = "退款中", CHECK_REFUNDED = "已退款";
    static final int PAGE = 10;

    /** A deal's terms: proStatus 2 on sale; refundFlag 1 none, 2 any time, 4 after expiry, 6 both. */
    public static class Deal {
        public int proId, proStatus = 2, refundFlag = 2, validDays = 180;
        public String proPic = "", remark = "", useTime = "", invalidTime = "", invalidTimeRemark = "";
        public List<String> useRule = new ArrayList<>(), storeServices = new ArrayList<>();

        String validTime() {
            return WalletApi.now(validDays).substring(0, 10);
        }
    }

    /** One voucher of a paid order. */
    public static class Check {
        public int checkId;
        public String checkNum, checkStatus = CHECK_UNUSED;
    }

    /** An order for a deal; money is what the whole order costs. */
    public static class Order {
        public int orderId, userId, proId, storeId, proCount, payType, status = UNPAID;
        public String orderNum, createTime, completeTime = "";
        public double money;
        public boolean deleted;
        public List<Check> checks = new ArrayList<>();
    }

    /** One refund request. */
    public static class Refund {
        public String cause;
        public double money;
    }

    public static class Data {
        public List<Deal> deals = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Refund> refunds = new ArrayList<>();
        public int nextOrderId = 1, nextCheckId = 1;
        public transient Random codes = new Random(15);
    }

    /** Reads the "groupBuy" part of the seed file: deal terms and orders (their vouchers get fresh codes). */
    static Data load(State s, JsonObject seed) {
        Data d = seed.has("groupBuy") ? StubServer.GSON.fromJson(seed.get("groupBuy"), Data.class) : new Data();
        d.codes = new Random(15);
        for (Order o : d.orders) {
            d.nextOrderId = Math.max(d.nextOrderId, o.orderId + 1);
            for (Check c : o.checks) {
                c.checkId = d.nextCheckId++;
                c.checkNum = code(d);
            }
        }
        return d;
    }

    static void install(StubServer s) {
        State st = s.state;
        s.route("/fbpublic/redbag/selectNearbyTuangouByOpenId", c -> nearby(st, c));
        s.route("/user/app/user/store/product/detail", c -> detail(st, (int) dbl(c.rest)));
        s.route("/user/app/user/product/price", c -> price(st, (int) dbl(c.rest)));
        s.route("/user/app/order/user/discount", c -> c.str("proId") == null ? MerchantApi.order(st, c) : order(st, c));
        s.route("/user/app/order/user/discount/callback", c -> find(st, c.str("orderNum")) == null
                ? MerchantApi.balancePay(st, c) : balancePay(st, c));
        s.route("/user/app/user/product/list", c -> list(st, c));
        s.route("/user/app/order/user/delUserOrder", c -> delete(st, (int) dbl(c.rest)));
        s.route("/user/app/user/product/order/detail", c -> orderDetail(st, c));
        s.route("/user/app/user/product/order/checksNew", c -> checks(st, (int) dbl(c.rest.split("/")[0])));
        s.route("/user/app/user/product/refund", c -> refund(st, c));
    }

    static String code(Data d) {
        StringBuilder b = new StringBuilder();
        while (b.length() < 12) {
            b.append(d.codes.nextInt(10));
        }
        return b.toString();
    }

    static Product product(State st, int proId) {
        for (Product p : st.products) {
            if (p.proId == proId) {
                return p;
            }
        }
        return null;
    }

    /** The deal terms of a product (the defaults when none were seeded). */
    static Deal deal(State st, int proId) {
        for (Deal d : st.groupBuy.deals) {
            if (d.proId == proId) {
                return d;
            }
        }
        Deal d = new Deal();
        d.proId = proId;
        st.groupBuy.deals.add(d);
        return d;
    }

    static Order order(State st, int orderId) {
        for (Order o : st.groupBuy.orders) {
            if (o.orderId == orderId && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    static Order find(State st, String orderNum) {
        for (Order o : st.groupBuy.orders) {
            if (o.orderNum.equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    static String address(Merchant m) {
        return m.cityName + m.areaName + m.street + m.adress;
    }

    static double km(Merchant m, String x, String y) {
        return round(MerchantApi.distance(m, x, y) / 1000);
    }

    /** Deals of all stores, nearest first, PAGE rows from the offset pageIndex (FJTGbean). */
    static String nearby(State st, StubServer.Call c) {
        List<Product> all = new ArrayList<>();
        for (Product p : st.products) {
            if (MerchantApi.merchant(st, p.storeId) != null) {
                all.add(p);
            }
        }
        String x = c.str("lng"), y = c.str("lat");
        all.sort((a, b) -> Double.compare(MerchantApi.distance(MerchantApi.merchant(st, a.storeId), x, y),
                MerchantApi.distance(MerchantApi.merchant(st, b.storeId), x, y)));
        int from = Math.min(all.size(), Math.max(0, num(c, "pageIndex")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product p : all.subList(from, Math.min(all.size(), from + PAGE))) {
            Merchant m = MerchantApi.merchant(st, p.storeId);
            rows.add(map("id", p.proId, "proName", p.proName, "proPicSmall", p.proSmallPic, "storeName", m.storeName,
                    "storeTel", m.storeTel, "details", address(m), "money", p.money, "realMoney", p.discountMoney,
                    "discount", round(p.discountMoney / p.money), "salesCount", p.salesCount,
                    "distance", String.valueOf(km(m, x, y)), "status", deal(st, p.proId).proStatus));
        }
        return ok(rows, "查询成功");
    }

    /** GET .../detail/{proId}: the deal as GoodsDetailBean. */
    static String detail(State st, int proId) {
        Product p = product(st, proId);
        if (p == null) {
            return fail("商品不存在");
        }
        Deal d = deal(st, proId);
        return ok(map("proId", p.proId, "storeId", p.storeId, "proStatus", d.proStatus,
                "proPic", d.proPic.isEmpty() ? p.proSmallPic : d.proPic, "remark", d.remark, "money", p.money,
                "discountMoney", String.valueOf(p.discountMoney), "discount", round(p.discountMoney / p.money),
                "salesCount", p.salesCount, "refundFlag", d.refundFlag, "useTime", d.useTime, "validTime", d.validTime(),
                "invalidTime", d.invalidTime, "invalidTimeRemark", d.invalidTimeRemark, "useRule", d.useRule,
                "storeServices", d.storeServices), "查询成功");
    }

    /** GET .../price/{proId}: today's price of a deal still on sale. */
    static String price(State st, int proId) {
        Product p = product(st, proId);
        if (p == null || deal(st, proId).proStatus != 2) {
            return fail("商品已下架");
        }
        return ok(map("discountMoney", String.valueOf(p.discountMoney), "discount", round(p.discountMoney / p.money)), "查询成功");
    }

    /**
     * Places an order for a deal (unpaid), or with orderId re-prices the user's unpaid order for a
     * new count; payMoney must be the deal's price times the count. Answers the order number.
     */
    static String order(State st, StubServer.Call c) {
        int proId = num(c, "proId"), count = num(c, "proCount");
        Product p = product(st, proId);
        if (p == null || deal(st, proId).proStatus != 2) {
            return fail("商品已下架");
        }
        if (count < 1) {
            return fail("请选择购买数量");
        }
        if (round(dbl(c.str("payMoney"))) != round(p.discountMoney * count)) {
            return fail("商品价格已变动,请重新下单");
        }
        Order o;
        if (c.str("orderId") != null) {
            o = order(st, num(c, "orderId"));
            if (o == null || o.proId != proId || o.status != UNPAID) {
                return fail("订单已失效");
            }
        } else {
            Account a = st.byId(num(c, "userId"));
            if (a == null) {
                return fail("用户不存在");
            }
            o = new Order();
            o.orderId = st.groupBuy.nextOrderId++;
            o.orderNum = String.format("TG%08d", o.orderId);
            o.userId = a.userId;
            o.proId = proId;
            o.storeId = p.storeId;
            o.createTime = WalletApi.now(0);
            st.groupBuy.orders.add(o);
        }
        o.proCount = count;
        o.money = round(p.discountMoney * count);
        o.payType = num(c, "payType");
        return ok(o.orderNum, "下单成功");
    }

    /** Pays an unpaid order from the balance: the balance drops and the order gets one voucher per item. */
    static String balancePay(State st, StubServer.Call c) {
        Order o = find(st, c.str("orderNum"));
        Account a = st.byId(num(c, "userId"));
        if (a == null || o.userId != a.userId || o.deleted) {
            return fail("订单不存在");
        }
        if (o.status != UNPAID) {
            return fail("订单已支付");
        }
        if (round(dbl(c.str("payMoney"))) != o.money) {
            return fail("支付金额有误");
        }
        if (a.money < o.money) {
            return fail("余额不足");
        }
        Product p = product(st, o.proId);
        Merchant m = MerchantApi.merchant(st, o.storeId);
        WalletApi.book(st, a, 1, o.money, "团购-" + p.proName);
        o.status = UNUSED;
        o.payType = MerchantApi.BALANCE;
        o.completeTime = WalletApi.now(0);
        for (int i = 0; i < o.proCount; i++) {
            Check ch = new Check();
            ch.checkId = st.groupBuy.nextCheckId++;
            ch.checkNum = code(st.groupBuy);
            o.checks.add(ch);
        }
        p.salesCount += o.proCount;
        WalletApi.Payment pay = new WalletApi.Payment();
        pay.userId = a.userId;
        pay.storeId = m.storeId;
        pay.storeName = m.storeName;
        pay.imgURL = m.imgUrl;
        pay.orderNum = o.orderNum;
        pay.money = o.money;
        pay.payTime = o.completeTime;
        st.wallet.payments.add(pay);
        return ok(null, "支付成功");
    }

    /** The tab's filter: status -1 all, 0 unpaid, 1 to use, 2 after-sales (refunding and refunded). */
    static boolean inTab(Order o, int tab) {
        switch (tab) {
            case 0:
                return o.status == UNPAID;
            case 1:
                return o.status == UNUSED;
            case 2:
                return o.status == REFUNDING || o.status == REFUNDED;
            default:
                return true;
        }
    }

    /** The user's orders of a tab, newest first, by page (MyOrderBean). */
    static String list(State st, StubServer.Call c) {
        int userId = num(c, "userId"), tab = num(c, "status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : st.groupBuy.orders) {
            Product p = product(st, o.proId);
            if (o.userId == userId && !o.deleted && inTab(o, tab) && p != null) {
                rows.add(0, map("orderId", o.orderId, "orderStatus", o.status, "isItNew", 0, "proId", o.proId,
                        "proName", p.proName, "proSmallPic", p.proSmallPic,
                        "storeName", MerchantApi.merchant(st, o.storeId).storeName, "proCount", o.proCount, "money", o.money));
            }
        }
        return ok(MerchantApi.page(c, rows), "查询成功");
    }

    /** GET .../delUserOrder/{orderId}: the order leaves the user's lists. */
    static String delete(State st, int orderId) {
        Order o = order(st, orderId);
        if (o == null) {
            return fail("订单不存在");
        }
        o.deleted = true;
        return ok(null, "删除成功");
    }

    static List<Map<String, Object>> checkRows(Order o) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Check ch : o.checks) {
            rows.add(map("checkId", ch.checkId, "checkNum", ch.checkNum, "checkStatus", ch.checkStatus));
        }
        return rows;
    }

    /** An order with its deal, store and vouchers (PayOrderInfoBean). */
    static String orderDetail(State st, StubServer.Call c) {
        Order o = order(st, num(c, "orderId"));
        if (o == null) {
            return fail("订单不存在");
        }
        Product p = product(st, o.proId);
        Deal d = deal(st, o.proId);
        Merchant m = MerchantApi.merchant(st, o.storeId);
        Map<String, Object> info = map("orderNum", o.orderNum, "proId", o.proId, "proName", p.proName,
                "proCount", o.proCount, "money", o.money, "proStatus", d.proStatus, "refundFlag", d.refundFlag,
                "storeName", m.storeName, "storeTel", m.storeTel, "address", address(m),
                "distance", km(m, c.str("mapLng"), c.str("mapLat")),
                "completeTime", o.completeTime.isEmpty() ? o.createTime : o.completeTime, "validTime", d.validTime());
        return ok(map("orderInfo", info, "checks", checkRows(o)), "查询成功");
    }

    /** GET .../checksNew/{orderId}/{isItNew}: the codes of a paid order's vouchers still to use (CheckBean). */
    static String checks(State st, int orderId) {
        Order o = order(st, orderId);
        if (o == null || o.status == UNPAID) {
            return fail("订单未支付");
        }
        List<Map<String, Object>> rows = checkRows(o);
        rows.removeIf(r -> !CHECK_UNUSED.equals(r.get("checkStatus")));
        return ok(map("validTime", deal(st, o.proId).validTime(), "checks", rows), "查询成功");
    }

    /** The order's state from its vouchers: any unused one keeps it to use, then refunding, refunded, used. */
    static void settle(Order o) {
        boolean unused = false, refunding = false, used = false;
        for (Check ch : o.checks) {
            unused |= ch.checkStatus.equals(CHECK_UNUSED);
            refunding |= ch.checkStatus.equals(CHECK_REFUNDING);
            used |= ch.checkStatus.equals(CHECK_USED);
        }
        o.status = unused ? UNUSED : refunding ? REFUNDING : used ? USED : REFUNDED;
    }

    /**
     * Refunds the chosen unused vouchers of one order at the voucher's share of the price: paid from
     * the balance it goes back at once, otherwise it waits as refunding. Deals without refunds, or
     * with refunds only after expiry before the end date, refuse.
     */
    static String refund(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId"));
        List<Integer> ids = new ArrayList<>();
        if (c.json.has("userProIds")) {
            for (com.google.gson.JsonElement e : c.json.getAsJsonArray("userProIds")) {
                ids.add(e.getAsInt());
            }
        }
        if (a == null || ids.isEmpty()) {
            return fail("请选择要退的券");
        }
        Order order = null;
        List<Check> chosen = new ArrayList<>();
        for (Order o : st.groupBuy.orders) {
            for (Check ch : o.checks) {
                if (ids.contains(ch.checkId) && o.userId == a.userId && !o.deleted && (order == null || order == o)) {
                    order = o;
                    chosen.add(ch);
                }
            }
        }
        if (chosen.size() != ids.size()) {
            return fail("券码不存在");
        }
        for (Check ch : chosen) {
            if (!ch.checkStatus.equals(CHECK_UNUSED)) {
                return fail("券码" + ch.checkNum + ch.checkStatus + ",不能退款");
            }
        }
        Deal d = deal(st, order.proId);
        if (d.refundFlag != 2 && d.refundFlag != 6 && !(d.refundFlag == 4 && d.validDays < 0)) {
            return fail(d.refundFlag == 4 ? "该商品过期后才可退款" : "该商品不支持退款");
        }
        Refund r = new Refund();
        r.cause = c.str("refundCause");
        r.money = round(order.money / order.checks.size() * chosen.size());
        st.groupBuy.refunds.add(r);
        boolean now = order.payType == MerchantApi.BALANCE;
        for (Check ch : chosen) {
            ch.checkStatus = now ? CHECK_REFUNDED : CHECK_REFUNDING;
        }
        if (now) {
            WalletApi.book(st, a, 0, r.money, "团购退款-" + product(st, order.proId).proName);
        }
        settle(order);
        return ok(null, now ? "退款成功,已退回余额" : "退款申请已提交");
    }
}
