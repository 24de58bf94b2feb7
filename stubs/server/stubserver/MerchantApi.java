package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonObject;

import stubserver.State.Account;
import stubserver.State.Merchant;
import stubserver.State.PayOrder;
import stubserver.State.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home, merchants and paying at a store: the merchant list with its filters, banner, hot cities,
 * areas, hot search words, store details and goods, favourites, store offers, store-pay orders paid
 * from the balance, the merchants' counter codes and the users' payment codes. A merchant scanning a
 * user's payment code ({@link #collect}) reaches the app over the pay-code socket
 * (loopback, port 39998: the app's HttpConstant.PORT; opened with the first payment code, so only
 * a server whose app shows a payment code holds it), one line per frame ending in "eof".
 * Also the pay result pages, Wo pay's page and WeChat Pay's prepay parameters: a billing service
 * that answers unpaid, never paid.
 */
public class MerchantApi {

    static final int SOCKET_PORT = 39998;
    /** Pay types of the store-pay order: Alipay, WeChat, balance, Wo pay. */
    static final int BALANCE = 2;

    /** Reads the merchant part of the seed file. */
    static void load(State s, JsonObject seed) {
        if (seed.has("merchants")) {
            Collections.addAll(s.merchants, StubServer.GSON.fromJson(seed.get("merchants"), Merchant[].class));
        }
        if (seed.has("products")) {
            Collections.addAll(s.products, StubServer.GSON.fromJson(seed.get("products"), Product[].class));
        }
        if (seed.has("hotWords")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("hotWords").entrySet()) {
                s.hotWords.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (seed.has("adverts")) {
            Collections.addAll(s.adverts, StubServer.GSON.fromJson(seed.get("adverts"), String[][].class));
        }
        if (seed.has("cityPositions")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("cityPositions").entrySet()) {
                s.cityPositions.put(e.getKey(), StubServer.GSON.fromJson(e.getValue(), double[].class));
            }
        }
    }

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/user/store/getStores", c -> ok(page(c, stores(st, c)), "查询成功"));
        s.route("/user/app/user/main/advertisements", c -> banner(st, c));
        s.route("/user/app/user/main/getHotCity", c -> ok(hotCities(st), "查询成功"));
        s.route("/user/app/region/city/areas", c -> ok(areas(st, c.rest), "查询成功"));
        s.route("/user/app/user/store/getHotSearch", c -> ok(hotWords(st), "查询成功"));
        s.route("/user/app/user/store/detail", c -> detail(st, c));
        s.route("/user/app/user/store/products", c -> products(st, c));
        s.route("/user/app/user/bookmark/saveBookmark", c -> bookmark(st, c.rest.split("/")));
        s.route("/user/app/user/bookmark/selectBookmark", c -> ok(page(c, favourites(st, c)), "查询成功"));
        s.route("/user/app/user/store/getPromotion", c -> promotion(st, c));
        s.route("/user/app/userPayCodeController/storeInfo", c -> counterCode(st, c.rest));
        s.route("/user/app/userPayCodeController/updateUserCode", c -> payCode(st, c));
        s.route("/geocoder/v2", c -> geocode(st, c.str("address")));
        s.route("/user/app/pay/weixin/getWxPayParam", c -> wxPayParam(st, c));
        s.route("/user/app/pay/common/toSuccess", c -> successPage(st, c));
        s.route("/user/app/pay/common/toFailed", c -> failedPage(st, c));
        s.route("/user/app/pay/wo/toPay", c -> wooPay(st, c));
    }

    static int num(StubServer.Call c, String name) {
        String v = c.str(name);
        try {
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static Merchant merchant(State st, int storeId) {
        for (Merchant m : st.merchants) {
            if (m.storeId == storeId) {
                return m;
            }
        }
        return null;
    }

    /** "深圳市" and "深圳" name the same city. */
    static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    /** Metres from (x, y) to the store, 0 when the caller's position is unknown. */
    static double distance(Merchant m, String x, String y) {
        double lng = dbl(x), lat = dbl(y);
        if (lng == 0 && lat == 0) {
            return 0;
        }
        double dx = (lng - m.mapX) * 111000 * Math.cos(Math.toRadians(lat)), dy = (lat - m.mapY) * 111000;
        return Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    static String typeName(State st, int typeId) {
        for (RedApi.StoreType t : st.red.storeTypes) {
            if (t.typeId == typeId) {
                return t.typeName;
            }
        }
        return "";
    }

    /** The city's stores matching type, area and keyword, sorted by price (sortType 1 up, 2 down) or distance. */
    static List<Map<String, Object>> stores(State st, StubServer.Call c) {
        String cityName = city(c.str("cityName")), keyword = c.str("keyword"), x = c.str("mapX"), y = c.str("mapY");
        int typeId = num(c, "typeId"), subTypeId = num(c, "subTypeId"), areaId = num(c, "areaId"), sort = num(c, "sortType");
        if (keyword != null && !keyword.trim().isEmpty()) {
            keyword = keyword.trim();
            Integer n = st.hotWords.get(keyword);
            st.hotWords.put(keyword, n == null ? 1 : n + 1);
        }
        List<Merchant> found = new ArrayList<>();
        for (Merchant m : st.merchants) {
            String type = typeName(st, m.typeId) + typeName(st, m.subTypeId);
            if ((cityName.isEmpty() || city(m.cityName).equals(cityName))
                    && (typeId <= 0 || m.typeId == typeId) && (subTypeId <= 0 || m.subTypeId == subTypeId)
                    && (areaId <= 0 || m.areaId == areaId)
                    && (keyword == null || keyword.isEmpty() || m.storeName.contains(keyword) || type.contains(keyword))) {
                found.add(m);
            }
        }
        Comparator<Merchant> order = Comparator.comparingDouble(m -> distance(m, x, y));
        if (sort == 1) {
            order = Comparator.comparingInt(m -> m.perCost);
        } else if (sort == 2) {
            order = Comparator.comparingInt((Merchant m) -> m.perCost).reversed();
        }
        found.sort(order);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Merchant m : found) {
            rows.add(map("storeId", m.storeId, "storeName", m.storeName, "imgUrl", m.imgUrl,
                    "typeName", typeName(st, m.subTypeId > 0 ? m.subTypeId : m.typeId), "areaName", m.areaName,
                    "perCost", m.perCost, "distance", distance(m, x, y), "redbagFlag", hasRedbags(st, m) ? 1 : 0,
                    "isDiscount", m.discount > 0 && m.discount < 1 ? 1 : 0, "isMj", m.fullCut.isEmpty() ? 0 : 1));
        }
        return rows;
    }

    static boolean hasRedbags(State st, Merchant m) {
        for (RedApi.Redbag b : st.red.redbags) {
            if (b.storeId == m.storeId && b.count > 0) {
                return true;
            }
        }
        return false;
    }

    static <T> List<T> page(StubServer.Call c, List<T> rows) {
        int index = Math.max(1, num(c, "pageIndex")), size = num(c, "pageSize");
        if (size <= 0) {
            size = rows.size();
        }
        int from = Math.min(rows.size(), (index - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The banner: adverts and the nearest stores with a picture (result 1); result 0 with nothing to show. */
    static String banner(State st, StubServer.Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] ad : st.adverts) {
            list.add(map("imgUrl", ad[0], "imgType", 1, "storeId", 0, "advertUrl", ad[1]));
        }
        List<Merchant> near = new ArrayList<>(st.merchants);
        near.sort(Comparator.comparingDouble(m -> distance(m, c.str("mapX"), c.str("mapY"))));
        for (Merchant m : near) {
            if (!m.imgUrl.isEmpty() && list.size() < 4) {
                list.add(map("imgUrl", m.imgUrl, "imgType", 0, "storeId", m.storeId, "advertUrl", ""));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", list.isEmpty() ? 0 : 1);
        m.put("message", "查询成功");
        m.put("data", map("dataList", list));
        return StubServer.GSON.toJson(m);
    }

    /** Cities with stores, most stores first, as the app's comma-separated list. */
    static String hotCities(State st) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Merchant m : st.merchants) {
            count.merge(city(m.cityName), 1, Integer::sum);
        }
        List<String> names = new ArrayList<>(count.keySet());
        names.sort((a, b) -> count.get(b) - count.get(a));
        return String.join(",", names);
    }

    /** The areas of a city that have stores. */
    static List<Map<String, Object>> areas(State st, String cityName) {
        Map<Integer, String> areas = new LinkedHashMap<>();
        for (Merchant m : st.merchants) {
            if (city(m.cityName).equals(city(cityName))) {
                areas.put(m.areaId, m.areaName);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> e : areas.entrySet()) {
            rows.add(map("areaId", e.getKey(), "areaName", e.getValue()));
        }
        return rows;
    }

    /** The map's geocoder (Baidu's answer shape): a city's position from the stand-in's table. */
    static String geocode(State st, String address) {
        double[] p = st.cityPositions.get(city(address));
        if (p == null) {
            return StubServer.GSON.toJson(map("status", 1, "msg", "无相关结果"));
        }
        return StubServer.GSON.toJson(map("status", 0, "result", map("location", map("lng", p[0], "lat", p[1]),
                "precise", 0, "level", "城市")));
    }

    /** The most searched words, at most eight. */
    static List<String> hotWords(State st) {
        List<String> words = new ArrayList<>(st.hotWords.keySet());
        words.sort((a, b) -> st.hotWords.get(b) - st.hotWords.get(a));
        return words.subList(0, Math.min(8, words.size()));
    }

    static int bookmarkOf(State st, int userId, int storeId) {
        for (Map.Entry<Integer, int[]> e : st.bookmarks.entrySet()) {
            if (e.getValue()[0] == userId && e.getValue()[1] == storeId) {
                return e.getKey();
            }
        }
        return 0;
    }

    static List<Product> productsOf(State st, int storeId) {
        List<Product> list = new ArrayList<>();
        for (Product p : st.products) {
            if (p.storeId == storeId) {
                list.add(p);
            }
        }
        return list;
    }

    static String detail(State st, StubServer.Call c) {
        Merchant m = merchant(st, num(c, "storeId"));
        if (m == null) {
            return fail("商家不存在");
        }
        return ok(map("productTotal", productsOf(st, m.storeId).size(), "detail", map("storeId", m.storeId,
                "storeName", m.storeName, "storeTel", m.storeTel, "imgUrls", m.imgUrls, "provinceName", m.provinceName,
                "cityName", m.cityName, "areaName", m.areaName, "street", m.street, "adress", m.adress,
                "mapLat", String.valueOf(m.mapY), "mapLng", String.valueOf(m.mapX), "openTime", m.openTime,
                "perCost", m.perCost, "bookmarkId", bookmarkOf(st, num(c, "userId"), m.storeId))), "查询成功");
    }

    static String products(State st, StubServer.Call c) {
        Merchant m = merchant(st, num(c, "storeId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product p : m == null ? new ArrayList<Product>() : productsOf(st, m.storeId)) {
            rows.add(map("proId", p.proId, "proName", p.proName, "storeId", p.storeId, "storeName", m.storeName,
                    "proSmallPic", p.proSmallPic, "money", p.money, "discountMoney", String.valueOf(p.discountMoney),
                    "discount", round(p.discountMoney / p.money * 10), "salesCount", p.salesCount, "expireFlag", 0));
        }
        return ok(map("products", page(c, rows)), "查询成功");
    }

    /** GET .../{userId}/{storeId}/{bookmarkId}: bookmark id 0 adds the store, else removes that bookmark. */
    static String bookmark(State st, String[] args) {
        int userId = args.length == 3 ? (int) dbl(args[0]) : 0, storeId = args.length == 3 ? (int) dbl(args[1]) : 0;
        if (st.byId(userId) == null) {
            return fail("请先登录");
        }
        if (merchant(st, storeId) == null) {
            return fail("商家不存在");
        }
        int id = bookmarkOf(st, userId, storeId);
        if (id > 0) {
            st.bookmarks.remove(id);
            return StubServer.GSON.toJson(map("result", 1, "success", true, "message", "已取消收藏", "data", 0));
        }
        id = st.nextBookmarkId++;
        st.bookmarks.put(id, new int[]{userId, storeId});
        return StubServer.GSON.toJson(map("result", 1, "success", true, "message", "收藏成功", "data", id));
    }

    static List<Map<String, Object>> favourites(State st, StubServer.Call c) {
        int userId = num(c, "userId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int[] b : st.bookmarks.values()) {
            Merchant m = merchant(st, b[1]);
            if (b[0] == userId && m != null) {
                rows.add(0, map("storeId", m.storeId, "storeName", m.storeName, "storePic", m.imgUrl,
                        "storeType", typeName(st, m.typeId), "area", m.areaName, "perCapita", String.valueOf(m.perCost),
                        "distance", distance(m, c.str("mapLng"), c.str("mapLat")),
                        "isDiscount", m.discount > 0 && m.discount < 1 ? 1 : 0,
                        "isRedBag", hasRedbags(st, m) ? 1 : 0, "isMj", m.fullCut.isEmpty() ? 0 : 1));
            }
        }
        return rows;
    }

    /** Claimed, unexpired envelopes of the store that the user has not spent in a paid order. */
    static List<RedApi.UserRed> usableReds(State st, int userId, int storeId) {
        List<RedApi.UserRed> list = new ArrayList<>();
        for (RedApi.UserRed u : st.red.userReds) {
            RedApi.Redbag b = RedApi.redbag(st.red, u.redbagId);
            if (u.userId == userId && u.status == RedApi.CLAIMED && !u.deleted && b != null && b.storeId == storeId
                    && b.endDate > System.currentTimeMillis() && !spent(st, u.userRedbagId)) {
                list.add(u);
            }
        }
        return list;
    }

    static boolean spent(State st, int userRedbagId) {
        for (PayOrder o : st.payOrders.values()) {
            if (o.status == 1 && o.userRedbagId == userRedbagId) {
                return true;
            }
        }
        return false;
    }

    /** The store's discount and full-cut offers and the user's envelopes for it (DiscountListBean). */
    static String promotion(State st, StubServer.Call c) {
        Merchant m = merchant(st, num(c, "storeId"));
        if (m == null) {
            return fail("商家不存在");
        }
        List<Map<String, Object>> fullCut = new ArrayList<>(), coupons = new ArrayList<>();
        for (double[] f : m.fullCut) {
            fullCut.add(map("fullMoney", f[0], "reduce", f[1]));
        }
        for (RedApi.UserRed u : usableReds(st, num(c, "userId"), m.storeId)) {
            RedApi.Redbag b = RedApi.redbag(st.red, u.redbagId);
            coupons.add(map("userRedbagId", u.userRedbagId, "redbagId", b.redbagId, "redbagName", b.redbagName,
                    "money", u.redbagMoney, "avail", b.avail, "conditionMoney", b.conditionMoney,
                    "condition", b.conditionMoney > 0 ? 1 : 0, "commission", round(Math.max(0, u.redbagMoney - b.avail))));
        }
        return ok(map("discount", m.discount, "fullCut", fullCut, "cashCoupon", coupons), "查询成功");
    }

    /**
     * The amounts a bill of relMoney may be paid with at this store: in full, with the discount,
     * with a full-cut offer it reaches, or less the user's chosen envelope; never below 0.01.
     */
    static List<Double> allowed(State st, Merchant m, int userId, double relMoney, int userRedbagId) {
        List<Double> list = new ArrayList<>();
        list.add(relMoney);
        if (m.discount > 0 && m.discount < 1) {
            list.add(relMoney * m.discount);
        }
        for (double[] f : m.fullCut) {
            if (relMoney >= f[0]) {
                list.add(relMoney - f[1]);
            }
        }
        if (userRedbagId > 0) {
            list.clear();
            for (RedApi.UserRed u : usableReds(st, userId, m.storeId)) {
                RedApi.Redbag b = RedApi.redbag(st.red, u.redbagId);
                if (u.userRedbagId == userRedbagId && relMoney >= b.conditionMoney) {
                    list.add(relMoney - b.avail);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.set(i, Math.max(0.01, round(list.get(i))));
        }
        return list;
    }

    /** Places a store-pay order (or fills in the one a merchant started from the user's payment code). */
    static String order(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId"));
        Merchant m = merchant(st, num(c, "storeId"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (m == null) {
            return fail("商家不存在");
        }
        double relMoney = round(dbl(c.str("relMoney"))), payMoney = round(dbl(c.str("payMoney")));
        int redId = num(c, "userRedbagIds");
        if (relMoney < 0.01) {
            return fail("请输入正确的金额");
        }
        List<Double> allowed = allowed(st, m, a.userId, relMoney, redId);
        if (allowed.isEmpty()) {
            return fail("红包不可用");
        }
        if (!allowed.contains(payMoney)) {
            return fail("支付金额有误");
        }
        PayOrder o = c.str("orderNum") == null ? null : st.payOrders.get(c.str("orderNum"));
        if (o != null && (o.userId != a.userId || o.storeId != m.storeId || o.status != 0)) {
            return fail("订单已失效");
        }
        if (o == null) {
            o = new PayOrder();
            o.orderNum = String.format("DP%08d", st.nextOrderNo++);
            o.userId = a.userId;
            o.storeId = m.storeId;
            st.payOrders.put(o.orderNum, o);
        }
        o.relMoney = relMoney;
        o.payMoney = payMoney;
        o.userRedbagId = redId;
        return ok(o.orderNum, "下单成功");
    }

    /** Pays an order from the balance: the balance drops, the order and its envelope are spent, a spending record is kept. */
    static String balancePay(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId"));
        PayOrder o = st.payOrders.get(String.valueOf(c.str("orderNum")));
        if (a == null || o == null || o.userId != a.userId) {
            return fail("订单不存在");
        }
        if (o.status != 0) {
            return fail("订单已支付");
        }
        if (round(dbl(c.str("payMoney"))) != o.payMoney) {
            return fail("支付金额有误");
        }
        if (a.money < o.payMoney) {
            return fail("余额不足");
        }
        Merchant m = merchant(st, o.storeId);
        WalletApi.book(st, a, 1, o.payMoney, "优惠买单-" + m.storeName);
        o.status = 1;
        WalletApi.Payment p = new WalletApi.Payment();
        p.userId = a.userId;
        p.storeId = m.storeId;
        p.storeName = m.storeName;
        p.imgURL = m.imgUrl;
        p.orderNum = o.orderNum;
        p.money = o.payMoney;
        p.payTime = WalletApi.now(0);
        st.wallet.payments.add(p);
        return ok(null, "支付成功");
    }

    /** A merchant's counter code, scanned by the user. */
    static String counterCode(State st, String code) {
        for (Merchant m : st.merchants) {
            if (code.equals(m.payCode)) {
                return ok(map("storeId", m.storeId, "storeName", m.storeName, "assistantId", m.assistantId), "查询成功");
            }
        }
        return fail("无效的收款码");
    }

    /** A fresh payment code for the user (each call replaces the last one). */
    static String payCode(State st, StubServer.Call c) {
        Account a = st.byId(num(c, "userId"));
        if (a == null) {
            return fail("请先登录");
        }
        startSocket();
        st.userPayCodes.values().remove(a.userId);
        String code;
        do {
            code = "28" + String.format("%016d", Math.abs(Long.parseLong(st.randomHex(15), 16)) % 10_000_000_000_000_000L);
        } while (st.userPayCodes.containsKey(code));
        st.userPayCodes.put(code, a.userId);
        return ok(code, "获取成功");
    }

    /** Connections of the pay-code screens by user id. */
    static final Map<Integer, Socket> SCREENS = new LinkedHashMap<>();

    /**
     * A merchant scans the user's payment code and asks for money: an unpaid order is made and
     * sent to the user's pay-code screen. Returns the order number, or null if the code is unknown.
     */
    public static String collect(State st, String code, int storeId, double money) throws IOException {
        Integer userId;
        PayOrder o = new PayOrder();
        Merchant m;
        synchronized (st) {
            userId = st.userPayCodes.get(code);
            m = merchant(st, storeId);
            if (userId == null || m == null) {
                return null;
            }
            o.orderNum = String.format("DP%08d", st.nextOrderNo++);
            o.userId = userId;
            o.storeId = storeId;
            o.relMoney = money;
            st.payOrders.put(o.orderNum, o);
        }
        String json = StubServer.GSON.toJson(map("code", 2, "obj", map("MerchantId", m.storeId, "total_fee", money,
                "AssistantId", m.assistantId, "MerchantName", m.storeName, "orderNum", o.orderNum)));
        Socket s;
        synchronized (SCREENS) {
            s = SCREENS.get(userId);
        }
        if (s != null) {
            send(s, URLEncoder.encode(json, "UTF-8") + "eof");
        }
        StubServer.log("merchant " + storeId + " asks user " + userId + " for " + money + ": " + o.orderNum
                + (s == null ? " (no pay-code screen connected)" : ""));
        return o.orderNum;
    }

    static void send(Socket s, String frame) throws IOException {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    static ServerSocket socket;

    /**
     * The pay-code socket, opened when the first payment code is asked for: "{sendType:0,
     * sendId:YH<userId>}eof" registers a screen, "hearteof" is echoed.
     */
    static synchronized void startSocket() {
        if (socket != null) {
            return;
        }
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), SOCKET_PORT));
        } catch (IOException e) {
            StubServer.log("pay-code socket not started: " + e);
            return;
        }
        socket = server;
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    static void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("hearteof")) {
                    send(s, line);
                } else if (line.endsWith("eof")) {
                    JsonObject o = com.google.gson.JsonParser.parseString(line.substring(0, line.length() - 3)).getAsJsonObject();
                    String id = o.get("sendId").getAsString();
                    synchronized (SCREENS) {
                        SCREENS.put(Integer.parseInt(id.replaceFirst("^YH", "")), s);
                    }
                    StubServer.log("pay-code screen of user " + id + " connected");
                }
            }
        } catch (IOException | RuntimeException e) {
            StubServer.log("pay-code socket: " + e);
        }
    }

    /** WeChat Pay's merchant: the app id the app registers, the partner id, the key that signs. */
    static final String WX_APPID = "YOUR_WX_APP_ID", WX_PARTNER = "1900000109", WX_KEY = "YOUR_WX_API_KEY";

    /**
     * WeChat Pay's prepay step: parameters for the order the app sends, signed as WeChat's SDK
     * expects (MD5 of the sorted fields and the key). The order stays unpaid: only WeChat could pay it.
     */
    static String wxPayParam(State st, StubServer.Call c) throws Exception {
        Account a = st.byId(num(c, "userId"));
        String orderNum = c.str("orderNum");
        double money = round(dbl(c.str("payMoney")));
        if (a == null) {
            return fail("用户不存在");
        }
        PayOrder o = orderNum == null ? null : st.payOrders.get(orderNum);
        if (orderNum == null || orderNum.isEmpty() || money < 0.01
                || o != null && (o.userId != a.userId || o.status != 0 || o.payMoney != money)) {
            return fail("订单生成失败,请稍后再试");
        }
        Map<String, Object> p = new java.util.TreeMap<>();
        p.put("appid", WX_APPID);
        p.put("noncestr", st.randomHex(32));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", WX_PARTNER);
        p.put("prepayid", "wx" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + WelfareApi.md5(orderNum + money + p.get("noncestr")).substring(0, 18));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        p.put("sign", WelfareApi.md5(signed + "key=" + WX_KEY).toUpperCase());
        return ok(p, "获取成功");
    }

    /** The newest store-pay order with this status (1 paid, 0 unpaid), or null. */
    static PayOrder lastOrder(State st, int status) {
        PayOrder last = null;
        for (PayOrder o : st.payOrders.values()) {
            if (o.status == status) {
                last = o;
            }
        }
        return last;
    }

    /** The order's store, amount and number, as a line of a page. */
    static String orderLine(State st, PayOrder o) {
        Merchant m = merchant(st, o.storeId);
        return (m == null ? "" : m.storeName + " ") + "¥" + o.payMoney + " 订单号 " + o.orderNum;
    }

    /**
     * The success page (/toSuccess/{orderType}/{shopRedbagMoney}/): the payment just made (a store bill or a deal),
     * and the links the app's page handles: the store's red envelopes (a store-pay order, type 0), balance, orders, mall.
     */
    static String successPage(State st, StubServer.Call c) {
        String[] rest = c.rest.split("/");
        List<WalletApi.Payment> payments = st.wallet.payments;
        if (payments.isEmpty()) {
            return StubServer.html(c, "支付结果", "没有已支付的订单");
        }
        WalletApi.Payment p = payments.get(payments.size() - 1);
        List<String> text = new ArrayList<>();
        text.add("支付成功");
        text.add(p.storeName + " ¥" + p.money + " 订单号 " + p.orderNum);
        if ("0".equals(rest[0])) {
            String red = rest.length > 1 && dbl(rest[1]) > 0 ? " ¥" + rest[1] : "";
            text.add("领取本店红包" + red + "|rcrb://receiveRedbag?storeId=" + p.storeId + "&orderNum=" + p.orderNum);
        }
        text.add("查看余额|jpyl://queryPension");
        text.add("查看全部订单|jpord://queryOrder");
        text.add("去商城|jshop://enterMall");
        return StubServer.html(c, text.toArray(new String[0]));
    }

    /** The failure page: the newest unpaid order, if any. */
    static String failedPage(State st, StubServer.Call c) {
        PayOrder o = lastOrder(st, 0);
        return o == null ? StubServer.html(c, "支付失败", "订单未支付，请返回重新支付")
                : StubServer.html(c, "支付失败", orderLine(st, o) + " 未支付", "请返回重新支付");
    }

    /** Wo pay's key for the order it is posted (the app's ConstantTools.payBybalancekey). */
    static final String WO_KEY = "YOUR_PAY_BY_BALANCE_KEY_";

    /**
     * Wo pay, a billing service: it reads the order posted as requestParam (3DES, Base64) and answers
     * that it can't pay it. Nothing is paid.
     */
    static String wooPay(State st, StubServer.Call c) throws Exception {
        JsonObject order;
        try {
            javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            des.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new javax.crypto.spec.DESedeKeySpec(WO_KEY.getBytes(StandardCharsets.UTF_8))));
            order = com.google.gson.JsonParser.parseString(new String(des.doFinal(
                    java.util.Base64.getDecoder().decode(c.str("requestParam"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return StubServer.html(c, "沃支付", "订单参数无效，无法支付");
        }
        return StubServer.html(c, "沃支付", order.get("storeName").getAsString() + " ¥" + order.get("totalFee").getAsString()
                + " 订单号 " + order.get("orderNo").getAsString(), "沃支付暂不能支付此订单，订单未支付");
    }
}
