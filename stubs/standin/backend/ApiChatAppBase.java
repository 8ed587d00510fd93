/**
 * The back-end stand-in's endpoints for the chat program's follow and block list calls and its IM
 * switch; its host config is the live program's (q100/hostconfig). Follows and the block list are the users'
 * "follows" and "blacklist", which the live program's calls share.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.backend.Views.contains;
import static standin.backend.Views.ints;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppBase {
    private ApiChatAppBase() {
    }

    static void register(BackendServer s) {
        // follow and unfollow fromuid -> touid, each under the two names the chat program calls
        for (String path : new String[]{"chat/follow", "chat/relation_status"}) {
            s.route(path, r -> toggle(s, r, "follows", true, "不能關注自己"));
        }
        for (String path : new String[]{"chat/unfollow", "chat/follow_status"}) {
            s.route(path, r -> toggle(s, r, "follows", false, "不能關注自己"));
        }
        // fromuid blocks touid
        s.route("chat/friend_status", r -> toggle(s, r, "blacklist", true, "不能拉黑自己"));
        // uid's block list; an entry's id is the blocked user's uid
        s.route("chat/black_list", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonArray rows = new JsonArray();
            for (JsonElement e : ints(u, "blacklist")) {
                JsonObject b = s.user(e.getAsInt());
                if (b == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(uid(b)));
                row.addProperty("uid", String.valueOf(uid(b)));
                row.addProperty("nickname", str(b, "nickname", ""));
                row.addProperty("avatar", Views.abs(s, str(b, "avatar", "")));
                rows.add(row);
            }
            return rows;
        });
        s.route("chat/remove_black_list", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (!Views.remove(ints(u, "blacklist"), Views.parseInt(r.get("black_id")))) {
                return new BackendServer.Refusal(4000, "該用戶不在黑名單中");
            }
            return new JsonObject();
        });
        // the IM switch (posi imShowLast): data is a JSON string holding it; the state's im_show_last, off by default
        s.route("chat/switch", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("switch", Views.flag(s.state, "im_show_last"));
            return data.toString();
        });
    }

    /** Adds touid to (or takes it off) fromuid's list. */
    private static Object toggle(BackendServer s, BackendServer.Request r, String list, boolean add, String self) {
        JsonObject u = s.user(r.getInt("fromuid"));
        JsonObject target = s.user(r.getInt("touid"));
        if (u == null) return new BackendServer.Refusal(401, "請先登入");
        if (target == null) return new BackendServer.Refusal(4004, "用戶不存在");
        if (uid(u) == uid(target)) return new BackendServer.Refusal(4000, self);
        JsonArray uids = ints(u, list);
        if (!add) {
            Views.remove(uids, uid(target));
        } else if (!contains(uids, uid(target))) {
            uids.add(uid(target));
        }
        return new JsonObject();
    }
}
