/**
 * The back-end stand-in's endpoints for the chat program's mine tab: the user's own info, do not
 * disturb, album photo and video uploads, file uploads, profile info and identity auth, income
 * (the live wallet's "shells") exchanged for coins at the wallet tiers' rate, VIP info and the
 * guardian ranking. They share the live program's state: users' "coin", "vip_level",
 * "is_disturbance", "album", the wallet's "shells" and the "gifts" sent.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.backend.Views.abs;
import static standin.backend.Views.fansCount;
import static standin.backend.Views.follows;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppMine {
    private ApiChatAppMine() {
    }

    private static final long WEEK_MS = 7L * 24 * 3600 * 1000;

    static void register(BackendServer s) {
        s.route("chat/my_list", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject info = userInfo(s, u);
            JsonArray followed = new JsonArray();
            for (JsonElement e : Views.ints(u, "follows")) {
                JsonObject f = s.user(e.getAsInt());
                if (f != null) followed.add(userInfo(s, f));
            }
            info.add("follows", followed);
            return info;
        });

        // do not disturb: status "1" on, "0" off
        s.route("chat/update_status", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            u.addProperty("is_disturbance", "1".equals(r.get("status")) ? 1 : 0);
            return new JsonObject();
        });

        // a photo of uid's album, paid (isPay 1, at payAmount coins) or free
        s.route("chat/album_upload", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> parts = r.files.getOrDefault("photo", new ArrayList<>());
            String path = parts.isEmpty() ? "" : parts.get(0);
            if (path.isEmpty()) return new BackendServer.Refusal(4000, "沒有收到圖片");
            int price = "1".equals(r.get("isPay")) ? Views.parseInt(r.get("payAmount")) : 0;
            if ("1".equals(r.get("isPay")) && price <= 0) return new BackendServer.Refusal(4000, "請輸入價格");
            JsonObject item = addToAlbum(u, "photo", path, "", 0, price);
            return media(s, u, item);
        });

        // a video of uid's album and its cover, both sent as "video" (video first), with its
        // length; isPay/payAmount as for photos
        s.route("chat/video_upload", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> parts = r.files.getOrDefault("video", new ArrayList<>());
            if (parts.isEmpty()) return new BackendServer.Refusal(4000, "沒有收到影片");
            int price = "1".equals(r.get("isPay")) ? Views.parseInt(r.get("payAmount")) : 0;
            JsonObject item = addToAlbum(u, "video", parts.get(0), parts.size() > 1 ? parts.get(1) : "", r.getInt("time"), price);
            return media(s, u, item);
        });

        // any one file (a cover, a voice greeting): its URL comes back as the message
        s.route("chat/upload_file", r -> {
            for (List<String> paths : r.files.values()) {
                if (paths.isEmpty()) continue;
                JsonObject whole = new JsonObject();
                whole.addProperty("message", abs(s, paths.get(0)));
                return new BackendServer.Whole(whole);
            }
            return new BackendServer.Refusal(4000, "沒有收到檔案");
        });

        // the profile info, a JSON object: nickname and sign, or an anchor application (cover,
        // sign, audio, tab), which then waits for review
        s.route("chat/update_profile_info", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject info;
            try {
                info = JsonParser.parseString(r.get("info")).getAsJsonObject();
            } catch (RuntimeException e) {
                return new BackendServer.Refusal(4000, "資料格式錯誤");
            }
            if (info.has("nickname")) {
                String name = info.get("nickname").getAsString().trim();
                if (name.isEmpty()) return new BackendServer.Refusal(4000, "請輸入暱稱");
                u.addProperty("nickname", name);
            }
            if (info.has("sign")) u.addProperty("sign", info.get("sign").getAsString());
            if (info.has("audio") || info.has("tab")) {
                info.addProperty("uid", uid(u));
                u.add("anchor_apply", info);
                u.addProperty("certify", 2);
            }
            return new JsonObject();
        });

        // the income: the diamonds (shells) received, and the coins
        s.route("chat/income", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            return income(s, u);
        });

        // the diamonds sent as "coins" become coins at the wallet tiers' rate; more than the balance is refused
        s.route("chat/exchange_coins", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int diamonds = Views.parseInt(r.get("coins"));
            if (diamonds <= 0) return new BackendServer.Refusal(4000, "請輸入兌換數量");
            int have = ApiWallet.shells(s, u);
            if (diamonds > have) return new BackendServer.Refusal(4012, "鑽石餘額不足");
            JsonObject tier = objects(ApiWallet.wallet(s).getAsJsonArray("tiers")).get(0);
            int coins = diamonds * num(tier, "coin", 1) / num(tier, "shell", 1);
            ApiWallet.wallet(s).getAsJsonObject("shells").addProperty(String.valueOf(uid(u)), have - diamonds);
            u.addProperty("coin", num(u, "coin", 0) + coins);
            return income(s, u);
        });

        s.route("chat/vip_info", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject vip = new JsonObject();
            vip.addProperty("member_level", Math.min(2, num(u, "vip_level", 0)));
            vip.addProperty("expire", str(u, "vip_expire", ""));
            return vip;
        });

        // auid's guardians: who sent auid gifts, by coins, this week ("week") or ever ("all")
        s.route("chat/auid_type", r -> {
            long since = "week".equals(r.get("type")) ? System.currentTimeMillis() - WEEK_MS : Long.MIN_VALUE;
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            for (JsonObject g : objects(s.array("gifts"))) {
                if (g.get("to").getAsInt() != r.getInt("auid")) continue;
                if (g.has("time") && g.get("time").getAsLong() < since) continue;
                sums.merge(g.get("from").getAsInt(), g.get("coins").getAsInt(), Integer::sum);
            }
            List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(sums.entrySet());
            rows.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> row : rows) {
                JsonObject g = s.user(row.getKey());
                if (g == null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(row.getKey()));
                m.addProperty("nickname", str(g, "nickname", ""));
                m.addProperty("avatar", abs(s, str(g, "avatar", "")));
                m.addProperty("numval", row.getValue());
                m.addProperty("is_follow", follows(s, r.getInt("uid"), row.getKey()));
                list.add(m);
            }
            return list;
        });
    }

    /** The user as the chat program's UserInfo bean. */
    private static JsonObject userInfo(BackendServer s, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", String.valueOf(uid(u)));
        m.addProperty("nickname", str(u, "nickname", ""));
        m.addProperty("avatar", abs(s, str(u, "avatar", "")));
        m.addProperty("sign", str(u, "sign", ""));
        m.addProperty("fans", fansCount(s, uid(u)));
        m.addProperty("member_level", Math.min(2, num(u, "vip_level", 0)));
        m.addProperty("coin", num(u, "coin", 0));
        m.addProperty("free", num(u, "free", 0));
        m.addProperty("is_disturb", num(u, "is_disturbance", 0) == 1 ? "1" : "0");
        // anchors are certified (0); a user who applied waits (2); else not certified (-1)
        m.addProperty("anchorCertifyStatus", "2".equals(str(u, "utype", "1")) ? 0 : num(u, "certify", -1));
        m.addProperty("user_type", Views.parseInt(str(u, "utype", "1")));
        return m;
    }

    private static JsonObject income(BackendServer s, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("income", ApiWallet.shells(s, u));
        m.addProperty("coin", num(u, "coin", 0));
        return m;
    }

    private static JsonObject addToAlbum(JsonObject u, String type, String path, String cover, int time, int price) {
        if (!u.has("album")) u.add("album", new JsonArray());
        int id = 0;
        for (JsonObject m : objects(u.getAsJsonArray("album"))) id = Math.max(id, num(m, "id", 0));
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        item.addProperty("type", type);
        item.addProperty("path", path);
        if (!cover.isEmpty()) item.addProperty("cover_path", cover);
        if (time > 0) item.addProperty("time", time);
        if (price > 0) item.addProperty("pay_amount", price);
        u.getAsJsonArray("album").add(item);
        return item;
    }

    /** An album item as the owner sees it (the NewMediaItem bean). */
    private static JsonObject media(BackendServer s, JsonObject owner, JsonObject item) {
        int price = num(item, "pay_amount", 0);
        JsonObject m = new JsonObject();
        m.addProperty("id", num(item, "id", 0));
        m.addProperty("uid", uid(owner));
        m.addProperty("path", abs(s, str(item, "path", "")));
        m.addProperty("cover_path", abs(s, str(item, "cover_path", "")));
        m.addProperty("time", num(item, "time", 0));
        m.addProperty("is_pay", price > 0 ? "1" : "0");
        m.addProperty("is_buy", "1");
        m.addProperty("pay_amount", String.valueOf(price));
        return m;
    }
}
