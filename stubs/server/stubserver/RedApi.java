package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.State.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Red envelopes: the stores' envelopes with their filters, begging for one, picking them after a
 * payment or a recharge, the user's envelopes (unclaimed, claimed, expired), the 24-hour confirm,
 * deleting, sharing, the shake draw and the password (advertising) envelopes.
 */
public class RedApi {

    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /** Envelope types: cash, cash coupon, goods voucher, lucky cash. */
    static final int CASH = 1, COUPON = 2, GOODS = 3, LUCKY = 4;
    /** receiveStatus of the user's envelopes. */
    static final int UNCLAIMED = 0, CLAIMED = 1, EXPIRED = 2;

    /** One of a store's envelopes; count is how many are left. Days are relative to the server's start. */
    public static class Redbag {
        public int redbagId, storeId, type, count, areaId, storeTypeId, storeTypeSmallId;
        public String redbagName, storeName, storeTel, imgUrl = "", province, city, region, street = "",
                storeDetails = "", mapX, mapY, remark = "";
        public String[] rule = {};
        public double avail, conditionMoney;
        public double startDays = -1, endDays = 30;
        public long startDate, endDate;
        /** A new-user gift: offered with the gift only, never among the nearby ones or drawn. */
        public boolean gift;
    }

    /** An envelope a user holds: taken (unclaimed) until confirmed within 24 h. */
    public static class UserRed {
        public int userRedbagId, userId, redbagId, receiveStoreId, status;
        public double redbagMoney, takenHoursAgo;
        public long takenAt;
        public boolean deleted;
    }

    /** A password envelope sent to one user. */
    public static class AdRed {
        public int id, redbagId, userId, adType;
        public double redbagMoney;
        public String corpName, agentNickName, pass, adPic = "", adUrl = "", remark;
        public boolean received;
    }

    /** A store category; mainId 0 for a main one. */
    public static class StoreType {
        public int typeId, mainId;
        public String typeName;
    }

    /** The area's part of the server state. */
    public static class Data {
        public List<Redbag> redbags = new ArrayList<>();
        public List<UserRed> userReds = new ArrayList<>();
        public List<StoreType> storeTypes = new ArrayList<>();
        public List<AdRed> adReds = new ArrayList<>();
        /** Orders with no spending record (recharges) whose red envelopes were already picked. */
        public Set<String> pickedOrders = new HashSet<>();
        /** Shares by id: userId, storeId, redbagId, userRedbagId. */
        public Map<Integer, int[]> shares = new LinkedHashMap<>();
        public int nextUserRedbagId = 5001, nextShareId = 1;
        public Random shake = new Random(7);
    }

    /** Reads the "red" part of the seed file. */
    static Data load(State s, JsonObject seed) {
        Data d = new Data();
        if (!seed.has("red")) {
            return d;
        }
        JsonObject r = seed.getAsJsonObject("red");
        long now = System.currentTimeMillis();
        if (r.has("storeTypes")) {
            Collections.addAll(d.storeTypes, StubServer.GSON.fromJson(r.get("storeTypes"), StoreType[].class));
        }
        if (r.has("redbags")) {
            for (Redbag b : StubServer.GSON.fromJson(r.get("redbags"), Redbag[].class)) {
                b.startDate = now + (long) (b.startDays * DAY);
                b.endDate = now + (long) (b.endDays * DAY);
                d.redbags.add(b);
            }
        }
        if (r.has("userReds")) {
            for (UserRed u : StubServer.GSON.fromJson(r.get("userReds"), UserRed[].class)) {
                u.takenAt = now - (long) (u.takenHoursAgo * HOUR);
                d.userReds.add(u);
                d.nextUserRedbagId = Math.max(d.nextUserRedbagId, u.userRedbagId + 1);
            }
        }
        if (r.has("adReds")) {
            Collections.addAll(d.adReds, StubServer.GSON.fromJson(r.get("adReds"), AdRed[].class));
        }
        return d;
    }

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/storeType/selectStoreType", c -> storeTypes(st));
        s.route("/user/app/user/redbag/getRedbags", c -> ok(page(c, seek(st, c, false)), "查询成功"));
        s.route("/user/app/user/store/redbags", c -> storeRedbags(st, c));
        s.route("/user/app/user/redbag/beg/save", c -> beg(st, c));
        s.route("/user/app/redbag/detail", c -> detail(st.red, c));
        s.route("/user/app/user/redbag/saveShareRedBagInfo", c -> share(st, c));
        s.route("/user/app/user/redbag/list", c -> myList(st, c));
        s.route("/user/app/user/redbag/save", c -> confirm(st, c));
        s.route("/user/app/user/redbag/order/delete", c -> delete(st, c));
        s.route("/user/app/user/redbag/order/receive", c -> orderReceive(st, c));
        s.route("/user/app/user/redbag/buibui/receive", c -> shakeReceive(st, c));
        s.route("/user/app/adredbag/user/list", c -> adList(st, c));
        s.route("/user/app/adredbag/user/getAdRedbagDetail", c -> adDetail(st.red, c));
        s.route("/user/app/adredbag/user/receive", c -> adReceive(st, c));
    }

    static int num(StubServer.Call c, String name, int dflt) {
        String v = c.str(name);
        return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
    }

    static Redbag redbag(Data d, int id) {
        for (Redbag b : d.redbags) {
            if (b.redbagId == id) {
                return b;
            }
        }
        return null;
    }

    static boolean expired(Redbag b) {
        return System.currentTimeMillis() > b.endDate;
    }

    /** A held envelope's state now: unconfirmed after 24 h, or unused past the envelope's end, it has expired. */
    static int status(Data d, UserRed u) {
        Redbag b = redbag(d, u.redbagId);
        boolean over = b == null || expired(b);
        if (u.status == UNCLAIMED && (over || System.currentTimeMillis() - u.takenAt > DAY)) {
            return EXPIRED;
        }
        if (u.status == CLAIMED && over && (b == null || b.type == COUPON || b.type == GOODS)) {
            return EXPIRED;
        }
        return u.status;
    }

    /** The logged-in account for userId + token, or null. */
    static Account byToken(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        return a == null || a.token == null || !a.token.equals(c.str("token")) ? null : a;
    }

    static String notLoggedIn() {
        return StubServer.GSON.toJson(map("result", -1, "success", false, "message", "请先登录", "data", null));
    }

    /** The categories as the filters read them: "keys" the main ones, each main name its sub-categories. */
    static String storeTypes(State st) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> keys = new ArrayList<>();
        for (StoreType t : st.red.storeTypes) {
            if (t.mainId != 0) {
                continue;
            }
            keys.add(map("typeId", t.typeId, "typeName", t.typeName));
            List<Object> subs = new ArrayList<>();
            for (StoreType sub : st.red.storeTypes) {
                if (sub.mainId == t.typeId) {
                    subs.add(map("typeId", sub.typeId, "typeName", sub.typeName, "mainId", t.typeId));
                }
            }
            data.put(t.typeName, subs);
        }
        data.put("keys", keys);
        return ok(data, "查询成功");
    }

    /** Kilometres between the caller's point and the store (0 if either is unknown). */
    static double distance(Redbag b, String x, String y) {
        try {
            double dx = (Double.parseDouble(x) - Double.parseDouble(b.mapX)) * 111 * Math.cos(Math.toRadians(Double.parseDouble(y)));
            double dy = (Double.parseDouble(y) - Double.parseDouble(b.mapY)) * 111;
            return Math.round(Math.sqrt(dx * dx + dy * dy) * 100) / 100.0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean holds(Data d, int userId, int redbagId) {
        for (UserRed u : d.userReds) {
            if (u.userId == userId && u.redbagId == redbagId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The live envelopes matching the request's filters (name, industry, area, amount range),
     * nearest first. Unless picking after a payment, those the user already holds are left out.
     */
    static List<Map<String, Object>> seek(State st, StubServer.Call c, boolean picking) {
        Data d = st.red;
        String name = c.str("redbagName") == null ? "" : c.str("redbagName").trim();
        int type = num(c, "storeTypeId", -1), small = num(c, "storeTypeSmallId", -1), area = num(c, "areaId", -1);
        double min = MerchantApi.dbl(c.str("minMoney")), max = MerchantApi.dbl(c.str("money"));
        String x = c.str(picking ? "mapLng" : "mapX"), y = c.str(picking ? "mapLat" : "mapY");
        int userId = num(c, "userId", 0);
        List<Redbag> found = new ArrayList<>();
        for (Redbag b : d.redbags) {
            if (b.gift || expired(b) || b.count <= 0 || b.startDate > System.currentTimeMillis()
                    || (!picking && holds(d, userId, b.redbagId))
                    || (!name.isEmpty() && !b.redbagName.contains(name) && !b.storeName.contains(name))
                    || (type != -1 && b.storeTypeId != type) || (small != -1 && b.storeTypeSmallId != small)
                    || (area != -1 && b.areaId != area) || b.avail < min || (max > 0 && b.avail > max)) {
                continue;
            }
            found.add(b);
        }
        Collections.sort(found, Comparator.comparingDouble(b -> distance(b, x, y)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Redbag b : found) {
            double km = distance(b, x, y);
            Map<String, Object> m = map("redbagId", b.redbagId, "storeId", b.storeId, "type", b.type,
                    "typeName", MerchantApi.typeName(st, b.storeTypeSmallId), "redbagName", b.redbagName, "storeName", b.storeName,
                    "imgUrl", b.imgUrl, "avail", b.avail, "region", b.region);
            if (picking) {
                m.put("buyId", b.redbagId);
                m.put("money", b.avail);
                m.put("conditnioMoney", b.conditionMoney);
                m.put("distance", String.valueOf(km));
            } else {
                m.put("conditionMoney", (int) b.conditionMoney);
                m.put("distance", Math.round(km * 1000));
            }
            rows.add(m);
        }
        return rows;
    }

    static <T> List<T> page(StubServer.Call c, List<T> all) {
        int size = Math.max(1, num(c, "pageSize", 10)), from = (Math.max(1, num(c, "pageIndex", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** After paying at a store: without filters (flag 0) that store's envelopes, else the filtered search. */
    static String storeRedbags(State st, StubServer.Call c) {
        List<Map<String, Object>> rows = seek(st, c, true);
        if (num(c, "flag", 0) == 0) {
            int store = num(c, "storeId", 0);
            rows.removeIf(m -> (Integer) m.get("storeId") != store);
        }
        return ok(map("redbagTotal", rows.size(), "redbags", page(c, rows)), "查询成功");
    }

    static UserRed take(Data d, int userId, Redbag b, int receiveStoreId) {
        UserRed u = new UserRed();
        u.userRedbagId = d.nextUserRedbagId++;
        u.userId = userId;
        u.redbagId = b.redbagId;
        u.receiveStoreId = receiveStoreId;
        u.redbagMoney = b.avail;
        u.takenAt = System.currentTimeMillis();
        b.count--;
        d.userReds.add(u);
        return u;
    }

    /** Why this envelope can't be taken now, or null. */
    static String unavailable(Redbag b) {
        if (b == null || expired(b)) {
            return "红包已过期";
        }
        return b.count <= 0 ? "红包已被领完" : null;
    }

    /** "Beg" for an envelope from the nearby list: one of each per user. */
    static String beg(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        if (a == null) {
            return notLoggedIn();
        }
        Redbag b = redbag(st.red, num(c, "redbagId", 0));
        String why = unavailable(b);
        if (why != null) {
            return fail(why);
        }
        if (holds(st.red, a.userId, b.redbagId)) {
            return fail("您已经领取过该红包");
        }
        take(st.red, a.userId, b, b.storeId);
        return ok(null, "领取成功,请在24小时内到我的红包确认领取");
    }

    static String detail(Data d, StubServer.Call c) {
        Redbag b = c.rest.isEmpty() ? null : redbag(d, (int) Double.parseDouble(c.rest));
        if (b == null || expired(b)) {
            return ok(null, "红包已失效");
        }
        JsonArray rule = new JsonArray();
        for (String r : b.rule) {
            rule.add(r);
        }
        return ok(map("redbagType", b.type, "redbagName", b.redbagName, "imgUrl", b.imgUrl, "avail", b.avail,
                "conditionMoney", b.conditionMoney, "storeId", b.storeId, "receiveStoreId", b.storeId,
                "storeName", b.storeName, "storeTel", b.storeTel, "province", b.province, "city", b.city,
                "region", b.region, "street", b.street, "storeDetails", b.storeDetails, "mapX", b.mapX, "mapY", b.mapY,
                "startDate", b.startDate, "endDate", b.endDate, "rule", rule.toString(), "remark", b.remark), "查询成功");
    }

    static String share(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        if (a == null) {
            return notLoggedIn();
        }
        int id = st.red.nextShareId++;
        st.red.shares.put(id, new int[]{a.userId, num(c, "storeId", 0), num(c, "redbagId", 0), num(c, "userRedbagId", 0)});
        return ok(id, "分享成功");
    }

    static Map<String, Object> row(Data d, UserRed u) {
        Redbag b = redbag(d, u.redbagId);
        return map("id", u.userRedbagId, "userRedbagId", u.userRedbagId, "redbagId", u.redbagId,
                "redbagType", b.type, "redbagMoney", u.redbagMoney, "redbagName", b.redbagName,
                "storeName", b.storeName, "storeId", b.storeId, "receiveStoreId", u.receiveStoreId,
                "imgUrl", b.imgUrl, "avail", b.avail, "money", b.avail, "conditionMoney", b.conditionMoney,
                "condition", b.conditionMoney > 0 ? 1 : 0, "commission", 0, "endDate", b.endDate);
    }

    /** The user's envelopes in one state, newest first. */
    static String myList(State st, StubServer.Call c) {
        int userId = num(c, "userId", 0), want = num(c, "receiveStatus", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = st.red.userReds.size() - 1; i >= 0; i--) {
            UserRed u = st.red.userReds.get(i);
            if (u.userId == userId && !u.deleted && status(st.red, u) == want) {
                rows.add(row(st.red, u));
            }
        }
        return ok(page(c, rows), "查询成功");
    }

    /** Confirms one unclaimed envelope of the user's; cash goes to the balance. Null when done, else why not. */
    static String claim(State st, Account a, int userRedbagId) {
        for (UserRed u : st.red.userReds) {
            if (u.userRedbagId == userRedbagId && u.userId == a.userId && !u.deleted) {
                int now = status(st.red, u);
                if (now == EXPIRED) {
                    return "红包已过期";
                }
                if (now == CLAIMED) {
                    return "红包已领取";
                }
                u.status = CLAIMED;
                int type = redbag(st.red, u.redbagId).type;
                if (type == CASH || type == LUCKY) {
                    WalletApi.book(st, a, 0, u.redbagMoney, "领取红包");
                }
                return null;
            }
        }
        return "红包不存在";
    }

    static String confirm(State st, StubServer.Call c) {
        Account a = byToken(st, c);
        if (a == null) {
            return notLoggedIn();
        }
        JsonElement list = c.json.get("redbags");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return fail("请选择红包");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            String why = claim(st, a, e.getAsJsonObject().get("id").getAsInt());
            if (why != null) {
                return fail(why);
            }
        }
        return ok(null, "领取成功");
    }

    /** GET .../delete/{userRedbagId}/{userId}: only claimed or expired envelopes can be deleted. */
    static String delete(State st, StubServer.Call c) {
        String[] p = c.rest.split("/");
        if (p.length == 2) {
            for (UserRed u : st.red.userReds) {
                if (String.valueOf(u.userRedbagId).equals(p[0]) && String.valueOf(u.userId).equals(p[1]) && !u.deleted) {
                    if (status(st.red, u) == UNCLAIMED) {
                        return fail("未领取的红包不能删除");
                    }
                    u.deleted = true;
                    return ok(null, "删除成功");
                }
            }
        }
        return fail("红包不存在");
    }

    /** Picking after a payment or recharge: once per order, worth at most what was paid. */
    static String orderReceive(State st, StubServer.Call c) {
        Account a = byToken(st, c);
        if (a == null) {
            return notLoggedIn();
        }
        String order = c.str("orderNum");
        if (order == null || order.isEmpty()) {
            return fail("订单不存在");
        }
        WalletApi.Payment paid = null;
        for (WalletApi.Payment p : st.wallet.payments) {
            if (order.equals(p.orderNum)) {
                paid = p;
            }
        }
        if (paid != null ? paid.notReceive != 0 : st.red.pickedOrders.contains(order)) {
            return fail("该订单已领取过红包");
        }
        JsonElement list = c.json.get("redbags");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return fail("请选择红包");
        }
        List<Redbag> picked = new ArrayList<>();
        double sum = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            Redbag b = redbag(st.red, e.getAsJsonObject().get("id").getAsInt());
            String why = unavailable(b);
            if (why != null || Collections.frequency(picked, b) >= b.count) {
                return fail(why != null ? why : "红包已被领完");
            }
            picked.add(b);
            sum += b.avail;
        }
        if (sum > MerchantApi.dbl(c.str("payMoney")) + 1e-9) {
            return fail("所选红包金额超过了消费金额");
        }
        int store = num(c, "receiveStoreId", 0);
        for (Redbag b : picked) {
            take(st.red, a.userId, b, store == 0 ? b.storeId : store);
        }
        if (paid != null) {
            paid.notReceive = 1;
        } else {
            st.red.pickedOrders.add(order);
        }
        return ok(null, "领取成功");
    }

    /** The shake draw: a random live envelope the user doesn't hold yet, or nothing. */
    static String shake(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        if (a == null) {
            return notLoggedIn();
        }
        List<Redbag> live = new ArrayList<>();
        for (Redbag b : st.red.redbags) {
            if (!b.gift && unavailable(b) == null && !holds(st.red, a.userId, b.redbagId)) {
                live.add(b);
            }
        }
        if (live.isEmpty()) {
            return ok(null, "很遗憾,没有摇到红包");
        }
        Redbag b = live.get(st.red.shake.nextInt(live.size()));
        UserRed u = take(st.red, a.userId, b, b.storeId);
        return ok(map("userRedbagId", u.userRedbagId, "redbagType", b.type, "redbagMoney", u.redbagMoney,
                "storeName", b.storeName, "redbagName", b.redbagName), "恭喜您摇到一个红包");
    }

    static String shakeReceive(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        if (a == null) {
            return notLoggedIn();
        }
        String why = claim(st, a, num(c, "userRedbagId", 0));
        return why == null ? ok(null, "领取成功") : fail(why);
    }

    static String adList(State st, StubServer.Call c) {
        int userId = num(c, "userId", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (AdRed r : st.red.adReds) {
            if (r.userId == userId && !r.received) {
                rows.add(map("id", r.id, "redbagId", r.redbagId, "redbagMoney", r.redbagMoney, "corpName", r.corpName,
                        "agentNickName", r.agentNickName));
            }
        }
        return ok(page(c, rows), "查询成功");
    }

    static String adDetail(Data d, StubServer.Call c) {
        for (AdRed r : d.adReds) {
            if (String.valueOf(r.redbagId).equals(c.rest)) {
                return ok(map("adPic", r.adPic, "adType", r.adType, "adUrl", r.adUrl, "pass", r.pass, "remark", r.remark), "查询成功");
            }
        }
        return ok(null, "红包不存在");
    }

    /** Claims a password envelope: the right password, once, by the user it was sent to; the money goes to the balance. */
    static String adReceive(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId", 0));
        if (a == null) {
            return notLoggedIn();
        }
        for (AdRed r : st.red.adReds) {
            if (r.id == num(c, "id", 0) && r.userId == a.userId) {
                if (r.received) {
                    return fail("该红包已领取");
                }
                if (!r.pass.equals(c.str("code"))) {
                    return fail("口令错误");
                }
                r.received = true;
                WalletApi.book(st, a, 0, r.redbagMoney, "口令红包");
                return ok(null, "领取成功");
            }
        }
        return fail("红包不存在");
    }
}
