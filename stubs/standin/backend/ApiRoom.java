/** The back-end stand-in's live-room endpoints for a viewer: audience, heartbeat, guards, notices, state, PK, link mic (see BackendServer). */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.backend.Views.abs;
import static standin.backend.Views.flag;
import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;

final class ApiRoom {
    private ApiRoom() {
    }

    static void register(BackendServer s) {
        // heartbeat: the viewer is (status 1) or is not in the room last entered; the room keeps its audience
        s.route("live/heartbeat", r -> {
            int uid = r.getInt("uid");
            for (JsonObject room : objects(s.array("rooms"))) Views.remove(ints(room, "audience"), uid);
            JsonObject room = Views.room(s, str(s.user(uid), "inRoom", ""));
            if (room != null && r.getInt("status") == 1) ints(room, "audience").add(uid);
            return new JsonObject();
        });
        s.route("live/roomMembers", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            JsonObject list = new JsonObject();
            JsonArray data = new JsonArray();
            if (room != null) {
                for (int i = 0; i < ints(room, "audience").size(); i++) data.add(member(s, s.user(ints(room, "audience").get(i).getAsInt())));
            }
            list.add("data", data);
            list.addProperty("count", room == null ? 0 : num(room, "watch", 0));
            return new BackendServer.Whole(list);
        });
        s.route("live/liverPerl", r -> {
            JsonObject host = s.user(Views.parseInt(r.get("auid")));
            JsonObject data = new JsonObject();
            data.addProperty("uid", r.get("auid"));
            data.addProperty("shell", String.valueOf(host == null ? 0 : num(host, "shell", 0)));
            return data;
        });
        s.route("live/guardWeek", r -> {
            JsonObject week = new JsonObject();
            JsonArray list = new JsonArray();
            JsonObject host = s.user(Views.parseInt(r.get("auid")));
            if (host != null) for (int i = 0; i < ints(host, "guards").size(); i++) list.add(member(s, s.user(ints(host, "guards").get(i).getAsInt())));
            week.add("list", list);
            return week;
        });
        s.route("live/roomNotice", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            JsonArray notices = new JsonArray();
            notices.add("歡迎來到直播間，請文明聊天。");
            if (room != null && !str(room, "notice", "").isEmpty()) notices.add(str(room, "notice", ""));
            return notices;
        });
        s.route("live/roomState", r -> {
            JsonObject viewer = s.user(r.getInt("uid"));
            JsonObject state = new JsonObject();
            boolean recharged = viewer != null && flag(viewer, "recharged");
            state.addProperty("showNewAdorable", recharged ? "" : abs(s, "static/prize.png"));
            state.addProperty("showGrowfund", "");
            state.addProperty("isNewAdorable", !recharged);
            return state;
        });
        s.route("live/liveStatus", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            return room != null && flag(room, "live");
        });
        s.route("live/reportRoom", r -> {
            if (r.get("reason").isEmpty()) return new BackendServer.Refusal(4301, "請選擇舉報原因");
            if (!s.state.has("roomReports")) s.state.add("roomReports", new JsonArray());
            JsonObject report = new JsonObject();
            report.addProperty("uid", r.getInt("uid"));
            report.addProperty("rid", r.get("rid"));
            report.addProperty("reason", r.get("reason"));
            s.array("roomReports").add(report);
            return new JsonObject();
        });
        // how many daily tasks are finished and not yet claimed (the foot bar's dot)
        s.route("task/unclaimed", r -> {
            int n = 0;
            for (JsonObject task : objects(ApiRoomLeaves.dailyTasks(s, r.getInt("uid")))) if (num(task, "status", 0) == 1) n++;
            return n;
        });
        s.route("live/firstGame", r -> {
            s.user(r.getInt("uid")).addProperty("firstGameShown", true);
            return new JsonObject();
        });
        s.route("live/transfer", r -> new JsonObject());
        s.route("v4/pk/buyGrabTopUid", r -> new JsonObject());
        // the current PK of a room: both hosts' scores and the seconds left
        s.route("v4/pk/info", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            JsonObject pk = room == null ? null : room.getAsJsonObject("pking");
            if (pk == null) return new BackendServer.Refusal(4400, "沒有進行中的 PK");
            JsonObject data = new JsonObject();
            data.add("thisUidData", side(s, pk.get("self").getAsInt(), num(pk, "selfScore", 0)));
            data.add("otherUidData", side(s, pk.get("other").getAsInt(), num(pk, "otherScore", 0)));
            data.addProperty("timeLeft", num(pk, "timeLeft", 0));
            return data;
        });
        // link mic: the viewer pushes to its own address and plays the host's low-latency stream
        s.route("live/linkMicUrl", r -> {
            JsonObject urls = new JsonObject();
            urls.addProperty("pushUrl", s.base() + "linkmic/" + r.get("uid") + "/push");
            urls.addProperty("playUrl", s.base() + "linkmic/" + r.get("auid") + ".flv");
            return urls;
        });
        s.route("live/mixlmstream", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            if (room == null) return new BackendServer.Refusal(4100, "直播已结束");
            room.addProperty("linkMic", "start".equals(r.get("type")) ? r.get("uid") : "");
            return new JsonObject();
        });
    }

    private static JsonObject member(BackendServer s, JsonObject user) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", String.valueOf(Views.uid(user)));
        m.addProperty("nickname", str(user, "nickname", ""));
        m.addProperty("avatar", abs(s, str(user, "avatar", "")));
        m.addProperty("level", num(user, "level", 1));
        return m;
    }

    private static JsonObject side(BackendServer s, int uid, int score) {
        JsonObject side = new JsonObject();
        side.addProperty("uid", uid);
        side.addProperty("nickname", str(s.user(uid), "nickname", ""));
        side.addProperty("avatar", abs(s, str(s.user(uid), "avatar", "")));
        side.addProperty("score", score);
        return side;
    }
}
