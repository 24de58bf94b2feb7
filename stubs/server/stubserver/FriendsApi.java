package stubserver;

import static stubserver.SettingsApi.num;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;

import stubserver.State.Account;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends (乐友): searching users by phone, matching contacts, friend requests and their answers,
 * the friends list with remark names, deleting, and red envelopes handed to a friend in a chat
 * (one of the sender's claimed envelopes; a cash one is paid from the sender's balance and booked
 * to the receiver's when opened). The app names the users by ids in the requests (no session).
 */
public class FriendsApi {

    /** Link status: request waiting, friends, refused. */
    public static final int PENDING = 0, FRIENDS = 1, REFUSED = -1;

    /** A friend request and, once accepted, the friendship (the app's leyouId). */
    public static class Link {
        public int leyouId, userSendId, userReceiveId, status;
        /** Remark names: the sender's for the receiver, the receiver's for the sender. */
        public String sendMemo = "", receiveMemo = "";
    }

    /** An envelope handed over in a chat, until the receiver opens it. */
    public static class ChatRed {
        public int userRedbagId, fromUserId, toUserId;
        public boolean received;
    }

    /** The area's part of the server state. */
    public static class Data {
        public List<Link> links = new ArrayList<>();
        public Map<Integer, ChatRed> chatReds = new LinkedHashMap<>();
        public int nextLeyouId = 1;
    }

    static void install(StubServer s) {
        State st = s.state;
        s.route("/user/app/leyou/search", c -> search(st, c.rest));
        s.route("/user/app/user/main/getfriendsByPhone", c -> byPhones(st, c));
        s.route("/user/app/leyou/request/save", c -> request(st, c));
        s.route("/user/app/leyou/findRequest", c -> requests(st, c.rest));
        s.route("/user/app/leyou/request/handle", c -> answer(st, c));
        s.route("/user/app/leyou/list", c -> list(st, c.rest));
        s.route("/user/app/leyou/detail", c -> detail(st, c));
        s.route("/user/app/leyou/info", c -> info(st, c));
        s.route("/user/app/leyou/delete", c -> delete(st, c.rest));
        s.route("/user/app/leyou/updateMemo", c -> memo(st, c));
        s.route("/user/app/leyou/redbag/send", c -> sendRed(st, c.rest));
        s.route("/user/app/leyou/redbag/receive", c -> receiveRed(st, c.rest));
    }

    static Account user(State st, String id) {
        return st.byId(num(id));
    }

    /** The accepted or waiting link between two users, or null. */
    static Link link(State st, int a, int b, int status) {
        for (Link l : st.friends.links) {
            if (l.status == status && (l.userSendId == a && l.userReceiveId == b || l.userSendId == b && l.userReceiveId == a)) {
                return l;
            }
        }
        return null;
    }

    static Link byLeyouId(State st, int leyouId) {
        for (Link l : st.friends.links) {
            if (l.leyouId == leyouId) {
                return l;
            }
        }
        return null;
    }

    /** The remark name that user owner gave the other side of l. */
    static String memoOf(Link l, int owner) {
        return l.userSendId == owner ? l.sendMemo : l.receiveMemo;
    }

    static String search(State st, String phone) {
        Account a = st.accounts.get(phone);
        if (a == null) {
            return fail("该用户不存在");
        }
        return ok(map("userId", a.userId, "nickName", a.nickName, "userPhone", a.userPhone, "userIcon", a.userIcon), "查询成功");
    }

    /** The registered users among the phones sent, marked leYou when already friends. */
    static String byPhones(State st, StubServer.Call c) {
        int me = num(c.str("userId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonElement phones = c.json.get("phones");
        if (phones == null || !phones.isJsonArray()) {
            return fail("参数错误");
        }
        for (JsonElement p : phones.getAsJsonArray()) {
            Account a = st.accounts.get(p.getAsString());
            if (a == null || a.userId == me) {
                continue;
            }
            Link l = link(st, me, a.userId, FRIENDS);
            rows.add(map("leyouId", l == null ? 0 : l.leyouId, "userPhone", a.userPhone, "userIcon", a.userIcon,
                    "userId", a.userId, "nickName", a.nickName, "leYou", l != null, "note", l == null ? "" : memoOf(l, me)));
        }
        return ok(rows, "查询成功");
    }

    static String request(State st, StubServer.Call c) {
        Account from = user(st, c.str("userSendId")), to = user(st, c.str("userReceiveId"));
        if (from == null || to == null) {
            return fail("用户不存在");
        }
        if (from == to) {
            return fail("不能添加自己为好友");
        }
        if (link(st, from.userId, to.userId, FRIENDS) != null) {
            return fail("你们已经是好友了");
        }
        if (link(st, from.userId, to.userId, PENDING) != null) {
            return fail("好友请求已发送,请等待对方处理");
        }
        Link l = new Link();
        l.leyouId = st.friends.nextLeyouId++;
        l.userSendId = from.userId;
        l.userReceiveId = to.userId;
        st.friends.links.add(l);
        return ok(null, "请求已发送");
    }

    /** The requests waiting for the user's answer; userReceiveId names the other side (the sender). */
    static String requests(State st, String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Link l : st.friends.links) {
            Account from = st.byId(l.userSendId);
            if (l.status == PENDING && l.userReceiveId == num(userId) && from != null) {
                rows.add(map("leyouId", l.leyouId, "userReceiveId", from.userId, "nickName", from.nickName, "userIcon", from.userIcon));
            }
        }
        return ok(rows, "查询成功");
    }

    static String answer(State st, StubServer.Call c) {
        Link l = byLeyouId(st, num(c.str("id")));
        if (l == null) {
            return fail("请求不存在");
        }
        if (l.status != PENDING) {
            return fail("该请求已处理");
        }
        l.status = num(c.str("isAgree")) == 1 ? FRIENDS : REFUSED;
        return ok(null, l.status == FRIENDS ? "添加成功" : "已拒绝");
    }

    /** The user's friends, each named by the user's remark for them, else their nickname. */
    static String list(State st, String userId) {
        int me = num(userId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Link l : st.friends.links) {
            if (l.status != FRIENDS || l.userSendId != me && l.userReceiveId != me) {
                continue;
            }
            Account f = st.byId(l.userSendId == me ? l.userReceiveId : l.userSendId);
            String memo = memoOf(l, me);
            rows.add(map("leyouId", l.leyouId, "userReceiveId", f.userId, "nickName", memo.isEmpty() ? f.nickName : memo,
                    "userPhone", f.userPhone, "userIcon", f.userIcon));
        }
        return ok(rows, "查询成功");
    }

    /** POST {leyouId, userId: the friend}: the friend's own profile. */
    static String detail(State st, StubServer.Call c) {
        Link l = byLeyouId(st, num(c.str("leyouId")));
        Account f = user(st, c.str("userId"));
        if (l == null || l.status != FRIENDS || f == null || l.userSendId != f.userId && l.userReceiveId != f.userId) {
            return fail("好友不存在");
        }
        return ok(map("userId", f.userId, "nickName", f.nickName, "userPhone", f.userPhone, "userIcon", f.userIcon,
                "memoName", memoOf(l, l.userSendId == f.userId ? l.userReceiveId : l.userSendId)), "查询成功");
    }

    /** POST {userId: me, friendId}: how the chat names a user, with my remark for them if friends. */
    static String info(State st, StubServer.Call c) {
        int me = num(c.str("userId"));
        Account f = user(st, c.str("friendId"));
        if (f == null) {
            return fail("用户不存在");
        }
        Link l = link(st, me, f.userId, FRIENDS);
        return ok(map("userId", f.userId, "nickName", f.nickName, "userIcon", f.userIcon,
                "memoName", l == null ? "" : memoOf(l, me)), "查询成功");
    }

    static String delete(State st, String leyouId) {
        Link l = byLeyouId(st, num(leyouId));
        if (l == null || l.status != FRIENDS) {
            return fail("好友不存在");
        }
        st.friends.links.remove(l);
        return ok(null, "删除成功");
    }

    /** POST {leyouId, userId: the friend, memoName}: the other side's remark for that friend. */
    static String memo(State st, StubServer.Call c) {
        Link l = byLeyouId(st, num(c.str("leyouId")));
        int friend = num(c.str("userId"));
        String memo = c.str("memoName");
        if (l == null || l.status != FRIENDS || l.userSendId != friend && l.userReceiveId != friend) {
            return fail("好友不存在");
        }
        if (memo == null || memo.trim().isEmpty()) {
            return fail("备注不能为空");
        }
        if (l.userReceiveId == friend) {
            l.sendMemo = memo.trim();
        } else {
            l.receiveMemo = memo.trim();
        }
        return ok(null, "修改成功");
    }

    /** GET .../send/{friendId}/{userRedbagId}: hands one of the owner's claimed envelopes to a friend. */
    static String sendRed(State st, String rest) {
        String[] p = rest.split("/");
        Account to = p.length == 2 ? user(st, p[0]) : null;
        RedApi.UserRed u = p.length == 2 ? userRed(st, num(p[1])) : null;
        if (to == null || u == null || u.deleted || RedApi.status(st.red, u) != RedApi.CLAIMED) {
            return fail("红包不可赠送");
        }
        Account from = st.byId(u.userId);
        if (link(st, from.userId, to.userId, FRIENDS) == null) {
            return fail("对方不是您的好友");
        }
        if (cash(st, u)) {
            if (from.money < u.redbagMoney) {
                return fail("余额不足");
            }
            WalletApi.book(st, from, 1, u.redbagMoney, "乐友红包-" + to.nickName);
        }
        u.deleted = true;
        ChatRed r = new ChatRed();
        r.userRedbagId = u.userRedbagId;
        r.fromUserId = from.userId;
        r.toUserId = to.userId;
        st.friends.chatReds.put(r.userRedbagId, r);
        return ok(null, "红包已发送");
    }

    /** GET .../receive/{userRedbagId}: the friend it was sent to takes it, once. */
    static String receiveRed(State st, String userRedbagId) {
        ChatRed r = st.friends.chatReds.get(num(userRedbagId));
        if (r == null) {
            return fail("红包不存在");
        }
        if (r.received) {
            return fail("红包已领取");
        }
        RedApi.UserRed u = userRed(st, r.userRedbagId);
        Account to = st.byId(r.toUserId);
        r.received = true;
        u.userId = to.userId;
        u.deleted = false;
        if (cash(st, u)) {
            WalletApi.book(st, to, 0, u.redbagMoney, "乐友红包-" + st.byId(r.fromUserId).nickName);
        }
        return ok(null, "领取成功");
    }

    static RedApi.UserRed userRed(State st, int userRedbagId) {
        for (RedApi.UserRed u : st.red.userReds) {
            if (u.userRedbagId == userRedbagId) {
                return u;
            }
        }
        return null;
    }

    /** Cash envelopes went to the balance when claimed, so they travel as money. */
    static boolean cash(State st, RedApi.UserRed u) {
        RedApi.Redbag b = RedApi.redbag(st.red, u.redbagId);
        return b != null && (b.type == RedApi.CASH || b.type == RedApi.LUCKY);
    }
}
