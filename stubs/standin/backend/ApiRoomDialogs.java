/** The back-end stand-in's endpoints of the live room's dialogs: user card, report, hot rank, kick and mute. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.backend.Views.contains;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.uid;

final class ApiRoomDialogs {
    private ApiRoomDialogs() {
    }

    static void register(BackendServer s) {
        // uid's card as myuid sees it
        s.route("user/getUinfo", r -> {
            JsonObject u = s.user(Views.parseInt(r.get("uid")));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            JsonObject m = Views.userInfo(s, u);
            m.addProperty("isMyconcern", follows(s, r.getInt("myuid"), uid(u)));
            return m;
        });

        // uid reports to_uid for reason
        s.route("user/report", r -> {
            if (s.user(Views.parseInt(r.get("to_uid"))) == null) return new BackendServer.Refusal(4004, "用戶不存在");
            if (!s.state.has("reports")) s.state.add("reports", new JsonArray());
            JsonObject report = new JsonObject();
            report.addProperty("uid", r.getInt("uid"));
            report.addProperty("to_uid", Views.parseInt(r.get("to_uid")));
            report.addProperty("reason", r.get("reason"));
            s.array("reports").add(report);
            return new JsonObject();
        });

        // live rooms by heat; current: room rid's place (0 when it is not live)
        s.route("live/hotRank", r -> {
            List<JsonObject> rooms = Views.liveRooms(s);
            rooms.sort(Comparator.comparingInt((JsonObject room) -> num(room, "hot", 0)).reversed());
            JsonArray list = new JsonArray();
            JsonObject current = new JsonObject();
            current.addProperty("myinx", 0);
            for (JsonObject room : rooms) {
                JsonObject row = ApiLive.userRow(s, room.get("auid").getAsInt());
                row.addProperty("numval", String.valueOf(num(room, "hot", 0)));
                list.add(row);
                if (room.get("rid").getAsString().equals(r.get("rid"))) {
                    current.addProperty("myinx", list.size());
                    current.addProperty("numval", String.valueOf(num(room, "hot", 0)));
                }
            }
            JsonObject m = new JsonObject();
            m.add("current", current);
            m.add("list", list);
            JsonObject whole = new JsonObject();
            whole.add("data", m);
            whole.addProperty("message", "人氣榜");
            return new BackendServer.Whole(whole);
        });

        // a manager (or the anchor) of room rid kicks out (type kick) or mutes (type mute) to_uid;
        // a muted user enters the room with isnowords
        s.route("live/roomManage", r -> {
            JsonObject room = Views.room(s, r.get("rid"));
            if (room == null) return new BackendServer.Refusal(4100, "直播已结束");
            JsonObject anchor = s.user(room.get("auid").getAsInt());
            int admin = r.getInt("adminUid");
            int target = Views.parseInt(r.get("to_uid"));
            if (admin != uid(anchor) && !contains(ints(anchor, "managers"), admin)) return new BackendServer.Refusal(4003, "沒有管理權限");
            if (target == uid(anchor)) return new BackendServer.Refusal(4000, "不能管理主播");
            if (r.get("type").equals("mute")) {
                if (!contains(ints(anchor, "muted"), target)) ints(anchor, "muted").add(target);
            } else if (!r.get("type").equals("kick")) {
                return new BackendServer.Refusal(4000, "未知操作");
            }
            return new JsonObject();
        });
    }
}
