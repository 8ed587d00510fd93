/**
 * The back-end stand-in's private-chat endpoints: inviting a user into one's guild, the guild's
 * member list (for @-mentions) and answering applications to join the guild.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.ints;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;

final class ApiChat {
    private ApiChat() {
    }

    static void register(BackendServer s) {
        // the guild's president or a manager invites to_uid; the invitation names the guild
        s.route("organize/inviteOrganize", r -> {
            int uid = r.getInt("uid");
            JsonObject guild = Views.guildOf(s, uid);
            if (!leads(guild, uid)) return new BackendServer.Refusal(4000, "沒有權限");
            int to = r.getInt("to_uid");
            if (s.user(to) == null) return new BackendServer.Refusal(401, "用戶不存在");
            if (Views.guildOf(s, to) != null) return new BackendServer.Refusal(4005, "對方已加入公會");
            JsonObject invite = new JsonObject();
            invite.addProperty("organize_id", guild.get("id").getAsString());
            invite.addProperty("organize_name", str(guild, "name", ""));
            invite.addProperty("to_uid", String.valueOf(to));
            return invite;
        });
        // the members of the user's guild (president and managers too) whose name or uid holds keyword
        s.route("organize/memberList", r -> {
            JsonObject guild = Views.guildOf(s, r.getInt("uid"));
            JsonArray list = new JsonArray();
            if (guild != null) {
                JsonArray all = new JsonArray();
                all.add(guild.get("president"));
                all.addAll(ints(guild, "managers"));
                all.addAll(ints(guild, "members"));
                String keyword = r.get("keyword");
                for (int i = 0; i < all.size(); i++) {
                    JsonObject u = s.user(all.get(i).getAsInt());
                    if (u == null || u.get("uid").getAsInt() == r.getInt("uid")) continue;
                    String name = str(u, "nickname", "");
                    if (!keyword.isEmpty() && !name.contains(keyword) && !u.get("uid").getAsString().contains(keyword)) continue;
                    JsonObject m = new JsonObject();
                    m.addProperty("uid", u.get("uid").getAsString());
                    m.addProperty("nickname", name);
                    m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                    list.add(m);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
        // type 1 lets the applicant into the guild, any other refuses; the application is gone either way
        s.route("organize/dealApply", r -> {
            int applicant = r.getInt("apply_uid");
            JsonObject guild = null;
            for (JsonObject g : objects(s.array("guilds"))) if (g.get("id").getAsString().equals(r.get("organize_id"))) guild = g;
            JsonObject apply = null;
            for (JsonObject a : objects(s.array("applies"))) {
                if (guild != null && a.get("guild").getAsString().equals(guild.get("id").getAsString()) && a.get("uid").getAsInt() == applicant) apply = a;
            }
            if (apply == null) return new BackendServer.Refusal(4004, "申請不存在");
            s.array("applies").remove(apply);
            if (r.getInt("type") == 1 && !contains(ints(guild, "members"), applicant)) ints(guild, "members").add(applicant);
            return new JsonObject();
        });
    }

    private static boolean leads(JsonObject guild, int uid) {
        return guild != null && (guild.get("president").getAsInt() == uid || contains(ints(guild, "managers"), uid));
    }
}
