package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;

import stubserver.State.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Start, log in and settings: password and third-party login, forgotten and changed login passwords,
 * binding a phone, the payment password, feedback, consent, the update check, the service phone,
 * the new-user gift and the holiday campaign.
 */
public class SettingsApi {

    /** SMS code types (the app's VerificationCodeConstant) beside AccountApi's. */
    static final String BIND_PHONE = "2", PAY_PASS = "3", FORGET_PASS = "4", SET_PASS = "8";

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/Vlogin/VloginCheck", c -> phoneLogin(st, c));
        s.route("/user/app/Vlogin/third_login", c -> thirdLogin(st, c));
        s.route("/user/app/user/main/forgetLoginPwd", c -> forgetPassword(st, c));
        s.route("/user/app/user/register/editPhone", c -> bindPhone(st, c));
        s.route("/user/app/user/main/updateUserPwd", c -> setPassword(st, c));
        s.route("/user/app/user/main/updateLoginPwd", c -> changePassword(st, c));
        s.route("/user/app/user/main/checkPayPass", c -> {
            Account a = st.byId(num(c.str("userId")));
            if (a == null) {
                return fail("用户不存在");
            }
            return payPassIs(a, c.str("password")) ? ok(1, "支付密码正确") : ok(0, "支付密码错误");
        });
        s.route("/user/app/user/main/updatePayPwd", c -> {
            Account a = st.byId(num(c.str("userId")));
            if (a == null || !payPassIs(a, c.str("oldPassword"))) {
                return fail("旧密码输入错误");
            }
            a.payPass = c.str("newPassword");
            return ok(null, "修改成功");
        });
        s.route("/user/app/user/main/forgetPayPwd", c -> {
            Account a = st.byId(num(c.str("userId")));
            if (a == null || !a.userPhone.equals(c.str("userPhone"))) {
                return fail("手机号与账号不符");
            }
            if (!AccountApi.useCode(st, a.userPhone, PAY_PASS, c.str("code"))) {
                return fail("验证码错误");
            }
            a.payPass = c.str("newPassword");
            return ok(null, "修改成功");
        });
        s.route("/user/app/user/main/feedBack", c -> {
            String content = c.str("content");
            if (st.byId(num(c.str("userId"))) == null || content == null || content.trim().isEmpty()) {
                return fail("反馈失败");
            }
            State.Feedback f = new State.Feedback();
            f.userId = num(c.str("userId"));
            f.content = content;
            st.feedback.add(f);
            return ok(null, "感谢您的反馈");
        });
        s.route("/user/app/Vlogin/getIsconsent", c -> {
            Account a = st.byId(num(c.rest));
            return a == null ? fail("用户不存在") : ok(a.consent ? 1 : 0, "查询成功");
        });
        s.route("/user/app/Vlogin/updateIsconsent", c -> {
            Account a = st.byId(num(c.rest));
            if (a == null) {
                return fail("用户不存在");
            }
            a.consent = true;
            return ok(null, "已同意");
        });
        s.route("/user/app/user/main/getServiceTel", c -> ok(st.serviceTel, "查询成功"));
        s.route("/user/app/user/account/force/update", c -> {
            // rest: versionName/platform
            String current = c.rest.split("/")[0];
            State.Version v = st.version;
            if (v.versionName == null || compare(current, v.versionName) >= 0) {
                return ok(null, "已是最新版本");
            }
            return ok(map("isNewVersion", 1, "forceFlag", v.forceFlag, "appDesc", v.appDesc,
                    "updateUrl", v.updateUrl), "发现新版本 " + v.versionName);
        });
        s.route("/user/activity/selectActivity", c -> {
            Account a = st.byId(num(c.str("userId")));
            if (a == null || st.campaign == null || a.campaignMoney == 0 || a.campaignShown) {
                return fail("暂无活动");
            }
            a.campaignShown = true;
            return ok(map("countMoney", a.campaignMoney, "acImage", st.campaign.acImage), "活动进行中");
        });
        s.route("/user/app/user/redbag/getRedbagsByRegister", c -> giftList(st, c));
        s.route("/user/app/user/redbag/saveRegisterLater", c -> saveGift(st, c));
        s.route("/user/app/user/main/getTaoShopRedbag", c -> {
            Account a = st.byId(num(c.rest));
            if (a == null) {
                return fail("用户不存在");
            }
            a.awardStatus = 1;
            return ok(null, "领取成功");
        });
    }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean payPassIs(Account a, String md5) {
        return a.payPass != null && !a.payPass.isEmpty() && a.payPass.equals(md5);
    }

    /** Compares dotted version names part by part; parts that are not numbers count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Logs the account in on the call's session with a new token and answers its user record. */
    static String login(State st, StubServer.Call c, Account a) {
        a.token = st.randomHex(32);
        st.sessions.put(c.session, a.userId);
        return ok(AccountApi.loginData(a), "登录成功");
    }

    static String phoneLogin(State st, StubServer.Call c) {
        Account a = st.accounts.get(c.str("userPhone"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        if (a.password == null || a.password.isEmpty() || !a.password.equals(c.str("passWord"))) {
            return fail("账号或密码错误");
        }
        return login(st, c, a);
    }

    /** QQ (type 1) or WeChat (type 2): the account of that openId, made on its first sign-in. */
    static String thirdLogin(State st, StubServer.Call c) {
        String openId = c.str("openId");
        if (openId == null || openId.isEmpty()) {
            return fail("授权失败");
        }
        String key = c.str("type") + ":" + openId;
        Account found = null;
        for (Account a : st.accounts.values()) {
            if (key.equals(a.openId)) {
                found = a;
            }
        }
        if (found == null) {
            found = new Account();
            found.userId = st.nextUserId++;
            found.openId = key;
            found.userPhone = "";
            found.nickName = c.str("nickName");
            found.userIcon = c.str("userIcon") == null ? "" : c.str("userIcon");
            st.accounts.put(key, found);
        }
        return login(st, c, found);
    }

    static String forgetPassword(State st, StubServer.Call c) {
        Account a = st.accounts.get(c.str("userPhone"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        String pass = c.str("newPassword");
        if (pass == null || !pass.equals(c.str("password"))) {
            return fail("两次输入的密码不一致");
        }
        if (!AccountApi.useCode(st, a.userPhone, FORGET_PASS, c.str("code"))) {
            return fail("验证码错误");
        }
        a.password = pass;
        return ok(null, "密码已重置");
    }

    /**
     * Binds a phone to the (third-party) account userId. A phone that already has an account takes
     * that account over: the third-party sign-in moves to it and its user id is answered.
     */
    static String bindPhone(State st, StubServer.Call c) {
        Account a = st.byId(num(c.str("userId")));
        String phone = c.str("userPhone");
        if (a == null) {
            return fail("请先登录");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (!AccountApi.useCode(st, phone, BIND_PHONE, c.str("code"))) {
            return fail("验证码错误");
        }
        Account owner = st.accounts.get(phone);
        if (owner != null && owner != a) {
            owner.openId = a.openId;
            owner.password = c.str("password");
            st.accounts.values().remove(a);
            for (Map.Entry<String, Integer> e : st.sessions.entrySet()) {
                if (e.getValue() == a.userId) {
                    e.setValue(owner.userId);
                }
            }
            return ok(owner.userId, "绑定成功");
        }
        st.accounts.values().remove(a);
        a.userPhone = phone;
        a.password = c.str("password");
        st.accounts.put(phone, a);
        return ok(a.userId, "绑定成功");
    }

    /** Sets a login password with an SMS code (accounts that log in by code have none). */
    static String setPassword(State st, StubServer.Call c) {
        Account a = st.byId(num(c.str("userId")));
        if (a == null || !a.userPhone.equals(c.str("userPhone"))) {
            return fail("手机号与账号不符");
        }
        if (!AccountApi.useCode(st, a.userPhone, SET_PASS, c.str("code"))) {
            return fail("验证码错误");
        }
        a.password = c.str("newPassword");
        return ok(null, "密码设置成功");
    }

    static String changePassword(State st, StubServer.Call c) {
        Account a = st.accounts.get(c.str("userPhone"));
        if (a == null || a.password == null || !a.password.equals(c.str("oldPassword"))) {
            return fail("旧密码错误");
        }
        String pass = c.str("newPassword");
        if (pass == null || !pass.equals(c.str("password"))) {
            return fail("两次输入的新密码不一致");
        }
        a.password = pass;
        return ok(null, "密码修改成功,请重新登录");
    }

    /** The new-user red envelopes, nearest first, one page; distance in metres from mapX/mapY. */
    static String giftList(State st, StubServer.Call c) {
        double x = Double.parseDouble(c.str("mapX")), y = Double.parseDouble(c.str("mapY"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (RedApi.Redbag r : st.red.redbags) {
            if (!r.gift) {
                continue;
            }
            double dx = (Double.parseDouble(r.mapX) - x) * 111320 * Math.cos(Math.toRadians(y)),
                    dy = (Double.parseDouble(r.mapY) - y) * 110540;
            all.add(map("redbagId", r.redbagId, "storeId", r.storeId, "storeName", r.storeName,
                    "redbagName", r.redbagName, "imgUrl", r.imgUrl, "type", r.type, "avail", r.avail,
                    "conditionMoney", r.conditionMoney, "distance", Math.round(Math.hypot(dx, dy))));
        }
        all.sort((p, q) -> Long.compare((Long) p.get("distance"), (Long) q.get("distance")));
        int size = Math.max(1, num(c.str("pageSize"))), from = (Math.max(1, num(c.str("pageIndex"))) - 1) * size;
        return ok(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), "查询成功");
    }

    /** Takes the chosen new-user red envelopes (once per account): they join the user's envelopes, unclaimed. */
    static String saveGift(State st, StubServer.Call c) {
        Account a = st.byId(num(c.str("userId")));
        if (a == null || a.token == null || !a.token.equals(c.str("token"))) {
            return fail("请先登录");
        }
        if (a.awardStatus != 0) {
            return fail("新人红包已领取");
        }
        List<RedApi.Redbag> chosen = new ArrayList<>();
        for (JsonElement e : c.json.getAsJsonArray("redbags")) {
            RedApi.Redbag r = RedApi.redbag(st.red, e.getAsJsonObject().get("id").getAsInt());
            if (r != null && r.gift) {
                chosen.add(r);
            }
        }
        if (chosen.isEmpty()) {
            return fail("请选择红包");
        }
        for (RedApi.Redbag r : chosen) {
            RedApi.take(st.red, a.userId, r, r.storeId);
        }
        a.awardStatus = 1;
        return ok(null, "领取成功");
    }
}
