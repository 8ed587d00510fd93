/**
 * The back-end stand-in's endpoints for the chat program's start, login, registration, profile and
 * app update. Users, SMS codes and third-party bindings are the live program's (users[], sms,
 * bind_<platform>); the update the chat program is offered is "chatUpdate" in the state (none when
 * absent).
 */
package standin.backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static standin.backend.Views.str;

final class ApiChatAppLogin {
    /** A login whose account has no profile yet: the phone sign-up and the platform sign-up. */
    static final int PHONE_NOT_REGISTERED = 1002;
    static final int PLATFORM_NOT_REGISTERED = 10002;
    static final int TOKEN_EXPIRED = 5001;

    private ApiChatAppLogin() {
    }

    static void register(BackendServer s) {
        s.route("chat/app_info", r -> {
            JsonObject boot = s.state.getAsJsonObject("bootimg").deepCopy();
            boot.addProperty("image", Views.abs(s, str(boot, "image", "")));
            return boot;
        });
        // app is the installed version code; an update is offered only to older versions
        s.route("chat/update_app_id", r -> {
            JsonObject update = s.state.getAsJsonObject("chatUpdate");
            if (update == null || Views.parseInt(str(update, "code", "0")) <= Views.parseInt(r.get("app"))) {
                return JsonNull.INSTANCE;
            }
            return update;
        });
        s.route("chat/send_sms_code", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("smsId", Api.sendSms(s, r.get("cellphone")).get("smsid").getAsString());
            return reply;
        });
        s.route("chat/pwd_login", r -> {
            JsonObject user = Api.byField(s, "phone", r.get("account"));
            if (user == null) user = s.user(r.getInt("account"));
            if (user == null || str(user, "password", "").isEmpty() || !str(user, "password", "").equals(r.get("password"))) {
                return new BackendServer.Refusal(4001, "帳號或密碼錯誤");
            }
            return Api.loginModel(user);
        });
        // SMS login: a phone with no account yet goes on to the sign-up
        s.route("chat/register_by_code", r -> {
            if (!smsMatches(s, r, r.get("account"))) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            JsonObject user = Api.byField(s, "phone", r.get("account"));
            return user == null ? new BackendServer.Refusal(PHONE_NOT_REGISTERED, "請先完善資料") : Api.loginModel(user);
        });
        s.route("chat/register_user", r -> {
            if (!smsMatches(s, r, r.get("cellphone"))) return new BackendServer.Refusal(4002, "驗證碼錯誤");
            if (Api.byField(s, "phone", r.get("cellphone")) != null) return new BackendServer.Refusal(4005, "此手機號碼已註冊");
            JsonObject user = Api.newUser(s, r.get("nickname"));
            user.addProperty("phone", r.get("cellphone"));
            fill(user, r);
            return Api.loginModel(user);
        });
        // platform login: referer is the platform, wxtoken the user's id there
        s.route("chat/client_login", r -> {
            if (r.get("wxtoken").isEmpty()) return new BackendServer.Refusal(4003, "缺少第三方帳號");
            JsonObject user = Api.byField(s, "bind_" + r.get("referer"), r.get("wxtoken"));
            return user == null ? new BackendServer.Refusal(PLATFORM_NOT_REGISTERED, "請先完善資料") : Api.loginModel(user);
        });
        // the platform sign-up's profile: makes the bound account, or updates it
        s.route("chat/update_profile", r -> {
            if (r.get("wxtoken").isEmpty() || r.get("referer").isEmpty()) return new BackendServer.Refusal(4003, "缺少第三方帳號");
            JsonObject user = Api.boundUser(s, r.get("referer"), r.get("wxtoken"), r.get("nickname"));
            fill(user, r);
            return Api.loginModel(user);
        });
        // the saved login, checked against the token the app sends
        s.route("chat/profile", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            if (user == null) return new BackendServer.Refusal(4004, "用戶不存在");
            if (!str(user, "token", "").equals(r.token)) return new BackendServer.Refusal(TOKEN_EXPIRED, "登入已過期，請重新登入");
            return Api.loginModel(user);
        });
    }

    private static boolean smsMatches(BackendServer s, BackendServer.Request r, String phone) {
        JsonObject sms = s.state.getAsJsonObject("sms").getAsJsonObject(r.get("smsId"));
        return sms != null && str(sms, "phone", "").equals(phone) && str(sms, "code", "").equals(r.get("smsCode"));
    }

    /** The profile fields a sign-up sends; the empty ones leave the user's as they are. */
    private static void fill(JsonObject user, BackendServer.Request r) {
        if (!r.get("nickname").isEmpty()) user.addProperty("nickname", r.get("nickname"));
        if (!r.get("avatar").isEmpty()) user.addProperty("avatar", r.get("avatar"));
        if (!r.get("sex").isEmpty()) user.addProperty("sex", Views.parseInt(r.get("sex")));
        if (!r.get("age").isEmpty()) user.addProperty("age", Views.parseInt(r.get("age")));
        if (!r.get("province").isEmpty()) user.addProperty("province", r.get("province"));
        if (!r.get("city").isEmpty()) user.addProperty("city", r.get("city"));
    }
}
