/** The back-end stand-in's endpoints for a host's own live room: start, push address, game, PK, end and its summary (see BackendServer). */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;

final class ApiAnchor {
    private ApiAnchor() {
    }

    /** The app's game codes and the rooms' game_type. */
    private static final Map<String, String> GAMES = new HashMap<>();

    static {
        GAMES.put("sg", "0");
        GAMES.put("lhd", "1");
        GAMES.put("zjh", "2");
    }

    static void register(BackendServer s) {
        // a host starts its live in its room (the room's id is the host's uid); it shows in the home lists from now
        s.route("live/startlive", r -> {
            JsonObject host = s.user(Views.parseInt(r.get("uid")));
            if (host == null || !str(host, "utype", "1").equals("2")) return new BackendServer.Refusal(4501, "你還不是主播");
            if (!r.get("avRoomId").equals(r.get("uid"))) return new BackendServer.Refusal(4502, "只能在自己的房間開播");
            if (!GAMES.containsKey(r.get("game_type"))) return new BackendServer.Refusal(4503, "沒有這個遊戲");
            JsonObject room = Views.room(s, r.get("avRoomId"));
            if (room == null) {
                room = new JsonObject();
                room.addProperty("rid", r.get("avRoomId"));
                room.addProperty("auid", Views.uid(host));
                room.addProperty("cover", str(host, "avatar", ""));
                room.addProperty("hot", 0);
                s.array("rooms").add(room);
            }
            long now = System.currentTimeMillis();
            room.addProperty("live", true);
            room.addProperty("title", r.get("title"));
            room.addProperty("password", r.get("secret"));
            room.addProperty("game_type", GAMES.get(r.get("game_type")));
            room.addProperty("address", r.get("address"));
            room.addProperty("time", now);
            room.addProperty("started", now);
            room.addProperty("watch", 0);
            room.addProperty("shares", 0);
            room.addProperty("giftsAtStart", Views.giftCoins(s, Views.uid(host), "to"));
            JsonObject started = new JsonObject();
            started.addProperty("xanchor", str(room, "xanchor", "0"));
            started.addProperty("guardtag", "");
            started.addProperty("vip_level", String.valueOf(num(host, "vip_level", 0)));
            JsonArray urls = new JsonArray();
            urls.add(Views.stream(s, room));
            started.add("steamurl", urls);
            started.addProperty("adorable", str(host, "adorable", ""));
            return started;
        });
        // where the host pushes, and where its stream is played (a PK's other side plays it)
        s.route("live/mypushurl", r -> {
            JsonObject room = Views.liveRoomOf(s, Views.parseInt(r.get("uid")));
            if (room == null) return new BackendServer.Refusal(4504, "還沒有開播");
            JsonObject urls = new JsonObject();
            urls.addProperty("pushUrl", s.base() + "lkpush/" + room.get("rid").getAsString());
            urls.addProperty("playUrl", s.base() + "lkplay/" + room.get("rid").getAsString());
            return urls;
        });
        // dragon-tiger is open to hosts from the level the limits give
        s.route("live/anchorCanPlayLhd", r -> {
            JsonObject host = s.user(Views.parseInt(r.get("uid")));
            return host != null && num(host, "level", 1) >= num(s.state.getAsJsonObject("limits"), "lhd_level", 1) ? "1" : "0";
        });
        s.route("live/changeGame", r -> {
            JsonObject room = Views.liveRoomOf(s, Views.parseInt(r.get("uid")));
            if (room == null) return new BackendServer.Refusal(4504, "還沒有開播");
            if (!GAMES.containsKey(r.get("game_type"))) return new BackendServer.Refusal(4503, "沒有這個遊戲");
            room.addProperty("game_type", GAMES.get(r.get("game_type")));
            return r.get("game_type");
        });
        // the live ends: the room leaves the home lists; the summary counts this live's shares and gifts and today's time
        s.route("live/endLive", r -> {
            int uid = Views.parseInt(r.get("uid"));
            JsonObject room = Views.liveRoomOf(s, uid);
            JsonObject host = s.user(uid);
            if (room == null || host == null) return new BackendServer.Refusal(4504, "還沒有開播");
            long now = System.currentTimeMillis();
            room.addProperty("live", false);
            room.remove("pking");
            long seconds = (now - room.get("started").getAsLong()) / 1000;
            String today = Views.day(now);
            long todaySeconds = (today.equals(str(host, "liveDay", "")) ? num(host, "liveSecondsToday", 0) : 0) + seconds;
            host.addProperty("liveDay", today);
            host.addProperty("liveSecondsToday", todaySeconds);
            JsonObject summary = new JsonObject();
            summary.addProperty("shareNum", String.valueOf(num(room, "shares", 0)));
            summary.addProperty("currentLiveGain", String.valueOf(Views.giftCoins(s, uid, "to") - num(room, "giftsAtStart", 0)));
            summary.addProperty("todayTimeSpan", String.valueOf(todaySeconds));
            return summary;
        });

        // PK: the invite waits for the other host's answer; an accepted one is mixed and both rooms are in the PK until it ends
        s.route("v4/pk/sendPKRequest", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            JsonObject other = Views.liveRoomOf(s, Views.parseInt(r.get("touid")));
            if (room == null || !Views.flag(room, "live")) return new BackendServer.Refusal(4504, "還沒有開播");
            if (other == null) return new BackendServer.Refusal(4505, "對方不在直播");
            if (other == room) return new BackendServer.Refusal(4506, "不能和自己PK");
            if (other.has("pking") || other.has("pkInvite")) return new BackendServer.Refusal(4507, "對方正在PK中");
            other.addProperty("pkInvite", room.get("auid").getAsInt());
            return new JsonObject();
        });
        s.route("v4/pk/receivePKRequest", r -> {
            JsonObject room = Views.liveRoomOf(s, Views.parseInt(r.get("uid")));
            if (room == null || num(room, "pkInvite", 0) != Views.parseInt(r.get("suid"))) return new BackendServer.Refusal(4508, "邀請已失效");
            if (Views.parseInt(r.get("status")) == 1) room.addProperty("pkAccepted", num(room, "pkInvite", 0));
            room.remove("pkInvite");
            return new JsonObject();
        });
        // start: both rooms enter the PK; answers each side's mix result, the second the caller's
        s.route("live/mixpkstream", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            JsonObject other = Views.liveRoomOf(s, Views.parseInt(r.get("touid")));
            boolean paired = room != null && other != null
                    && (num(room, "pkAccepted", 0) == other.get("auid").getAsInt() || num(other, "pkAccepted", 0) == room.get("auid").getAsInt());
            JsonArray results = new JsonArray();
            results.add(mix(other, paired));
            results.add(mix(room, paired));
            if (paired && r.get("type").equals("start")) {
                room.add("pking", pking(room, other));
                other.add("pking", pking(other, room));
                room.remove("pkAccepted");
                other.remove("pkAccepted");
            }
            return results;
        });
        s.route("v4/pk/endPKRequest", r -> {
            JsonObject room = Views.liveRoomOf(s, Views.parseInt(r.get("uid")));
            if (room == null) return new BackendServer.Refusal(4504, "還沒有開播");
            JsonObject end = new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("type", 2);
            data.addProperty("is_abnormal", 0);
            data.addProperty("timeout", 0);
            data.addProperty("suid", "");
            end.add("data", data);
            for (JsonObject side : objects(s.array("rooms"))) {
                boolean inThisPk = side == room || (room.has("pking") && side.get("auid").getAsInt() == room.getAsJsonObject("pking").get("other").getAsInt());
                if (!inThisPk || !side.has("pking")) continue;
                side.remove("pking");
                BackendServer.GroupPush push = s.groupPush;
                if (push != null) push.push(side.get("rid").getAsString(), "normal_pkfinal", end);
            }
            return new JsonObject();
        });
    }

    private static JsonObject mix(JsonObject room, boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("rid", room == null ? "" : room.get("rid").getAsString());
        result.addProperty("code", ok ? 0 : 4509);
        result.addProperty("message", ok ? "ok" : "對方還沒有接受PK");
        return result;
    }

    private static JsonObject pking(JsonObject self, JsonObject other) {
        JsonObject pk = new JsonObject();
        pk.addProperty("self", self.get("auid").getAsInt());
        pk.addProperty("other", other.get("auid").getAsInt());
        pk.addProperty("selfScore", 0);
        pk.addProperty("otherScore", 0);
        pk.addProperty("timeLeft", 300);
        return pk;
    }
}
