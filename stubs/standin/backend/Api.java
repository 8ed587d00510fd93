/** The back-end stand-in's endpoints (see BackendServer): config and login here, the rest in ApiLive, ApiUser, ApiCircle, ApiRoom. */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

final class Api {
    private Api() {
    }

    static void register(BackendServer s) {
        Views.settle(s);
        ApiLive.register(s);
        ApiUser.register(s);
        ApiCircle.register(s);
        ApiRoom.register(s);
        ApiRoomDialogs.register(s);
        ApiRoomLeaves.register(s);
        ApiUserPage.register(s);
        ApiGames.register(s);
        ApiWallet.register(s);
        ApiAnchor.register(s);
        ApiChat.register(s);
        ApiChatAppBase.register(s);
        ApiChatAppLogin.register(s);
        ApiChatAppCall.register(s);
        ApiChatAppMessages.register(s);
        ApiChatAppHome.register(s);
        ApiChatAppProfile.register(s);
        ApiChatAppMine.register(s);

        // config: the host config points the app back at this server
        s.route("q100/hostconfig", r -> {
            JsonObject hosts = new JsonObject();
            hosts.addProperty("host_url", s.base());
            hosts.addProperty("web_url", s.base());
            hosts.addProperty("im_big_group_id", "@TGS#everyone");
            return hosts;
        });
        s.route("q101/bootimg", r -> {
            JsonObject boot = s.state.getAsJsonObject("bootimg").deepCopy();
            boot.addProperty("image", s.base() + boot.get("image").getAsString());
            return boot;
        });
        s.route("clientdata/loginData", r -> new JsonObject());

        s.route("clientconfig/version", r -> s.state.getAsJsonObject("version"));

        // login and account
        s.route("user/autoLogin", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            return user == null ? new BackendServer.Refusal(401, "登入已過期") : loginModel(user);
        });
        s.route("user/login", r -> {
            JsonObject user = byField(s, "phone", r.get("cellphone"));
            if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
                return new BackendServer.Refusal(4001, "帳號或密碼錯誤");
            }
            return loginModel(user);
        });
        s.route("user/sendVerification", r -> sendSms(s, r.get("cellphone")));
        s.route("user/sendSms", r -> sendSms(s, r.get("cellphone")));
        s.route("user/loginByVerification", r -> {
            if (!smsMatches(s, r)) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            JsonObject user = byField(s, "phone", r.get("cellphone"));
            if (user == null) {
                user = newUser(s, "用戶" + last4(r.get("cellphone")));
                user.addProperty("phone", r.get("cellphone"));
            }
            return loginModel(user);
        });
        s.route("user/loginByGoogle", r -> loginModel(boundUser(s, "google", r.get("authCode"), "Google 用戶")));
        s.route("user/openclientlogin", r -> {
            if (r.get("openid").isEmpty()) return new BackendServer.Refusal(4003, "缺少第三方帳號");
            JsonObject user = boundUser(s, r.get("type"), r.get("openid"), r.get("nickname").isEmpty() ? r.get("type") + " 用戶" : r.get("nickname"));
            return loginModel(user);
        });
        s.route("user/lostPasswd", r -> {
            if (!smsMatches(s, r)) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            JsonObject user = byField(s, "phone", r.get("cellphone"));
            if (user == null) return new BackendServer.Refusal(4004, "此手機號碼尚未註冊");
            user.addProperty("password", r.get("password"));
            return new JsonObject();
        });
        s.route("user/isSetPassword", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            JsonObject m = new JsonObject();
            m.addProperty("isSet", user != null && user.has("password") && !user.get("password").getAsString().isEmpty() ? 1 : 0);
            return m;
        });
        s.route("user/checkPassword", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            return user != null && user.get("password").getAsString().equals(r.get("password"))
                    ? new JsonObject() : new BackendServer.Refusal(4001, "密碼錯誤");
        });
        s.route("user/resetPassword", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
                return new BackendServer.Refusal(4001, "原密碼錯誤");
            }
            user.addProperty("password", r.get("newPassword"));
            return new JsonObject();
        });
    }

    static JsonObject byField(BackendServer s, String field, String value) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && u.get(field).getAsString().equals(value)) return u;
        }
        return null;
    }

    static JsonObject newUser(BackendServer s, String nickname) {
        int uid = 10001;
        for (JsonElement e : s.array("users")) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt() + 1);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("nickname", nickname);
        u.addProperty("password", "");
        u.addProperty("token", "t-" + uid);
        u.addProperty("sig", "sig-" + uid);
        u.addProperty("utype", "1");
        u.addProperty("anchor_type", "0");
        u.addProperty("coin", 0);
        u.addProperty("level", 1);
        u.addProperty("avatar", "static/avatar.png");
        s.array("users").add(u);
        return u;
    }

    /** The user bound to this third-party account, made on its first login. */
    static JsonObject boundUser(BackendServer s, String type, String id, String nickname) {
        JsonObject user = byField(s, "bind_" + type, id);
        if (user == null) {
            user = newUser(s, nickname);
            user.addProperty("bind_" + type, id);
        }
        return user;
    }

    /** Sends the code by "SMS": the back end prints it, as a phone would show it. */
    static JsonObject sendSms(BackendServer s, String phone) {
        if (phone.isEmpty()) throw new IllegalArgumentException("no phone");
        String code = String.format("%04d", new Random().nextInt(10000));
        String smsid = UUID.randomUUID().toString();
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", code);
        s.state.getAsJsonObject("sms").add(smsid, sms);
        System.out.println("SMS to " + phone + ": your code is " + code);
        JsonObject reply = new JsonObject();
        reply.addProperty("smsid", smsid);
        return reply;
    }

    static boolean smsMatches(BackendServer s, BackendServer.Request r) {
        JsonObject sms = s.state.getAsJsonObject("sms").getAsJsonObject(r.get("smsid"));
        return sms != null && sms.get("phone").getAsString().equals(r.get("cellphone")) && sms.get("code").getAsString().equals(r.get("code"));
    }

    static String last4(String phone) {
        return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
    }

    /** What a login answers about the user. */
    static JsonObject loginModel(JsonObject user) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"uid", "token", "sig", "utype", "anchor_type", "is_disturbance", "isNewX", "sendcoin", "is_reward_exGift", "isluckydraw"}) {
            if (user.has(key)) m.add(key, user.get(key));
        }
        return m;
    }
}
