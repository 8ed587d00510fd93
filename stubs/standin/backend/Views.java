/** The back-end stand-in's shared helpers: reading the state and shaping it as the app's beans. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Views {
    private Views() {
    }

    /** The lists whose seed entries give their time as "ago" (seconds before start). */
    private static final String[] TIMED = {"gifts", "moments", "official", "rooms", "pk", "applies"};

    /** Turns each seed "ago" into an absolute "time" (epoch millis) once, at start. */
    static void settle(BackendServer s) {
        long now = System.currentTimeMillis();
        for (String name : TIMED) {
            if (!s.state.has(name)) continue;
            for (JsonElement e : s.array(name)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("ago")) {
                    o.addProperty("time", now - o.get("ago").getAsLong() * 1000);
                    o.remove("ago");
                }
            }
        }
    }

    /** A relative "static/..." or "upload/..." path made absolute; absolute URLs stay. */
    static String abs(BackendServer s, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return s.base() + path;
    }

    static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    static int num(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    /** The int array o.key, made empty when absent. */
    static JsonArray ints(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static boolean remove(JsonArray a, int v) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsInt() == v) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    /** Does user a follow user b? */
    static boolean follows(BackendServer s, int a, int b) {
        JsonObject u = s.user(a);
        return u != null && contains(ints(u, "follows"), b);
    }

    static int fansCount(BackendServer s, int uid) {
        int n = 0;
        for (JsonObject u : objects(s.array("users"))) if (contains(ints(u, "follows"), uid)) n++;
        return n;
    }

    /** The room of this anchor that is live now, or null. */
    static JsonObject liveRoomOf(BackendServer s, int auid) {
        for (JsonObject r : objects(s.array("rooms"))) {
            if (r.get("auid").getAsInt() == auid && flag(r, "live")) return r;
        }
        return null;
    }

    static JsonObject room(BackendServer s, String rid) {
        for (JsonObject r : objects(s.array("rooms"))) if (r.get("rid").getAsString().equals(rid)) return r;
        return null;
    }

    static List<JsonObject> liveRooms(BackendServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : objects(s.array("rooms"))) if (flag(r, "live")) list.add(r);
        return list;
    }

    static String stream(BackendServer s, JsonObject room) {
        return s.base() + "live/" + room.get("rid").getAsString() + ".flv";
    }

    /** A user as a room's host. */
    static JsonObject host(BackendServer s, JsonObject user) {
        JsonObject host = new JsonObject();
        host.addProperty("uid", String.valueOf(uid(user)));
        host.addProperty("username", str(user, "nickname", ""));
        host.addProperty("avatar", abs(s, str(user, "avatar", "")));
        return host;
    }

    /** A user's place. */
    static JsonObject lbs(JsonObject user) {
        JsonObject lbs = new JsonObject();
        lbs.addProperty("address", str(user, "address", ""));
        return lbs;
    }

    /** A room as the LiveModel bean; a password room keeps its stream until the password is given. */
    static JsonObject liveModel(BackendServer s, JsonObject room) {
        JsonObject anchor = s.user(room.get("auid").getAsInt());
        JsonObject m = new JsonObject();
        m.add("host", host(s, anchor));
        String rid = room.get("rid").getAsString();
        boolean secret = !str(room, "password", "").isEmpty();
        m.addProperty("avRoomId", rid);
        m.addProperty("chatRoomId", "@TGS#" + rid);
        m.addProperty("isSecret", secret);
        m.addProperty("cover", abs(s, str(room, "cover", "")));
        m.addProperty("robot_cover", "");
        m.addProperty("is_robot", 0);
        m.addProperty("watchCount", String.valueOf(num(room, "watch", 0)));
        m.addProperty("game_type", str(room, "game_type", "0"));
        m.add("lbs", lbs(anchor));
        JsonArray urls = new JsonArray();
        if (!secret) urls.add(stream(s, room));
        m.add("steamurl", urls);
        m.addProperty("sign", str(anchor, "sign", ""));
        m.addProperty("distance", "");
        m.addProperty("title", str(room, "title", ""));
        m.addProperty("xanchor", str(room, "xanchor", "0"));
        m.addProperty("admireCount", num(room, "hot", 0));
        m.addProperty("level", num(anchor, "level", 1));
        m.addProperty("guardtag", "");
        m.addProperty("vip_level", String.valueOf(num(anchor, "vip_level", 0)));
        m.addProperty("isShow", true);
        m.addProperty("placeholder", false);
        return m;
    }

    static JsonArray liveModels(BackendServer s, List<JsonObject> rooms) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rooms) a.add(liveModel(s, r));
        return a;
    }

    /** The guild this user belongs to (as president, manager or member), or null. */
    static JsonObject guildOf(BackendServer s, int uid) {
        for (JsonObject g : objects(s.array("guilds"))) {
            if (g.get("president").getAsInt() == uid || contains(ints(g, "managers"), uid) || contains(ints(g, "members"), uid)) return g;
        }
        return null;
    }

    /** The coins a user received (as anchor) or sent, over all gifts. */
    static int giftCoins(BackendServer s, int uid, String side) {
        int sum = 0;
        for (JsonObject g : objects(s.array("gifts"))) if (g.get(side).getAsInt() == uid) sum += g.get("coins").getAsInt();
        return sum;
    }

    /** The user as the UserInfo bean. */
    static JsonObject userInfo(BackendServer s, JsonObject u) {
        int uid = uid(u);
        JsonObject m = new JsonObject();
        m.addProperty("uid", String.valueOf(uid));
        m.addProperty("nickname", str(u, "nickname", ""));
        m.addProperty("avatar", abs(s, str(u, "avatar", "")));
        m.addProperty("sex", String.valueOf(num(u, "sex", 0)));
        m.addProperty("sign", str(u, "sign", ""));
        // an account with no phone bound has no cellphone
        if (u.has("phone")) m.addProperty("cellphone", str(u, "phone", ""));
        JsonObject guild = guildOf(s, uid);
        m.addProperty("familyname", guild == null ? "" : guild.get("name").getAsString());
        m.addProperty("coin", String.valueOf(num(u, "coin", 0)));
        m.addProperty("level", num(u, "level", 1));
        m.addProperty("concern", String.valueOf(ints(u, "follows").size()));
        m.addProperty("fans", String.valueOf(fansCount(s, uid)));
        m.addProperty("adorable", String.valueOf(giftCoins(s, uid, "to")));
        m.addProperty("guard_tag", "");
        m.addProperty("isMember", flag(u, "isMember"));
        m.addProperty("is_agent", false);
        m.addProperty("isManager", flag(u, "isManager"));
        JsonObject vip = new JsonObject();
        vip.addProperty("level", String.valueOf(num(u, "vip_level", 0)));
        vip.addProperty("onimg", "");
        m.add("vip", vip);
        JsonObject medals = new JsonObject();
        medals.addProperty("img", "");
        medals.addProperty("onimg", "");
        m.add("medals", medals);
        JsonArray investers = new JsonArray();
        for (JsonObject g : objects(s.array("gifts"))) {
            if (g.get("to").getAsInt() != uid || investers.size() >= 3) continue;
            JsonObject from = s.user(g.get("from").getAsInt());
            JsonObject inv = new JsonObject();
            inv.addProperty("uid", String.valueOf(uid(from)));
            inv.addProperty("avatar", abs(s, str(from, "avatar", "")));
            investers.add(inv);
        }
        m.add("invester", investers);
        return m;
    }
}
