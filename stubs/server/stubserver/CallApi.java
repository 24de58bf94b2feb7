package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

import stubserver.State.Account;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The net phone: the call service (icallApi.php: callbacks, card recharges, balances), call-credit
 * packages bought in the app and bound to a recharge card, the agent status and the mall's top-up.
 */
public class CallApi {

    /** A net-phone account by phone number; balance in yuan of call credit. */
    public static class Line {
        public double balance;
        public boolean agent;
    }

    /** A recharge card; usedBy is the phone it was charged to, boundTo the package order it was sold with. */
    public static class Card {
        public String number, pwd, usedBy, boundTo;
        public int value;
    }

    /** A callback the service placed: it rings caller, then called. */
    public static class Callback {
        public String caller, called;
    }

    /** A call-credit package order; status 0 unpaid, 1 paid. */
    public static class XbOrder {
        public String orderNum, card;
        public int userId, cardMoney, status;
        public double payMoney;
    }

    public static class Data {
        public Map<String, Line> lines = new LinkedHashMap<>();
        public List<Card> cards = new ArrayList<>();
        /** Package price in yuan by the card value it buys. */
        public Map<String, Double> packages = new LinkedHashMap<>();
        public List<Callback> callbacks = new ArrayList<>();
        public List<XbOrder> orders = new ArrayList<>();
    }

    static Data load(JsonObject seed) {
        return seed.has("calls") ? StubServer.GSON.fromJson(seed.get("calls"), Data.class) : new Data();
    }

    static void install(StubServer s) {
        State st = s.state;
        Data d = st.calls;
        s.route("/icallApi.php", c -> {
            switch (c.rest) {
                case "backDial":
                    return backDial(d, c.str("caller"), c.str("called"));
                case "recharge":
                    return recharge(d, c.str("account"), c.str("cardNo"), c.str("cardPwd"));
                case "queryBalance":
                    Line line = d.lines.get(c.str("account"));
                    return StubServer.GSON.toJson(map("yingtexunPhoneQueryBean",
                            map("data", map("balance", line == null ? 0 : line.balance))));
                default:
                    return code(9, "未知接口");
            }
        });
        s.route("/user/app/user/main/getXunbangAgent", c -> {
            Line line = d.lines.get(c.rest);
            return ok(line != null && line.agent, "查询成功");
        });
        s.route("/user/app/order/user/xbTelephoneCharge/discount", c -> {
            Account a = st.byId(WelfareApi.num(c.str("userId")));
            Double price = d.packages.get(c.str("cardMoney"));
            if (a == null) {
                return fail("用户不存在");
            }
            if (price == null || price != Double.parseDouble(c.str("payMoney"))) {
                return fail("套餐不存在");
            }
            XbOrder o = new XbOrder();
            o.orderNum = "XB" + System.currentTimeMillis() + d.orders.size();
            o.userId = a.userId;
            o.cardMoney = WelfareApi.num(c.str("cardMoney"));
            o.payMoney = price;
            d.orders.add(o);
            return ok(o.orderNum, "下单成功");
        });
        s.route("/user/app/user/main/bindingXbCard", c -> {
            String[] p = c.rest.split("/");
            int userId = WelfareApi.num(p[0]), value = p.length > 1 ? WelfareApi.num(p[1]) : 0;
            for (XbOrder o : d.orders) {
                if (o.userId == userId && o.cardMoney == value && o.status == 1 && o.card == null) {
                    for (Card card : d.cards) {
                        if (card.value == value && card.usedBy == null && card.boundTo == null) {
                            card.boundTo = o.orderNum;
                            o.card = card.number;
                            return ok(map("number", card.number, "pwd", card.pwd), "绑定成功");
                        }
                    }
                    return fail("充值卡已售罄");
                }
            }
            return fail("没有已支付的订单");
        });
        s.route("/index.php/api/postBuyCash", c -> {
            Account a = st.accounts.get(c.str("phone"));
            if (a == null) {
                return StubServer.GSON.toJson(map("code", 1, "tips", "用户不存在"));
            }
            WelfareApi.member(st.welfare, a.userId).buycash += Double.parseDouble(c.str("buycash"));
            return StubServer.GSON.toJson(map("code", 0, "tips", "充值成功"));
        });
    }

    static String backDial(Data d, String caller, String called) {
        Line line = d.lines.get(caller);
        if (called == null || called.isEmpty()) {
            return code(2, "被叫号码不能为空");
        }
        if (line == null) {
            return code(3, "该号码未开通网络电话");
        }
        if (line.balance <= 0) {
            return code(4, "余额不足,请充值后再拨打");
        }
        Callback cb = new Callback();
        cb.caller = caller;
        cb.called = called;
        d.callbacks.add(cb);
        StubServer.log("callback: ringing " + caller + ", then " + called);
        return code(1, "呼叫成功");
    }

    /** Charges an unused card to phone, opening its net-phone account if it has none. */
    static String recharge(Data d, String phone, String number, String pwd) {
        for (Card card : d.cards) {
            if (card.number.equals(number)) {
                if (!card.pwd.equals(pwd)) {
                    break;
                }
                if (card.usedBy != null) {
                    return code(3, "充值卡已被使用");
                }
                Line line = d.lines.get(phone);
                if (line == null) {
                    line = new Line();
                    d.lines.put(phone, line);
                }
                line.balance += card.value;
                card.usedBy = phone;
                return code(1, "充值成功");
            }
        }
        return code(2, "卡号或密码错误");
    }

    static String code(int code, String msg) {
        return StubServer.GSON.toJson(map("code", code, "msg", msg));
    }
}
