package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's data: accounts, sessions, SMS codes and the IP-to-city table. Starts from
 * the seed file (system property "fuba.seed", default stubs/server/seed.json); every change lives
 * in memory for the server's lifetime.
 */
public class State {

    /** One user account. */
    public static class Account {
        public int userId;
        public String userPhone, password, nickName, userIcon = "", payPass;
        /** Login token of the last login, IM token once fetched. */
        public String token, ryToken;
        /** 0 while the new-user gift is still unclaimed. */
        public int awardStatus;
        /**
         * Personal centre: the real-name verification sent, the device fingerprint pay is on for (and the one
         * where it was last turned off), sign-in days.
         */
        public RealName realName;
        public String fingerprintDevice, fingerprintClosedDevice;
        public List<String> signDays = new ArrayList<>();
        /** Third-party sign-in ("1:openId" QQ, "2:openId" WeChat), null for phone accounts. */
        public String openId;
        /** Agreed to the user agreement and privacy policy. */
        public boolean consent;
        /** What the account got in the holiday campaign (0 nothing), and whether its popup was shown. */
        public double campaignMoney;
        public boolean campaignShown;
        /** Balance in yuan; change it through WalletApi.book so the statement keeps a row for it. */
        public double money;
    }

    /** The newest app release (the update check compares against it). */
    public static class Version {
        public String versionName;
        public int forceFlag;
        public java.util.List<String> appDesc;
        public String updateUrl;
    }

    /** The holiday campaign popup's image (the amount is each account's); null when none runs. */
    public static class Campaign {
        public String acImage;
    }

    /** One feedback message. */
    public static class Feedback {
        public int userId;
        public String content;
    }

    /** A real-name verification (the app's RealNameInfo.DataBean); status 1 sent, 2 verified, 3 refused. */
    public static class RealName {
        public String userName, sex, userPhone, cardno, homeAdress, mailBox, cardFace, cardNoface;
        public int authenticationStatus;
    }

    /** One message of a user's message centre (the app's InformationBean.DataBean); status 1 once read. */
    public static class Msg {
        public int msgId, userId, msgType, msgStatus;
        public String msgContent, msgSendDate;
    }

    /** One row of the IP location table. */
    public static class City {
        public String cid, cname;
    }

    /** A store: place, category, offers (discount 0-1, full-cut pairs), the pay code on its counter. */
    public static class Merchant {
        public int storeId, typeId, subTypeId, areaId, perCost, assistantId;
        public String storeName, imgUrl = "", storeTel, provinceName, cityName, areaName, street, adress, openTime, payCode;
        public double mapX, mapY, discount;
        public java.util.List<String> imgUrls = new java.util.ArrayList<>();
        /** Full-cut offers as [fullMoney, reduce]. */
        public java.util.List<double[]> fullCut = new java.util.ArrayList<>();
    }

    /** A group-buy product of a store. */
    public static class Product {
        public int proId, storeId, salesCount;
        public String proName, proSmallPic = "";
        public double money, discountMoney;
    }

    /** A store-pay order ("优惠买单"); status 0 unpaid, 1 paid. */
    public static class PayOrder {
        public String orderNum;
        public int userId, storeId, userRedbagId, status;
        public double payMoney, relMoney;
    }

    public java.util.List<Merchant> merchants = new java.util.ArrayList<>();
    public java.util.List<Product> products = new java.util.ArrayList<>();
    /** The geocoder's table: city name (without 市) to {lng, lat}. */
    public Map<String, double[]> cityPositions = new LinkedHashMap<>();
    /** Hot search words with how often they were searched. */
    public Map<String, Integer> hotWords = new LinkedHashMap<>();
    /** Favourite stores: bookmark id to {userId, storeId}. */
    public Map<Integer, int[]> bookmarks = new LinkedHashMap<>();
    public Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    /** Banner adverts: {imgUrl, advertUrl}. */
    public java.util.List<String[]> adverts = new java.util.ArrayList<>();
    /** Users' payment codes: code to user id. */
    public Map<String, Integer> userPayCodes = new LinkedHashMap<>();
    public int nextBookmarkId = 1, nextOrderNo = 1;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Wallet rules and records: ledger, bank cards, withdrawals, top-ups, phone/data orders, store payments. */
    public WalletApi.Wallet wallet = new WalletApi.Wallet();
    /** SMS codes by phone + "/" + type. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Session id to user id (0 while nobody has logged in on it). */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public Map<String, City> cities = new LinkedHashMap<>();
    public City defaultCity = new City();
    /** Red envelopes (RedApi). */
    public RedApi.Data red = new RedApi.Data();
    /** Group-buy deals, their orders, vouchers and refunds (OrderApi). */
    public OrderApi.Data groupBuy = new OrderApi.Data();
    /** Welfare, news and the mall balance (WelfareApi). */
    public WelfareApi.Data welfare = new WelfareApi.Data();
    /** Friends, friend requests, remarks and red envelopes sent in chats (FriendsApi). */
    public FriendsApi.Data friends = new FriendsApi.Data();
    /** Net phone: call accounts, recharge cards, callbacks, package orders (CallApi). */
    public CallApi.Data calls = new CallApi.Data();
    public int nextUserId = 1001;
    /** Personal centre: messages, uploaded images by file name, app switches by name. */
    public final List<Msg> messages = new ArrayList<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final Map<String, Integer> switches = new LinkedHashMap<>();
    public Version version = new Version();
    public String serviceTel = "";
    public Campaign campaign;
    public final java.util.List<Feedback> feedback = new java.util.ArrayList<>();
    /** Seeded, so a fresh server sends the same SMS codes in the same order. */
    public Random smsRandom = new Random(1);
    private final Random random = new Random();

    public static State fromSeed() throws IOException {
        State s = new State();
        File f = new File(System.getProperty("fuba.seed", "stubs/server/seed.json"));
        if (!f.exists()) {
            return s;
        }
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (seed.has("smsSeed")) {
            s.smsRandom = new Random(seed.get("smsSeed").getAsLong());
        }
        if (seed.has("accounts")) {
            for (Account a : StubServer.GSON.fromJson(seed.get("accounts"), Account[].class)) {
                s.accounts.put(a.userPhone, a);
                s.nextUserId = Math.max(s.nextUserId, a.userId + 1);
            }
        }
        if (seed.has("cities")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("cities").entrySet()) {
                s.cities.put(e.getKey(), StubServer.GSON.fromJson(e.getValue(), City.class));
            }
        }
        if (seed.has("version")) {
            s.version = StubServer.GSON.fromJson(seed.get("version"), Version.class);
        }
        if (seed.has("serviceTel")) {
            s.serviceTel = seed.get("serviceTel").getAsString();
        }
        if (seed.has("campaign")) {
            s.campaign = StubServer.GSON.fromJson(seed.get("campaign"), Campaign.class);
        }
        if (seed.has("wallet")) {
            s.wallet = StubServer.GSON.fromJson(seed.get("wallet"), WalletApi.Wallet.class);
        }
        s.red = RedApi.load(s, seed);
        MerchantApi.load(s, seed);
        s.groupBuy = OrderApi.load(s, seed);
        s.welfare = WelfareApi.load(seed);
        s.calls = CallApi.load(seed);
        if (seed.has("friends")) {
            s.friends = StubServer.GSON.fromJson(seed.get("friends"), FriendsApi.Data.class);
        }
        if (seed.has("messages")) {
            s.messages.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("messages"), Msg[].class)));
        }
        if (seed.has("switches")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("switches").entrySet()) {
                s.switches.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (seed.has("defaultCity")) {
            s.defaultCity = StubServer.GSON.fromJson(seed.get("defaultCity"), City.class);
        }
        return s;
    }

    public Account byId(int userId) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    /** The account logged in on this session, or null. */
    public Account user(String session) {
        Integer id = sessions.get(session);
        return id == null ? null : byId(id);
    }

    public String newSession() {
        String id = randomHex(16);
        sessions.put(id, 0);
        return id;
    }

    public String randomHex(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        return b.toString();
    }
}
