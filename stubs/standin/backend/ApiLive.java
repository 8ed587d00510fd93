/** The back-end stand-in's live endpoints: home lists, rooms, blacklists, ranks, gift history, search. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.flag;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.liveModel;
import static standin.backend.Views.liveModels;
import static standin.backend.Views.liveRoomOf;
import static standin.backend.Views.liveRooms;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiLive {
    private ApiLive() {
    }

    private static final long DAY = 24L * 3600 * 1000;

    static void register(BackendServer s) {
        s.route("q100/lunbo", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : objects(s.array("banners"))) {
                JsonObject m = b.deepCopy();
                m.addProperty("img", abs(s, str(b, "img", "")));
                m.addProperty("href", abs(s, str(b, "href", "")));
                list.add(m);
            }
            return list;
        });

        // rm hot, xx newest, gz followed anchors, xr newcomers (level below 10); others: every live room
        s.route("live/livelist", r -> {
            int uid = r.getInt("uid");
            String posi = r.get("posi");
            List<JsonObject> rooms = liveRooms(s);
            if (posi.equals("gz")) rooms.removeIf(room -> !follows(s, uid, room.get("auid").getAsInt()));
            if (posi.equals("xr")) rooms.removeIf(room -> num(s.user(room.get("auid").getAsInt()), "level", 1) >= 10);
            if (posi.equals("xx")) rooms.sort(Comparator.comparingLong((JsonObject room) -> room.get("time").getAsLong()).reversed());
            else rooms.sort(Comparator.comparingInt((JsonObject room) -> num(room, "hot", 0)).reversed());
            int limit = r.getInt("limit");
            if (limit > 0 && rooms.size() > limit) rooms = rooms.subList(0, limit);
            return liveModels(s, rooms);
        });

        // recommended rooms: live anchors the user does not follow yet, newest first
        s.route("live/newFollowList", r -> {
            int uid = r.getInt("uid");
            List<JsonObject> rooms = liveRooms(s);
            rooms.removeIf(room -> follows(s, uid, room.get("auid").getAsInt()));
            rooms.sort(Comparator.comparingLong((JsonObject room) -> room.get("time").getAsLong()).reversed());
            return liveModels(s, rooms);
        });

        // users with a known place, nearest first when the caller's place is known
        s.route("live/nearbyList", r -> {
            int uid = r.getInt("uid");
            Double lat = coordinate(r.get("latitude"));
            Double lon = coordinate(r.get("longitude"));
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : objects(s.array("users"))) if (uid(u) != uid && u.has("lat")) users.add(u);
            if (lat != null && lon != null) users.sort(Comparator.comparingDouble(u -> km(lat, lon, u)));
            JsonArray list = new JsonArray();
            for (JsonObject u : users) {
                JsonObject room = liveRoomOf(s, uid(u));
                JsonObject m = room != null ? liveModel(s, room) : new JsonObject();
                if (room == null) {
                    m.add("host", Views.host(s, u));
                    m.add("lbs", Views.lbs(u));
                }
                m.addProperty("uid", String.valueOf(uid(u)));
                m.addProperty("nickname", str(u, "nickname", ""));
                m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                m.addProperty("state", num(u, "status", 0) > 0 ? "在線" : "離線");
                m.addProperty("online", num(u, "status", 0) > 0 ? 1 : 0);
                m.addProperty("online_live", room != null ? 1 : 0);
                m.addProperty("distance", lat == null || lon == null ? "" : String.format(java.util.Locale.ROOT, "%.1f", km(lat, lon, u)));
                list.add(m);
            }
            return list;
        });

        // close chat: the live rooms open for a close (private) chat
        s.route("qlive/getAnchorList", r -> {
            List<JsonObject> rooms = liveRooms(s);
            rooms.removeIf(room -> !flag(room, "close_chat"));
            return liveModels(s, rooms);
        });

        // users online now (status 1 online, 2 busy, 3 ringing), the caller left out
        s.route("v1/qlive16/getOnlieUserLists", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : objects(s.array("users"))) {
                if (uid(u) == r.getInt("uid") || num(u, "status", 0) == 0) continue;
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(uid(u)));
                m.addProperty("nickname", str(u, "nickname", ""));
                m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                m.addProperty("status", num(u, "status", 0));
                list.add(m);
            }
            return list;
        });

        // gifts the user sent (type send) or received (other types), newest first
        s.route("luckylive/friendSendDetail", r -> {
            int uid = r.getInt("uid");
            boolean send = r.get("type").equals("send");
            List<JsonObject> gifts = objects(s.array("gifts"));
            gifts.sort(Comparator.comparingLong((JsonObject g) -> g.get("time").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject g : gifts) {
                if (g.get(send ? "from" : "to").getAsInt() != uid) continue;
                JsonObject other = s.user(g.get(send ? "to" : "from").getAsInt());
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(uid(other)));
                m.addProperty("avatar", abs(s, str(other, "avatar", "")));
                String gift = g.get("gift").getAsString() + " x" + g.get("count").getAsInt();
                m.addProperty("desctxt", send ? "送給 " + str(other, "nickname", "") + " " + gift : str(other, "nickname", "") + " 送你 " + gift);
                m.addProperty("init_time", Views.date(g.get("time").getAsLong()));
                list.add(m);
            }
            return list;
        });

        // an anchor's room blacklist (command blacklist) and managers (command manager):
        // type search (countNum 1 when dellUid is on it), list, add or del dellUid
        s.route("live/groupmanage", r -> {
            JsonObject anchor = s.user(Views.parseInt(r.get("uid")));
            if (anchor == null) return new BackendServer.Refusal(4004, "主播不存在");
            String command = r.get("command");
            if (!command.equals("blacklist") && !command.equals("manager")) return new BackendServer.Refusal(4000, "未知操作");
            JsonArray members = ints(anchor, command.equals("blacklist") ? "blacklist" : "managers");
            int target = r.getInt("dellUid");
            String type = r.get("type");
            int admin = Views.parseInt(r.get("adminUid"));
            boolean allowed = admin == uid(anchor) || contains(ints(anchor, "managers"), admin);
            if ((type.equals("add") || type.equals("del")) && !allowed) return new BackendServer.Refusal(4003, "沒有管理權限");
            if (type.equals("add") && !contains(members, target)) members.add(target);
            if (type.equals("del")) Views.remove(members, target);
            JsonObject whole = new JsonObject();
            JsonArray data = new JsonArray();
            if (type.equals("search")) {
                whole.addProperty("countNum", contains(members, target) ? 1 : 0);
            } else {
                for (int i = 0; i < members.size(); i++) {
                    JsonObject u = s.user(members.get(i).getAsInt());
                    JsonObject m = new JsonObject();
                    m.addProperty("uid", String.valueOf(uid(u)));
                    m.addProperty("nickname", str(u, "nickname", ""));
                    m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                    m.addProperty("level", num(u, "level", 1));
                    data.add(m);
                }
                whole.addProperty("countNum", data.size());
            }
            whole.add("data", data);
            return new BackendServer.Whole(whole);
        });

        // entering a room: ended rooms, blacklisted viewers and wrong passwords are refused;
        // a manager may pass secret "1" instead of the password
        s.route("live/enterroom", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            if (room == null || !flag(room, "live") || room.get("auid").getAsInt() != Views.parseInt(r.get("auid"))) {
                return new BackendServer.Refusal(4100, "直播已结束");
            }
            int uid = r.getInt("uid");
            JsonObject viewer = s.user(uid);
            if (viewer == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject anchor = s.user(room.get("auid").getAsInt());
            if (contains(ints(anchor, "blacklist"), uid)) return new BackendServer.Refusal(4101, "你已被主播拉黑");
            String password = str(room, "password", "");
            boolean managerPass = r.get("secret").equals("1") && flag(viewer, "isManager");
            if (!password.isEmpty() && !managerPass && !password.equals(r.get("secret"))) {
                return new BackendServer.Refusal(4102, "房間密碼錯誤");
            }
            room.addProperty("watch", num(room, "watch", 0) + 1);
            viewer.addProperty("inRoom", room.get("rid").getAsString());
            JsonObject m = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add(Views.stream(s, room));
            m.add("steamurl", urls);
            m.addProperty("isnowords", contains(ints(anchor, "muted"), uid));
            m.addProperty("isFirstGame", 0);
            m.addProperty("game_type", Views.parseInt(str(room, "game_type", "0")));
            m.addProperty("onPKing", false);
            m.add("redpacketqueue", new JsonArray());
            m.addProperty("isNewAdorable", "0");
            m.addProperty("showNewAdorable", "0");
            m.addProperty("showGrowfund", "0");
            m.addProperty("firstRechargeUrl", flag(viewer, "recharged") ? "" : s.base() + "web/firstRecharge");
            m.addProperty("onimg", "");
            m.addProperty("vipLevel", String.valueOf(num(viewer, "vip_level", 0)));
            m.addProperty("myLevel", String.valueOf(num(viewer, "level", 1)));
            m.addProperty("wapurl", "");
            m.addProperty("uidWatchMin", 0);
            m.addProperty("expireDoubleLevel", 0);
            m.addProperty("followed", follows(s, uid, uid(anchor)));
            m.addProperty("isMember", flag(viewer, "isMember"));
            m.addProperty("isManager", contains(ints(anchor, "managers"), uid));
            m.addProperty("playUpAnimation", false);
            return m;
        });

        // whether the app opens on the live lists: the liveOrChat switch; off answers a refusal
        s.route("v1/qlive14/isLiveOrChat", r -> {
            if (!switchOn(s, "liveOrChat")) return new BackendServer.Refusal(4200, "chat");
            JsonObject m = new JsonObject();
            m.addProperty("live", true);
            return m;
        });

        // hide oneself from the wealth list (VIP level 6 and up)
        s.route("v4/qiyu/setHideRank", r -> setHide(s, r.getInt("uid"), true));
        s.route("v4/qiyu/cancelHideRank", r -> setHide(s, r.getInt("uid"), false));

        // the users who sent gifts to uid, by coins sent
        s.route("user/fansRank", r -> {
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            for (JsonObject g : objects(s.array("gifts"))) {
                if (g.get("to").getAsInt() == r.getInt("uid")) sums.merge(g.get("from").getAsInt(), g.get("coins").getAsInt(), Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> row : mostFirst(sums)) {
                JsonObject m = userRow(s, row.getKey());
                m.addProperty("level", num(s.user(row.getKey()), "level", 1));
                m.addProperty("numval", String.valueOf(row.getValue()));
                list.add(m);
            }
            return list;
        });

        // consume: anchors (utype 2) by gift coins received; recharge: users by gift coins spent (hidden users left out);
        // type daily, week or month; the reply is used whole
        s.route("q101/chart", r -> {
            boolean popularity = r.get("posi").equals("consume");
            long since = System.currentTimeMillis() - period(r.get("type"));
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            for (JsonObject g : objects(s.array("gifts"))) {
                if (g.get("time").getAsLong() < since) continue;
                sums.merge(g.get(popularity ? "to" : "from").getAsInt(), g.get("coins").getAsInt(), Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> row : mostFirst(sums)) {
                JsonObject u = s.user(row.getKey());
                if (popularity ? !str(u, "utype", "1").equals("2") : flag(u, "hide_rank")) continue;
                JsonObject m = userRow(s, row.getKey());
                m.addProperty("numval", String.valueOf(row.getValue()));
                list.add(m);
            }
            return list;
        });

        // PK wins of anchors in the period (type daily, week or month), most first
        s.route("v4/qiyu420/pkChartList", r -> {
            long since = System.currentTimeMillis() - period(r.get("type"));
            Map<Integer, Integer> wins = new LinkedHashMap<>();
            for (JsonObject pk : objects(s.array("pk"))) {
                if (pk.get("time").getAsLong() >= since) wins.merge(pk.get("winner").getAsInt(), 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> row : mostFirst(wins)) {
                JsonObject m = userRow(s, row.getKey());
                m.addProperty("wins", row.getValue());
                list.add(m);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", r.get("type"));
            data.add("list", list);
            return data;
        });

        // users and live rooms whose nickname holds the keyword or whose id is the keyword
        s.route("q101/search", r -> {
            String keyword = r.get("keyword").trim().toLowerCase();
            if (keyword.isEmpty()) return new BackendServer.Refusal(4000, "請輸入暱稱或 ID");
            JsonArray users = new JsonArray();
            JsonArray rooms = new JsonArray();
            Set<Integer> found = new HashSet<>();
            for (JsonObject u : objects(s.array("users"))) {
                if (String.valueOf(uid(u)).equals(keyword) || str(u, "nickname", "").toLowerCase().contains(keyword)) {
                    users.add(Views.userInfo(s, u));
                    found.add(uid(u));
                }
            }
            for (JsonObject room : liveRooms(s)) {
                if (found.contains(room.get("auid").getAsInt()) || room.get("rid").getAsString().equals(keyword)) {
                    rooms.add(liveModel(s, room));
                }
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.add("rooms", rooms);
            return data;
        });
    }

    static boolean switchOn(BackendServer s, String name) {
        JsonObject switches = s.state.getAsJsonObject("switchs");
        return switches.has(name) && switches.get(name).getAsBoolean();
    }

    private static Object setHide(BackendServer s, int uid, boolean hide) {
        JsonObject u = s.user(uid);
        if (u == null) return new BackendServer.Refusal(401, "請先登入");
        if (hide && num(u, "vip_level", 0) < 6) return new BackendServer.Refusal(4300, "VIP6 以上會員才能隱身");
        u.addProperty("hide_rank", hide);
        JsonObject m = new JsonObject();
        m.addProperty("hide", hide);
        return m;
    }

    private static long period(String type) {
        return type.equals("month") ? 30 * DAY : type.equals("week") ? 7 * DAY : DAY;
    }

    private static Double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Distance in km from (lat, lon) to the user's place. */
    private static double km(double lat, double lon, JsonObject u) {
        double la = Math.toRadians(u.get("lat").getAsDouble() - lat);
        double lo = Math.toRadians(u.get("lon").getAsDouble() - lon);
        double a = Math.sin(la / 2) * Math.sin(la / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(u.get("lat").getAsDouble())) * Math.sin(lo / 2) * Math.sin(lo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The sums' entries, largest first. */
    private static List<Map.Entry<Integer, Integer>> mostFirst(Map<Integer, Integer> sums) {
        List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(sums.entrySet());
        rows.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        return rows;
    }

    /** A ranked user: uid, nickname and avatar. */
    static JsonObject userRow(BackendServer s, int uid) {
        JsonObject u = s.user(uid);
        JsonObject m = new JsonObject();
        m.addProperty("uid", String.valueOf(uid));
        m.addProperty("nickname", str(u, "nickname", ""));
        m.addProperty("avatar", abs(s, str(u, "avatar", "")));
        return m;
    }
}
