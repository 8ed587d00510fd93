/**
 * The back-end stand-in's user endpoints: profile, follows, sign-in, do-not-disturb, guild, official
 * messages, recharge, and the client config, switches and popups of the main screen.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.flag;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiUser {
    private ApiUser() {
    }

    private static final long DAY = 24L * 3600 * 1000;

    static void register(BackendServer s) {
        // main screen: popup, event list, client config, switches, levels, recharge state, bury points
        s.route("q102/newhotrank", r -> {
            JsonObject active = s.state.getAsJsonObject("active").deepCopy();
            active.addProperty("img", abs(s, str(active, "img", "")));
            active.addProperty("url", abs(s, str(active, "url", "")));
            return active;
        });
        s.route("q101/activecolumn", r -> {
            int page = Math.max(1, Views.parseInt(r.get("cpi")));
            List<JsonObject> columns = objects(s.array("activeColumns"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(columns.size(), page * 10); i++) {
                JsonObject m = columns.get(i).deepCopy();
                m.addProperty("url", abs(s, str(m, "url", "")));
                list.add(m);
            }
            return list;
        });
        s.route("clientconfig/getConfig", r -> {
            JsonArray list = s.array("clientConfig").deepCopy();
            for (JsonObject c : objects(list)) {
                if (!c.has("list")) continue;
                for (JsonObject e : objects(c.getAsJsonArray("list"))) e.addProperty("url", abs(s, str(e, "url", "")));
            }
            return list;
        });
        s.route("q100/switchs", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("switchs", ApiLive.switchOn(s, r.get("posi")));
            return m;
        });
        s.route("live/limitGameLv", r -> s.state.getAsJsonObject("limits"));
        s.route("activity/isRecharge", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject m = new JsonObject();
            m.addProperty("isRecharge", flag(u, "recharged"));
            return m;
        });
        s.route("user/auth/saveBuryPointMsg", r -> {
            if (!s.state.has("buryPoints")) s.state.add("buryPoints", new JsonArray());
            s.array("buryPoints").add(r.get("buryPointMsg"));
            return new JsonObject();
        });
        s.route("user/liveListStatistics", r -> {
            JsonObject stats = s.state.getAsJsonObject("statistics");
            String key = r.get("type") + ":" + r.get("posi");
            stats.addProperty(key, num(stats, key, 0) + 1);
            return new JsonObject();
        });

        s.route("user/getUserInfo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            return u == null ? new BackendServer.Refusal(4004, "用戶不存在") : Views.userInfo(s, u);
        });

        // do-not-disturb: type 1 on, 0 off
        s.route("user/setDisturbance", r -> {
            JsonObject u = s.user(Views.parseInt(r.get("uid")));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int type = Views.parseInt(r.get("type")) == 1 ? 1 : 0;
            u.addProperty("is_disturbance", type);
            JsonObject m = new JsonObject();
            m.addProperty("is_disturbance", type);
            return m;
        });

        // follow (action follow) or unfollow (action cancel) to_uid; the reply is used whole:
        // data says it was done, yaMedals that the follow earned the fans medal (the first fan of a day)
        s.route("user/follow", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject target = s.user(Views.parseInt(r.get("to_uid")));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (target == null) return new BackendServer.Refusal(4004, "用戶不存在");
            if (uid(u) == uid(target)) return new BackendServer.Refusal(4000, "不能關注自己");
            JsonArray follows = ints(u, "follows");
            boolean done;
            boolean medal = false;
            if (r.get("action").equals("cancel")) {
                done = Views.remove(follows, uid(target));
            } else {
                done = !contains(follows, uid(target));
                if (done) {
                    follows.add(uid(target));
                    String today = Views.day(System.currentTimeMillis());
                    medal = !today.equals(str(u, "medal_day", ""));
                    if (medal) u.addProperty("medal_day", today);
                }
            }
            JsonObject whole = new JsonObject();
            whole.addProperty("data", done);
            whole.addProperty("yaMedals", medal);
            return new BackendServer.Whole(whole);
        });

        // daily sign-in: keepOn days in a row (a 7-day cycle), once per day
        s.route("user/signinLog", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject status = new JsonObject();
            status.addProperty("keepOn", String.valueOf(keepOn(u)));
            status.addProperty("isTodaySignIn", signedToday(u));
            JsonObject m = new JsonObject();
            m.add("status", status);
            m.add("items", signItems(s));
            return m;
        });
        s.route("user/signin", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (signedToday(u)) return new BackendServer.Refusal(4005, "今天已經簽到過了");
            int day = keepOn(u);
            int coins = s.array("signRewards").get(day).getAsInt();
            u.addProperty("keepOn", day + 1);
            u.addProperty("last_sign", Views.day(System.currentTimeMillis()));
            u.addProperty("coin", num(u, "coin", 0) + coins);
            JsonObject m = new JsonObject();
            m.addProperty("keepOn", String.valueOf(day + 1));
            m.addProperty("coins", String.valueOf(coins));
            m.addProperty("coin", String.valueOf(num(u, "coin", 0)));
            return m;
        });

        // the hottest live anchor the user does not follow yet
        s.route("user/fineQualityAnchor", r -> {
            int uid = r.getInt("uid");
            List<JsonObject> rooms = Views.liveRooms(s);
            rooms.removeIf(room -> follows(s, uid, room.get("auid").getAsInt()) || room.get("auid").getAsInt() == uid
                    || !str(room, "password", "").isEmpty());
            rooms.sort(Comparator.comparingInt((JsonObject room) -> num(room, "hot", 0)).reversed());
            return rooms.isEmpty() ? new BackendServer.Refusal(4004, "暫無推薦主播") : Views.liveModel(s, rooms.get(0));
        });

        // may uid message (type 1) or link mic with (type 2) to_uid: members or users of the level may;
        // 401 when the other side is in do-not-disturb, 400 when membership is needed
        s.route("v1/qlive14/isPrivateMsgAndLinkMac", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject target = s.user(r.getInt("to_uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (target == null) return new BackendServer.Refusal(401, "用戶不存在");
            if (num(target, "is_disturbance", 0) == 1) return new BackendServer.Refusal(401, "對方開啟了勿擾模式");
            JsonObject limits = s.state.getAsJsonObject("limits");
            int level = r.getInt("type") == 2 ? num(limits, "msg_level", 0) : num(limits, "private_msg_level", 0);
            if (!flag(u, "isMember") && num(u, "level", 1) < level) {
                return new BackendServer.Refusal(400, "成為會員或達到 " + level + " 級即可使用");
            }
            return new JsonObject();
        });

        // the user's guild role: 0 none, 1 member, 2 manager, 3 president
        s.route("organize/getOrganizeUserType", r -> {
            int uid = r.getInt("uid");
            JsonObject guild = Views.guildOf(s, uid);
            JsonObject m = new JsonObject();
            m.addProperty("group_id", guild == null ? "" : guild.get("group_id").getAsString());
            m.addProperty("organize_id", guild == null ? "" : guild.get("id").getAsString());
            int type = guild == null ? 0 : guild.get("president").getAsInt() == uid ? 3 : contains(ints(guild, "managers"), uid) ? 2 : 1;
            m.addProperty("organize_user_type", type);
            return m;
        });

        // applications to join the guild the user leads (president or manager)
        s.route("organize/applyList", r -> {
            int uid = r.getInt("uid");
            JsonArray list = new JsonArray();
            JsonObject guild = Views.guildOf(s, uid);
            if (guild == null || (guild.get("president").getAsInt() != uid && !contains(ints(guild, "managers"), uid))) return list;
            for (JsonObject apply : objects(s.array("applies"))) {
                if (!apply.get("guild").getAsString().equals(guild.get("id").getAsString())) continue;
                JsonObject u = s.user(apply.get("uid").getAsInt());
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(uid(u)));
                m.addProperty("nickname", str(u, "nickname", ""));
                m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                m.addProperty("level", num(u, "level", 1));
                m.addProperty("unreadCount", 0);
                list.add(m);
            }
            return list;
        });

        // official messages, newest first, and how many the user has not read
        s.route("q100/systemmsg", r -> {
            List<JsonObject> messages = objects(s.array("official"));
            messages.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject m : messages) {
                JsonObject v = m.deepCopy();
                v.addProperty("pubtime", m.get("time").getAsLong() / 1000);
                v.addProperty("init_time", Views.date(m.get("time").getAsLong()));
                v.remove("time");
                list.add(v);
            }
            return list;
        });
        s.route("q100/unreadSystemmsg", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int read = num(u, "official_read", 0);
            int unread = 0;
            for (JsonObject m : objects(s.array("official"))) if (m.get("id").getAsInt() > read) unread++;
            return unread;
        });

        // the special gift bag (once per user) and Google Play purchases (each receipt once)
        s.route("activity/getBagInfo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject bag = s.state.getAsJsonObject("giftBags").getAsJsonObject(r.get("sign"));
            if (bag == null) return new BackendServer.Refusal(4004, "禮包不存在");
            if (u != null && bought(u, bag.get("google_id").getAsString())) return new BackendServer.Refusal(4007, "禮包已購買");
            JsonObject info = new JsonObject();
            info.addProperty("title", bag.get("title").getAsString());
            JsonArray prizes = new JsonArray();
            for (JsonObject p : objects(bag.getAsJsonArray("prize"))) {
                JsonObject v = new JsonObject();
                v.addProperty("desc", p.get("desc").getAsString());
                v.addProperty("pic", abs(s, str(p, "pic", "")));
                prizes.add(v);
            }
            info.add("prize", prizes);
            JsonObject amount = new JsonObject();
            amount.addProperty("google_id", bag.get("google_id").getAsString());
            info.add("amount", amount);
            JsonObject m = new JsonObject();
            m.add("info", info);
            return m;
        });
        s.route("pay/googlepaytransaction", r -> {
            JsonObject u = s.user(Views.parseInt(r.get("uid")));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject products = s.state.getAsJsonObject("products");
            if (!products.has(r.get("sku"))) return new BackendServer.Refusal(4008, "未知商品");
            if (r.get("receipt").isEmpty()) return new BackendServer.Refusal(4009, "收據無效");
            for (JsonElement e : s.array("receipts")) {
                if (e.getAsString().equals(r.get("receipt"))) return new BackendServer.Refusal(4010, "此筆訂單已入帳");
            }
            s.array("receipts").add(r.get("receipt"));
            u.addProperty("coin", num(u, "coin", 0) + products.get(r.get("sku")).getAsInt());
            u.addProperty("recharged", true);
            if (!u.has("bought")) u.add("bought", new JsonArray());
            u.getAsJsonArray("bought").add(r.get("sku"));
            JsonObject m = new JsonObject();
            m.addProperty("coin", String.valueOf(num(u, "coin", 0)));
            return m;
        });
    }

    /** Has the user bought this product before? */
    private static boolean bought(JsonObject u, String sku) {
        if (!u.has("bought")) return false;
        for (JsonElement e : u.getAsJsonArray("bought")) if (e.getAsString().equals(sku)) return true;
        return false;
    }

    private static boolean signedToday(JsonObject u) {
        return Views.day(System.currentTimeMillis()).equals(str(u, "last_sign", ""));
    }

    /** Days signed in a row before today: 0 after a missed day or a full 7-day cycle. */
    private static int keepOn(JsonObject u) {
        String last = str(u, "last_sign", "");
        int days = num(u, "keepOn", 0);
        if (signedToday(u)) return days;
        if (!last.equals(Views.day(System.currentTimeMillis() - DAY)) || days >= 7) return 0;
        return days;
    }

    private static JsonArray signItems(BackendServer s) {
        JsonArray items = new JsonArray();
        JsonArray rewards = s.array("signRewards");
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("days", String.valueOf(i + 1));
            item.addProperty("coins", String.valueOf(rewards.get(i).getAsInt()));
            items.add(item);
        }
        return items;
    }
}
