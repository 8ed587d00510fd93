/**
 * The back-end stand-in's wallet and user-center endpoints: balances, exchanging pearls (shells)
 * for coins, the Google Play coin packages, the noble ranks, joining a family,
 * feedback, binding a phone, fans and follows, my level, cancelling an account,
 * placing and paying 1v1 calls.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.backend.Views.num;
import static standin.backend.Views.objects;

final class ApiWallet {
    private ApiWallet() {
    }

    static void register(BackendServer s) {
        s.route("user/getMyWallet", r -> {
            JsonObject u = s.user(Views.parseInt(r.get("uid")));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            return wallet(s, u);
        });
        s.route("user/coinList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : objects(wallet(s).getAsJsonArray("tiers"))) {
                JsonObject m = new JsonObject();
                m.addProperty("shell", String.valueOf(num(t, "shell", 0)));
                m.addProperty("coin", String.valueOf(num(t, "coin", 0)));
                list.add(m);
            }
            return list;
        });
        // shell pearls become coins at the rate of the tier that costs them; more than the balance is refused
        s.route("user/convertShellToCoin", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int shell = Views.parseInt(r.get("shell"));
            JsonObject tier = null;
            for (JsonObject t : objects(wallet(s).getAsJsonArray("tiers"))) if (num(t, "shell", 0) == shell) tier = t;
            if (tier == null) return new BackendServer.Refusal(4011, "兌換檔位不存在");
            int have = shells(s, u);
            if (shell > have) return new BackendServer.Refusal(4012, "珍珠餘額不足");
            wallet(s).getAsJsonObject("shells").addProperty(String.valueOf(u.get("uid").getAsInt()), have - shell);
            u.addProperty("coin", num(u, "coin", 0) + num(tier, "coin", 0));
            JsonObject m = new JsonObject();
            m.addProperty("coin", String.valueOf(num(u, "coin", 0)));
            m.addProperty("shell", String.valueOf(have - shell));
            return m;
        });
        s.route("pay/qygoogleorderlist", r -> {
            JsonObject products = s.state.getAsJsonObject("products");
            JsonArray list = new JsonArray();
            for (JsonObject p : objects(wallet(s).getAsJsonArray("packages"))) {
                JsonObject m = p.deepCopy();
                m.addProperty("coin", String.valueOf(products.get(p.get("google_id").getAsString()).getAsInt()));
                list.add(m);
            }
            JsonObject m = new JsonObject();
            m.add("list", list);
            return m;
        });
        s.route("user/viphonor", r -> {
            JsonObject honors = new JsonObject();
            honors.add("honor", wallet(s).getAsJsonArray("nobles").deepCopy());
            JsonObject m = new JsonObject();
            m.add("viphonor", honors);
            return m;
        });
        // a family (guild) is joined by its code: the application waits for the family's answer
        s.route("user/joinfamily", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (Views.guildOf(s, r.getInt("uid")) != null) return new BackendServer.Refusal(4013, "你已加入家族");
            for (JsonObject g : objects(s.array("guilds"))) {
                if (!g.get("id").getAsString().equals(r.get("code"))) continue;
                JsonObject apply = new JsonObject();
                apply.addProperty("guild", r.get("code"));
                apply.addProperty("uid", r.getInt("uid"));
                apply.addProperty("time", System.currentTimeMillis());
                s.array("applies").add(apply);
                JsonObject m = new JsonObject();
                m.addProperty("family_id", r.get("code"));
                m.addProperty("familyname", g.get("name").getAsString());
                return m;
            }
            return new BackendServer.Refusal(4014, "家族碼錯誤");
        });
        s.route("user/postFeedBack", r -> {
            if (s.user(r.getInt("uid")) == null) return new BackendServer.Refusal(401, "請先登入");
            if (r.get("contact").isEmpty() || r.get("content").isEmpty()) return new BackendServer.Refusal(4015, "請填寫完整");
            if (!s.state.has("feedback")) s.state.add("feedback", new JsonArray());
            JsonObject f = new JsonObject();
            f.addProperty("uid", r.getInt("uid"));
            f.addProperty("contact", r.get("contact"));
            f.addProperty("content", r.get("content"));
            s.array("feedback").add(f);
            return new JsonObject();
        });
        // binding a phone (or unbinding the bound one) takes the code the back end sent to it
        s.route("user/bindMobilePhone", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (!Api.smsMatches(s, r)) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            if (Api.byField(s, "phone", r.get("cellphone")) != null) return new BackendServer.Refusal(4016, "此手機號碼已被綁定");
            u.addProperty("phone", r.get("cellphone"));
            u.addProperty("area_code", r.get("area"));
            return new JsonObject();
        });
        s.route("user/cancelBindPhone", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (!r.get("cellphone").equals(Views.str(u, "phone", ""))) return new BackendServer.Refusal(4017, "不是已綁定的手機號碼");
            if (!Api.smsMatches(s, r)) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            u.remove("phone");
            return new JsonObject();
        });
        // my fans (type 0) or whom I follow (type 1), each with whether I follow them
        s.route("user/fansFollowList", r -> {
            int uid = r.getInt("uid");
            if (s.user(uid) == null) return new BackendServer.Refusal(401, "請先登入");
            JsonArray list = new JsonArray();
            for (JsonObject u : objects(s.array("users"))) {
                int other = Views.uid(u);
                if (r.getInt("type") == 1 ? !Views.follows(s, uid, other) : !Views.follows(s, other, uid)) continue;
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(other));
                m.addProperty("nickname", Views.str(u, "nickname", ""));
                m.addProperty("avatar", Views.abs(s, Views.str(u, "avatar", "")));
                m.addProperty("level", num(u, "level", 1));
                m.addProperty("isFollow", Views.follows(s, uid, other));
                list.add(m);
            }
            return list;
        });
        // experience is the coins sent as gifts; level n + 1 needs 100 (n + 1)^2
        s.route("user/myLevel", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int level = num(u, "level", 1);
            JsonObject m = new JsonObject();
            m.addProperty("level", level);
            m.addProperty("exp", Views.giftCoins(s, r.getInt("uid"), "from"));
            m.addProperty("next_exp", 100 * (level + 1) * (level + 1));
            m.add("ways", wallet(s).getAsJsonArray("levelWays").deepCopy());
            return m;
        });
        // a guild's president must hand the guild on first; a cancelled account is gone
        s.route("user/cancelAccount", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject guild = Views.guildOf(s, r.getInt("uid"));
            if (guild != null && guild.get("president").getAsInt() == r.getInt("uid")) return new BackendServer.Refusal(4018, "請先轉讓公會再註銷");
            s.array("users").remove(u);
            return new JsonObject();
        });
        // a 1v1 call: refused when the peer is in do-not-disturb or the caller cannot pay a minute;
        // each minute as it starts moves the peer's price (callPrice) from the caller to the peer
        s.route("peiliao/startCall", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject peer = s.user(Views.parseInt(r.get("peerId")));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (peer == null || peer == u) return new BackendServer.Refusal(4004, "用戶不存在");
            if (num(peer, "is_disturbance", 0) == 1) return new BackendServer.Refusal(401, "對方開啟了勿擾模式");
            int price = num(wallet(s), "callPrice", 0);
            if (num(u, "coin", 0) < price) return new BackendServer.Refusal(4019, "金幣不足，請先儲值");
            JsonObject call = new JsonObject();
            call.addProperty("callId", java.util.UUID.randomUUID().toString());
            call.addProperty("caller", Views.uid(u));
            call.addProperty("peer", Views.uid(peer));
            call.addProperty("minutes", 0);
            if (!s.state.has("calls")) s.state.add("calls", new JsonArray());
            s.array("calls").add(call);
            return callModel(s, call, u);
        });
        s.route("peiliao/chargeCall", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject call = null;
            for (JsonObject c : objects(s.state.has("calls") ? s.array("calls") : new JsonArray())) {
                if (c.get("callId").getAsString().equals(r.get("callId")) && c.get("caller").getAsInt() == Views.uid(u)) call = c;
            }
            if (call == null) return new BackendServer.Refusal(4020, "通話不存在");
            int price = num(wallet(s), "callPrice", 0);
            if (num(u, "coin", 0) < price) return new BackendServer.Refusal(4019, "金幣不足，通話結束");
            JsonObject peer = s.user(call.get("peer").getAsInt());
            u.addProperty("coin", num(u, "coin", 0) - price);
            peer.addProperty("coin", num(peer, "coin", 0) + price);
            call.addProperty("minutes", num(call, "minutes", 0) + 1);
            return callModel(s, call, u);
        });
    }

    static JsonObject callModel(BackendServer s, JsonObject call, JsonObject caller) {
        JsonObject m = new JsonObject();
        m.addProperty("callId", call.get("callId").getAsString());
        m.addProperty("price", num(wallet(s), "callPrice", 0));
        m.addProperty("coin", num(caller, "coin", 0));
        return m;
    }

    static JsonObject wallet(BackendServer s) {
        return s.state.getAsJsonObject("wallet");
    }

    static int shells(BackendServer s, JsonObject u) {
        return num(wallet(s).getAsJsonObject("shells"), String.valueOf(u.get("uid").getAsInt()), 0);
    }

    static JsonObject wallet(BackendServer s, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("coin_remain", String.valueOf(num(u, "coin", 0)));
        m.addProperty("shell_remain", String.valueOf(shells(s, u)));
        return m;
    }
}
