package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import stubserver.State.Account;
import stubserver.State.City;

import java.util.Map;

/** Start and account: SMS codes, register, quick login, the IM token and IP location. */
public class AccountApi {

    /** SMS code types (the app's VerificationCodeConstant). */
    static final String REGISTER = "1", QUICK_LOGIN = "7";

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/checkcode/getCode", c -> getCode(st, c.str("phone"), c.str("type")));
        s.route("/user/app/user/register/register", c -> register(st, c));
        s.route("/user/app/Vlogin/shortcut/login", c -> quickLogin(st, c));
        s.route("/user/app/rongyun/getToken", c -> imToken(st, c));
        s.route("/cityjson", c -> {
            City city = st.cities.containsKey(c.ip) ? st.cities.get(c.ip) : st.defaultCity;
            c.contentType = "text/javascript;charset=utf-8";
            return "var returnCitySN = " + StubServer.GSON.toJson(map("cip", c.ip, "cid", city.cid, "cname", city.cname)) + ";";
        });
    }

    static String getCode(State st, String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        boolean known = st.accounts.containsKey(phone);
        if (REGISTER.equals(type) && known) {
            return fail("该手机号已注册");
        }
        if (!known && java.util.Arrays.asList(QUICK_LOGIN, SettingsApi.PAY_PASS, SettingsApi.FORGET_PASS, SettingsApi.SET_PASS).contains(type)) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", st.smsRandom.nextInt(1000000));
        st.codes.put(phone + "/" + type, code);
        StubServer.log("SMS to " + phone + ": code " + code + " (type " + type + ")");
        return ok(null, "验证码已发送");
    }

    /** True once: the code matches the last one sent to phone for type, which is then used up. */
    static boolean useCode(State st, String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code == null || !code.equals(st.codes.get(key))) {
            return false;
        }
        st.codes.remove(key);
        return true;
    }

    static String register(State st, StubServer.Call c) {
        String phone = c.str("userPhone");
        if (phone == null || st.accounts.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (!useCode(st, phone, REGISTER, c.str("code"))) {
            return fail("验证码错误");
        }
        Account a = new Account();
        a.userId = st.nextUserId++;
        a.userPhone = phone;
        a.password = c.str("password");
        a.nickName = "用户" + phone.substring(phone.length() - 4);
        st.accounts.put(phone, a);
        return ok(null, "注册成功");
    }

    static String quickLogin(State st, StubServer.Call c) {
        Account a = st.accounts.get(c.str("userPhone"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        // A relaunch logs in again with the token of the account's last login instead of a code.
        boolean byToken = a.token != null && a.token.equals(c.str("token"));
        if (!byToken && !useCode(st, a.userPhone, QUICK_LOGIN, c.str("checkCode"))) {
            return fail("验证码错误");
        }
        return SettingsApi.login(st, c, a);
    }

    /** The user record a login answers with (the app's LoginRes.DataBean). */
    static Map<String, Object> loginData(Account a) {
        return map("userId", a.userId, "userPhone", a.userPhone, "nickName", a.nickName, "userIcon", a.userIcon,
                "token", a.token, "ryToken", a.ryToken == null ? "" : a.ryToken,
                "payPassFlag", a.payPass != null && !a.payPass.isEmpty(),
                "isPd", a.password != null && !a.password.isEmpty(), "awardStatus", a.awardStatus, "UserMoney", a.money);
    }

    /** GET .../getToken/{userId}: the IM token of the logged-in user, made on first request. */
    static String imToken(State st, StubServer.Call c) {
        Account a = st.user(c.session);
        if (a == null || !String.valueOf(a.userId).equals(c.rest)) {
            return fail("请先登录");
        }
        if (a.ryToken == null) {
            a.ryToken = "im-" + a.userId + "-" + st.randomHex(24);
        }
        return ok(map("userId", a.userId, "token", a.ryToken), "获取成功");
    }
}
