/** The back-end stand-in's endpoints (see BackendServer), grouped by the app's services. */
package standin.backend;

import com.google.gson.JsonObject;

final class Api {
    private Api() {
    }

    static void register(BackendServer s) {
        // config: the host config points the app back at this server
        s.route("q100/hostconfig", r -> {
            JsonObject hosts = new JsonObject();
            hosts.addProperty("host_url", s.base());
            hosts.addProperty("web_url", s.base());
            return hosts;
        });
        s.route("q101/bootimg", r -> {
            JsonObject boot = s.state.getAsJsonObject("bootimg").deepCopy();
            boot.addProperty("image", s.base() + boot.get("image").getAsString());
            return boot;
        });
        s.route("clientdata/loginData", r -> new JsonObject());

        // login
        s.route("user/autoLogin", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            return user == null ? new BackendServer.Refusal(401, "login expired") : loginModel(user);
        });
    }

    /** What a login answers about the user. */
    static JsonObject loginModel(JsonObject user) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"uid", "token", "sig", "utype", "anchor_type", "is_disturbance"}) {
            if (user.has(key)) m.add(key, user.get(key));
        }
        return m;
    }
}
