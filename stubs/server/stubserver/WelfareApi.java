/*
 * Serves welfare, news and mall routes from in-memory Data kept on the shared State; install
 * registers handlers that find the account by an id from the path or body, read or change the
 * lists in st.welfare, and answer with ok or fail text. member adds a zero-balance Member the
 * first time a user is looked up, so even reading a balance can grow members. createPolicy spends
 * insurance points and adds a policy only after the birthday, age and in-force duplicate checks
 * pass. newsRed takes the envelope through RedApi before recording the reader in receivers. The
 * mall route matches its token against an MD5 of each account's phone plus either salt.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State.Account;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Welfare, news and the mall balance: charity points and organisations, pension, insurance points
 * and the free policies claimed with them, news articles with their red envelopes and shares, and
 * the mall's shopping-voucher balance.
 */
public class WelfareApi {

    /** Months a free policy runs; one of a kind per insured person or phone number in that time. */
    static final int POLICY_MONTHS = 3;
    /** The mall's token salts, as the app's screens sign it (phone + salt, MD5). */
    static final String[] MALL_SALTS = {"TOKEN_SALT_PLACEHOLDER", "YOUR_TOKEN_SALT"};

    /** A user's welfare account. */
    public static class Member {
        public int userId;
        public double charityPoint, insurancePoint, buycash, commission;
    }

    /** A charity organisation; orgType 1 charitable institution, 2 partner organisation. */
    public static class Org {
        public int orgId, orgType;
        public String charityName, imgUrl = "";
    }

    /** Charity points a user gave to an organisation. */
    public static class Donation {
        public int userId, orgId;
        public double points;
    }

    /** One pension payment to a user, from a store's sale. */
    public static class Pension {
        public int userId;
        public String storeName, createTime;
        public double money;
    }

    /** A free insurance claimed with insurance points. */
    public static class Insurance {
        public int insuranceId;
        public String name, imgUrl = "", totalModalPremium, productCode;
        public double point;
    }

    /** A claimed policy. */
    public static class Policy {
        public String policyNo, birthday, certificateNo, mobileTelephone, personnelName, sexCode, createTime;
        public int userId, insuranceId;
        public long begin, end;
    }

    /** A news article; receivers are the users who took its red envelope, one each. */
    public static class News {
        public int id, redbagId;
        public String title, imgUrl = "", content;
        public Set<Integer> receivers = new HashSet<>();
    }

    public static class Data {
        public String charityRule = "", insuranceRule = "", pensionRule = "";
        public List<Member> members = new ArrayList<>();
        public List<Org> orgs = new ArrayList<>();
        public List<Donation> donations = new ArrayList<>();
        public List<Pension> pensions = new ArrayList<>();
        public List<Insurance> insurances = new ArrayList<>();
        public List<Policy> policies = new ArrayList<>();
        public List<News> news = new ArrayList<>();
        /** Shares by id: {userId, newsId}. */
        public Map<Integer, int[]> shares = new LinkedHashMap<>();
        public int nextPolicyNo = 1, nextShareId = 1;
    }

    static Data load(JsonObject seed) {
        return seed.has("welfare") ? StubServer.GSON.fromJson(seed.get("welfare"), Data.class) : new Data();
    }

    static void install(StubServer s) {
        State st = s.state;
        Data d = st.welfare;
        s.route("/user/app/user/charity/info", c -> {
            Account a = st.byId(num(c.rest));
            return a == null ? fail("用户不存在") : ok(map("imgUrl", a.userIcon, "userPhone", a.userPhone,
                    "charityPoint", member(d, a.userId).charityPoint, "charityRule", d.charityRule), "查询成功");
        });
        s.route("/user/app/user/charity/orgs", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Org o : d.orgs) {
                if (o.orgType == RedApi.num(c, "orgType", 1)) {
                    rows.add(map("charityName", o.charityName, "imgUrl", o.imgUrl));
                }
            }
            return ok(RedApi.page(c, rows), "查询成功");
        });
        s.route("/user/app/user/charity/detail", c -> ok(RedApi.page(c, myOrgs(d, RedApi.num(c, "userId", 0))), "查询成功"));
        s.route("/user/app/user/pension/info", c -> {
            Account a = st.byId(num(c.rest));
            if (a == null) {
                return fail("用户不存在");
            }
            double sum = 0;
            for (Pension p : d.pensions) {
                sum += p.userId == a.userId ? p.money : 0;
            }
            return ok(map("userPhone", a.userPhone, "imgUrl", a.userIcon, "pensionMoney", Math.round(sum * 100) / 100.0, "pensionRule", d.pensionRule), "查询成功");
        });
        s.route("/user/app/user/pension/detail", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Pension p : d.pensions) {
                if (p.userId == RedApi.num(c, "userId", 0)) {
                    rows.add(0, map("storeName", p.storeName, "money", p.money, "createTime", p.createTime));
                }
            }
            return ok(RedApi.page(c, rows), "查询成功");
        });
        s.route("/user/app/user/insurance/info", c -> {
            Account a = st.byId(num(c.rest));
            return a == null ? fail("用户不存在") : ok(map("insuranceNum", a.userPhone, "imgUrl", a.userIcon,
                    "insurancePoint", member(d, a.userId).insurancePoint, "insuranceRule", d.insuranceRule), "查询成功");
        });
        s.route("/user/app/insurance/myPolicyList", c -> policyList(st, RedApi.num(c, "userId", 0)));
        s.route("/user/app/insurance/createPolicy", c -> createPolicy(st, c.json));
        s.route("/user/app/insurance/getPolicyInsuanceDetail", c -> policyDetail(d, c.str("policyNo")));
        s.route("/user/app/news/list", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (News n : d.news) {
                rows.add(map("id", n.id, "title", n.title, "imgUrl", n.imgUrl,
                        "receiveAble", RedApi.unavailable(RedApi.redbag(st.red, n.redbagId)) == null ? 1 : 0));
            }
            return ok(RedApi.page(c, rows), "查询成功");
        });
        s.route("/user/app/news/detail", c -> {
            News n = news(d, num(c.rest));
            return n == null ? fail("新闻不存在") : ok(n.content, "查询成功");
        });
        s.route("/user/app/news/check", c -> {
            String[] ids = c.rest.split("/");
            Account a = st.byId(num(ids[0]));
            News n = ids.length > 1 ? news(d, num(ids[1])) : null;
            return a == null || n == null ? fail("参数错误") : ok(canTake(st, n, a.userId) == null, "查询成功");
        });
        s.route("/user/app/user/redbag/buibui", c -> "2".equals(c.str("callType")) ? newsRed(st, c) : RedApi.shake(st, c));
        s.route("/user/app/news/share/saveInfo", c -> {
            Account a = st.byId(RedApi.num(c, "userId", 0));
            News n = news(d, RedApi.num(c, "newsId", 0));
            if (a == null || n == null) {
                return fail("分享失败");
            }
            int id = d.nextShareId++;
            d.shares.put(id, new int[]{a.userId, n.id});
            return ok("/app/news/share/" + id, "保存成功");
        });
        s.route("/index.php/api/getUserInfo", c -> {
            for (Account a : st.accounts.values()) {
                if (md5(a.userPhone + MALL_SALTS[0]).equals(c.str("token")) || md5(a.userPhone + MALL_SALTS[1]).equals(c.str("token"))) {
                    Member m = member(d, a.userId);
                    return StubServer.GSON.toJson(map("code", "0", "tips", "", "data", map("is_agents", "0", "invite_phone", null,
                            "phone", a.userPhone, "buycash", String.format("%.2f", m.buycash), "commission", String.format("%.2f", m.commission))));
                }
            }
            return StubServer.GSON.toJson(map("code", "1", "tips", "用户不存在", "data", null));
        });
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("/.*", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static Member member(Data d, int userId) {
        for (Member m : d.members) {
            if (m.userId == userId) {
                return m;
            }
        }
        Member m = new Member();
        m.userId = userId;
        d.members.add(m);
        return m;
    }

    static News news(Data d, int id) {
        for (News n : d.news) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /** The organisations a user gave to, with the points given to each, most recent first. */
    static List<Map<String, Object>> myOrgs(Data d, int userId) {
        Map<Integer, Double> given = new LinkedHashMap<>();
        for (Donation g : d.donations) {
            if (g.userId == userId) {
                given.put(g.orgId, (given.containsKey(g.orgId) ? given.remove(g.orgId) : 0) + g.points);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : given.entrySet()) {
            for (Org o : d.orgs) {
                if (o.orgId == e.getKey()) {
                    rows.add(0, map("charityName", o.charityName, "imgUrl", o.imgUrl, "charityPoint", e.getValue()));
                }
            }
        }
        return rows;
    }

    static boolean inForce(Policy p) {
        return System.currentTimeMillis() < p.end;
    }

    /** The user's policies and the free insurances: state 1 too few points, 2 one still in force, 3 can be claimed. */
    static String policyList(State st, int userId) {
        Data d = st.welfare;
        if (st.byId(userId) == null) {
            return fail("用户不存在");
        }
        List<Map<String, Object>> mine = new ArrayList<>(), free = new ArrayList<>();
        Set<Integer> held = new HashSet<>();
        for (Policy p : d.policies) {
            if (p.userId == userId) {
                Insurance i = insurance(d, p.insuranceId);
                mine.add(0, map("policyNo", p.policyNo, "name", i.name, "imgUrl", i.imgUrl, "totalModalPremium", i.totalModalPremium));
                if (inForce(p)) {
                    held.add(p.insuranceId);
                }
            }
        }
        double points = member(d, userId).insurancePoint;
        for (Insurance i : d.insurances) {
            int state = held.contains(i.insuranceId) ? 2 : points < i.point ? 1 : 3;
            free.add(map("insuranceId", i.insuranceId, "state", state, "name", i.name, "imgUrl", i.imgUrl,
                    "totalModalPremium", i.totalModalPremium));
        }
        return ok(map("mySurList", mine, "surList", free), "查询成功");
    }

    static Insurance insurance(Data d, int id) {
        for (Insurance i : d.insurances) {
            if (i.insuranceId == id) {
                return i;
            }
        }
        return null;
    }

    /** Claims a free policy for the insured person of the request, paid with the user's insurance points. */
    static String createPolicy(State st, JsonObject body) throws Exception {
        Data d = st.welfare;
        JsonArray insured = body.has("insuredList") ? body.getAsJsonArray("insuredList") : new JsonArray();
        Insurance ins = body.has("policyBaseInfo")
                ? insurance(d, body.getAsJsonObject("policyBaseInfo").get("insuranceId").getAsInt()) : null;
        if (ins == null || insured.size() != 1) {
            return fail("保险不存在");
        }
        JsonObject who = insured.get(0).getAsJsonObject();
        Account a = st.byId(who.get("userId").getAsInt());
        if (a == null) {
            return fail("用户不存在");
        }
        Policy p = new Policy();
        p.userId = a.userId;
        p.insuranceId = ins.insuranceId;
        p.birthday = who.get("birthday").getAsString();
        p.certificateNo = who.get("certificateNo").getAsString();
        p.mobileTelephone = who.get("mobileTelephone").getAsString();
        p.personnelName = who.get("personnelName").getAsString();
        p.sexCode = who.get("sexCode").getAsString();
        if (!p.birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail("请选择出生日期");
        }
        Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
        born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(p.birthday));
        born.add(Calendar.YEAR, 81);
        if (born.before(now) || new SimpleDateFormat("yyyy-MM-dd").parse(p.birthday).after(now.getTime())) {
            return fail("被保险人年龄须在0-80周岁");
        }
        for (Policy q : d.policies) {
            if (q.insuranceId == ins.insuranceId && inForce(q)
                    && (q.certificateNo.equalsIgnoreCase(p.certificateNo) || q.mobileTelephone.equals(p.mobileTelephone))) {
                return fail("已领取过相同保险,保期未过,暂时无法领取");
            }
        }
        Member m = member(d, a.userId);
        if (m.insurancePoint < ins.point) {
            return fail("用户保险积分不足");
        }
        m.insurancePoint -= ins.point;
        p.policyNo = String.format("FB%08d", d.nextPolicyNo++);
        p.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        now.add(Calendar.DAY_OF_MONTH, 1);
        p.begin = now.getTimeInMillis();
        now.add(Calendar.MONTH, POLICY_MONTHS);
        p.end = now.getTimeInMillis();
        d.policies.add(p);
        return ok(p.policyNo, "领取成功");
    }

    static String policyDetail(Data d, String policyNo) {
        for (Policy p : d.policies) {
            if (p.policyNo.equals(policyNo)) {
                Insurance i = insurance(d, p.insuranceId);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                Map<String, Object> base = map("policyNumber", p.policyNo, "insuranceTime", p.createTime, "applyPersonnelNum", 1,
                        "totalModalPremium", i.totalModalPremium, "insuranceBeginTime", day.format(new Date(p.begin)),
                        "insuranceEndTime", day.format(new Date(p.end)), "insuranceId", i.insuranceId, "productCode", i.productCode);
                Map<String, Object> person = map("birthday", p.birthday, "certificateNo", p.certificateNo, "certificateType", "01",
                        "personnelName", p.personnelName, "sexCode", p.sexCode, "mobileTelephone", p.mobileTelephone, "userId", p.userId);
                return ok(map("policyBaseInfo", base, "groupInfo", map("groupCertificateNo", p.certificateNo, "groupCertificateType", "01"),
                        "insuredList", Collections.singletonList(person), "productList", new ArrayList<>()), "查询成功");
            }
        }
        return fail("保单不存在");
    }

    /** Why the user can't take this article's red envelope, or null. */
    static String canTake(State st, News n, int userId) {
        if (n.receivers.contains(userId)) {
            return "不可再次领取该新闻红包";
        }
        return RedApi.unavailable(RedApi.redbag(st.red, n.redbagId));
    }

    /** The red envelope of a news article (callType 2): once per reader, while the envelope lasts. */
    static String newsRed(State st, StubServer.Call c) {
        Account a = st.byId(RedApi.num(c, "userId", 0));
        News n = news(st.welfare, RedApi.num(c, "newsId", 0));
        if (a == null || n == null) {
            return fail("参数错误");
        }
        String why = canTake(st, n, a.userId);
        if (why != null) {
            return fail(why);
        }
        RedApi.Redbag b = RedApi.redbag(st.red, n.redbagId);
        RedApi.UserRed u = RedApi.take(st.red, a.userId, b, b.storeId);
        n.receivers.add(a.userId);
        return ok(map("userRedbagId", u.userRedbagId, "redbagType", b.type, "redbagMoney", u.redbagMoney,
                "storeName", b.storeName, "redbagName", b.redbagName), "恭喜您抢到一个红包");
    }

    static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }
}
