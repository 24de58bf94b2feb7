package stubserver;

import static stubserver.SettingsApi.num;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import stubserver.State.Account;
import stubserver.State.Msg;
import stubserver.State.RealName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Personal centre and profile: app switches, uploads (avatar, ID card photos) and the images they
 * serve, nickname, real-name verification, the fingerprint-pay device, daily sign-in, the invitation
 * page and the message centre.
 */
public class ProfileApi {

    static void install(StubServer s) {
        State st = s.state;
        String base = s.url();
        s.route("/user/app/user/main/switch", c -> st.switches.containsKey(c.rest)
                ? ok(st.switches.get(c.rest), "获取成功") : fail("没有这个开关"));
        s.route("/user/app/Vupload/upload", c -> {
            Account a = st.byId(num(c.str("id")));
            String url = a == null ? null : saveImage(st, base, c.str("img"));
            if (url == null) {
                return fail("头像上传失败");
            }
            a.userIcon = url;
            return ok(url, "上传成功");
        });
        s.route("/user/app/Vupload/uploadImg", c -> {
            String url = saveImage(st, base, c.str("img"));
            return url == null ? fail("图片有误") : ok(map("imgPath", url), "上传成功");
        });
        s.route("/uploads", c -> {
            c.bytes = st.images.get(c.rest);
            if (c.bytes == null) {
                throw new IllegalArgumentException("no image " + c.rest);
            }
            c.contentType = "image/jpeg";
            return "<" + c.bytes.length + " bytes>";
        });
        s.route("/user/app/user/main/updateNickname", c -> {
            Account a = st.accounts.get(c.str("userPhone"));
            String name = c.str("nickName") == null ? "" : c.str("nickName").trim();
            if (a == null) {
                return fail("用户不存在");
            }
            if (name.isEmpty() || name.length() > 16) {
                return fail("昵称应为1到16个字");
            }
            a.nickName = name;
            return ok(null, "修改成功");
        });
        s.route("/user/app/user/pension/findUserAuthenticationInfo", c -> {
            Account a = st.byId(num(c.rest));
            return a == null ? fail("用户不存在") : ok(a.realName == null ? null : realNameData(a), "获取成功");
        });
        s.route("/user/app/user/pension/userPensionAuthentication", c -> realName(st, base, c));
        s.route("/user/app/user/main/getEquipment", c -> fingerprint(st, c, false));
        s.route("/user/app/user/main/updateFingerprint", c -> fingerprint(st, c, true));
        s.route("/user/app/signin/index", c -> signIn(st, c));
        s.route("/user/app/user/message/getUserMessage", c -> {
            int page = Math.max(1, num(c.str("pageIndex"))), size = Math.max(1, num(c.str("pageSize")));
            List<Msg> mine = messages(st, num(c.str("userId")));
            int from = Math.min(mine.size(), (page - 1) * size);
            return ok(mine.subList(from, Math.min(mine.size(), from + size)), "获取成功");
        });
        s.route("/user/app/user/message/getUserMessageCount", c -> {
            int unread = 0;
            for (Msg m : messages(st, num(c.str("userId")))) {
                unread += m.msgStatus == 0 ? 1 : 0;
            }
            return ok(unread, "获取成功");
        });
        s.route("/user/app/user/message/delUserMessage", c -> {
            Msg m = message(st, c);
            if (m == null) {
                return fail("消息不存在");
            }
            st.messages.remove(m);
            return ok(null, "删除成功");
        });
        s.route("/user/app/user/message/updateUserMessageStatus", c -> {
            Msg m = message(st, c);
            if (m == null) {
                return fail("消息不存在");
            }
            m.msgStatus = 1;
            return ok(null, "已读");
        });
    }

    /** Keeps a base64 JPEG/PNG sent by the app; its URL on this server, or null if it is no image. */
    static String saveImage(State st, String base, String img) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img == null ? "" : img);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
        if (!jpeg && !png) {
            return null;
        }
        String name = st.randomHex(16) + (jpeg ? ".jpg" : ".png");
        st.images.put(name, bytes);
        return base + "/uploads/" + name;
    }

    static String realName(State st, String base, StubServer.Call c) {
        Account a = st.byId(num(c.str("userId")));
        if (a == null) {
            return fail("用户不存在");
        }
        if (a.realName != null && a.realName.authenticationStatus != 3) {
            return fail(a.realName.authenticationStatus == 2 ? "您已通过实名认证" : "认证信息已提交,请等待审核");
        }
        RealName r = new RealName();
        r.userName = c.str("userName");
        r.sex = c.str("sex");
        r.userPhone = c.str("userPhone");
        r.cardno = c.str("cardno");
        r.homeAdress = c.str("homeAdress");
        r.mailBox = c.str("mailBox");
        r.cardFace = c.str("cardFace");
        r.cardNoface = c.str("cardNoface");
        if (!uploaded(st, base, r.cardFace) || !uploaded(st, base, r.cardNoface)) {
            return fail("请上传手持身份证照片");
        }
        if (r.userName == null || r.userName.isEmpty() || r.cardno == null || !r.cardno.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return fail("姓名或身份证号码有误");
        }
        r.authenticationStatus = 1;
        a.realName = r;
        return ok(null, "认证信息已提交,请等待审核");
    }

    static boolean uploaded(State st, String base, String url) {
        return url != null && url.startsWith(base + "/uploads/") && st.images.containsKey(url.substring(base.length() + 9));
    }

    static Object realNameData(Account a) {
        RealName r = a.realName;
        return map("userId", a.userId, "userName", r.userName, "sex", r.sex, "userPhone", r.userPhone,
                "cardno", r.cardno, "homeAdress", r.homeAdress, "mailBox", r.mailBox, "cardFace", r.cardFace,
                "cardNoface", r.cardNoface, "authenticationStatus", r.authenticationStatus);
    }

    /** Fingerprint pay is on for one device of a user at a time: the one that last turned it on. */
    static String fingerprint(State st, StubServer.Call c, boolean update) {
        Account a = st.byId(num(c.str("userId")));
        String device = c.str("equipmentq");
        if (a == null || device == null || device.isEmpty()) {
            return fail("用户或设备不存在");
        }
        if (update && num(c.str("fingerprint")) == 1) {
            a.fingerprintDevice = device;
            a.fingerprintClosedDevice = null;
        } else if (update && device.equals(a.fingerprintDevice)) {
            a.fingerprintDevice = null;
            a.fingerprintClosedDevice = device;
        }
        return ok(map("fingerprint", device.equals(a.fingerprintDevice) ? 1 : 0,
                "doclosed", device.equals(a.fingerprintClosedDevice) ? 1 : 0), update ? "修改成功" : "获取成功");
    }

    /** The sign-in page: signs the user in for today (once a day) and shows the run of days in a row. */
    static String signIn(State st, StubServer.Call c) {
        c.contentType = "text/html;charset=utf-8";
        Account a = st.byId(num(c.rest));
        if (a == null) {
            return page("每日签到", "请先登录");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        boolean first = !a.signDays.contains(today);
        if (first) {
            a.signDays.add(today);
        }
        int run = 0;
        long t = System.currentTimeMillis();
        while (a.signDays.contains(day.format(new Date(t - run * 86400000L)))) {
            run++;
        }
        return page("每日签到", (first ? "签到成功" : "今天已经签到过了") + ", 已连续签到 " + run + " 天");
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p id=\"text\">" + text + "</p></body></html>";
    }

    /** A user's messages, newest first. */
    static List<Msg> messages(State st, int userId) {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : st.messages) {
            if (m.userId == userId) {
                mine.add(0, m);
            }
        }
        mine.sort((x, y) -> y.msgSendDate.compareTo(x.msgSendDate));
        return mine;
    }

    static Msg message(State st, StubServer.Call c) {
        for (Msg m : messages(st, num(c.str("userId")))) {
            if (m.msgId == num(c.str("msgId"))) {
                return m;
            }
        }
        return null;
    }
}
