/**
 * The back-end stand-in's endpoints for the chat program's profiles, paid photos and videos,
 * fans and follows lists, and moments (circle). They share the live program's state: a user's
 * "album" (an item with a "pay_amount" is paid; "buyers" are who bought it), the "moments" (the
 * chat program's paid ones carry "pay_amount" and "buyers"), and the users' "follows".
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.fansCount;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppProfile {
    private ApiChatAppProfile() {
    }

    /** Photos and videos a profile shows before its "more". */
    private static final int SHOWN = 4;
    private static final int PAGE = 10;

    static void register(BackendServer s) {
        // target_uid's profile, seen by uid
        s.route("chat/anchor_info", r -> {
            JsonObject u = s.user(r.getInt("target_uid"));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            return anchorInfo(s, u, r.getInt("uid"));
        });

        // uid "pulls" (flirts with) anchorId, once
        s.route("chat/anchor_detail", r -> {
            JsonObject u = s.user(r.getInt("anchorId"));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            JsonArray pulls = ints(u, "pulled_by");
            if (!contains(pulls, r.getInt("uid"))) pulls.add(r.getInt("uid"));
            return new JsonObject();
        });

        s.route("chat/share_qrcode", r -> {
            JsonObject code = new JsonObject();
            code.addProperty("url", abs(s, "static/qr.png"));
            return code;
        });

        // uid buys anchorId's paid photo or video resourceId (an album item, or a moment's media):
        // with a free unlock of a VIP, else with coins; short of both it is refused
        s.route("chat/resource", r -> {
            JsonObject viewer = s.user(r.getInt("uid"));
            if (viewer == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject item = resource(s, r.getInt("anchorId"), r.get("resourceId"));
            if (item == null) return new BackendServer.Refusal(4004, "內容不存在");
            JsonArray buyers = ints(item, "buyers");
            int price = num(item, "pay_amount", 0);
            if (price > 0 && !contains(buyers, uid(viewer)) && uid(viewer) != r.getInt("anchorId")) {
                if (num(viewer, "vip_level", 0) > 0 && num(viewer, "free", 0) > 0) {
                    viewer.addProperty("free", num(viewer, "free", 0) - 1);
                } else if (num(viewer, "coin", 0) >= price) {
                    viewer.addProperty("coin", num(viewer, "coin", 0) - price);
                } else {
                    return new BackendServer.Refusal(4005, "星幣不足，請先儲值");
                }
                buyers.add(uid(viewer));
            }
            JsonObject bought = new JsonObject();
            bought.addProperty("path", path(s, item, r.get("resourceId")));
            return bought;
        });

        // targetUid's photos or videos (type), seen by uid, a page at a time
        s.route("chat/media_page", r -> {
            JsonObject u = s.user(r.getInt("targetUid"));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            int from = (Math.max(1, r.getInt("page")) - 1) * PAGE;
            List<JsonObject> items = album(u, r.get("type"));
            JsonArray list = new JsonArray();
            for (int i = from; i < items.size() && list.size() < PAGE; i++) list.add(media(s, u, items.get(i), r.getInt("uid")));
            return list;
        });

        // uid's fans (posi "fans") or the users uid follows ("follow")
        s.route("chat/position", r -> {
            int uid = r.getInt("uid");
            JsonArray rows = new JsonArray();
            for (JsonObject u : objects(s.array("users"))) {
                boolean row = r.get("posi").equals("fans") ? contains(ints(u, "follows"), uid) : follows(s, uid, uid(u));
                if (!row) continue;
                JsonObject m = new JsonObject();
                m.addProperty("uid", String.valueOf(uid(u)));
                m.addProperty("avatar", abs(s, str(u, "avatar", "")));
                m.addProperty("nickname", str(u, "nickname", ""));
                m.addProperty("sign", str(u, "sign", ""));
                m.addProperty("level", Math.min(2, num(u, "vip_level", 0)));
                m.addProperty("is_follow", follows(s, uid, uid(u)));
                rows.add(m);
            }
            return rows;
        });

        // the moments: everyone's (type common) or targetUid's, newest first, below lastId
        s.route("chat/anchor_orders", r -> {
            int viewer = r.getInt("uid");
            int target = r.get("type").equals("mine") ? viewer : r.getInt("targetUid");
            List<JsonObject> page = ApiCircle.page(s, r.get("lastId"), PAGE, m -> target == 0 || m.get("uid").getAsInt() == target);
            JsonArray list = new JsonArray();
            for (JsonObject m : page) list.add(circleModel(s, m, viewer));
            JsonObject data = new JsonObject();
            data.add("data", list);
            // an empty lastId tells the app there is no next page
            data.addProperty("lastId", page.size() == PAGE ? page.get(PAGE - 1).get("id").getAsString() : "");
            return data;
        });

        // uid "pulls" (likes) the moment timeLineid, once
        s.route("chat/target_time_line", r -> {
            JsonObject m = ApiCircle.moment(s, Views.parseInt(r.get("timeLineid")));
            if (m == null) return new BackendServer.Refusal(4004, "動態已刪除");
            JsonArray likes = ints(m, "likes");
            if (contains(likes, r.getInt("uid"))) return new BackendServer.Refusal(4006, "已經撩過了");
            likes.add(r.getInt("uid"));
            return new JsonObject();
        });

        // uid deletes their own moment timeLineid
        s.route("chat/time_line", r -> ApiCircle.delete(s, r));

        // a new moment, multipart: type 1 free pictures, 2 a free video, 3 a paid picture, 4 a
        // paid video (payAmount), content, widthHeight, and the files as photo or video (a video,
        // then its cover)
        s.route("chat/upload_media", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            if (user == null) return new BackendServer.Refusal(401, "請先登入");
            String type = r.get("type");
            boolean video = type.equals("2") || type.equals("4");
            List<String> files = r.files.getOrDefault(video ? "video" : "photo", new ArrayList<>());
            if (files.isEmpty()) return new BackendServer.Refusal(4000, video ? "請選擇影片" : "請選擇圖片");
            boolean paid = type.equals("3") || type.equals("4");
            if (paid && Views.parseInt(r.get("payAmount")) <= 0) return new BackendServer.Refusal(4000, "請輸入價格");
            JsonArray res = new JsonArray();
            for (int i = 0; i < (video ? 1 : files.size()); i++) {
                res.add(ApiCircle.media(files.get(i), video && files.size() > 1 ? files.get(1) : "", i == 0 ? r.get("widthHeight") : ""));
            }
            // the live program's types: 1 one picture, 2 pictures, 3 a video
            JsonObject moment = ApiCircle.add(s, user, r.get("content"), video ? "3" : res.size() > 1 ? "2" : "1", res);
            if (paid) moment.addProperty("pay_amount", Views.parseInt(r.get("payAmount")));
            JsonObject m = new JsonObject();
            m.addProperty("id", moment.get("id").getAsString());
            return m;
        });
    }

    /** The AnchorInfo bean of u, seen by viewer. */
    private static JsonObject anchorInfo(BackendServer s, JsonObject u, int viewer) {
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", String.valueOf(uid(u)));
        profile.addProperty("nickname", str(u, "nickname", ""));
        profile.addProperty("avatar", abs(s, str(u, "avatar", "")));
        profile.addProperty("cover", abs(s, str(u, "cover", str(u, "avatar", ""))));
        profile.addProperty("sign", str(u, "sign", ""));
        profile.addProperty("price", num(u, "price", 0));
        profile.addProperty("fans", fansCount(s, uid(u)));
        profile.addProperty("concern", ints(u, "follows").size());
        profile.addProperty("line_status", String.valueOf(num(u, "status", 0)));
        profile.addProperty("is_anchor", str(u, "utype", "1").equals("2"));
        if (u.has("audio")) profile.add("audio", u.get("audio"));
        JsonObject base = new JsonObject();
        base.addProperty("age", age(str(u, "birthday", "")));
        base.addProperty("city", str(u, "address", ""));
        base.addProperty("constellation", str(u, "constellation", ""));
        base.addProperty("gender", num(u, "sex", 0) == 2 ? "女" : num(u, "sex", 0) == 1 ? "男" : "");
        base.addProperty("vip_level", num(u, "vip_level", 0));
        JsonObject info = new JsonObject();
        info.add("profile", profile);
        info.add("base", base);
        for (String type : new String[]{"photo", "video"}) {
            List<JsonObject> items = album(u, type);
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(SHOWN, items.size()); i++) list.add(media(s, u, items.get(i), viewer));
            info.add(type + "s", list);
            info.addProperty(type + "_is_more", items.size() > SHOWN);
        }
        JsonArray friend = new JsonArray();
        for (JsonObject m : ApiCircle.page(s, "", SHOWN, m -> m.get("uid").getAsInt() == uid(u))) {
            JsonObject c = circleModel(s, m, viewer);
            JsonObject first = m.getAsJsonArray("res").get(0).getAsJsonObject();
            boolean video = str(m, "type", "1").equals("3");
            c.addProperty("type", video ? "video" : "photo");
            c.addProperty("res_id", m.get("id").getAsString() + "_0");
            c.addProperty("path", abs(s, str(first, video && !str(first, "cover_path", "").isEmpty() ? "cover_path" : "path", "")));
            friend.add(c);
        }
        info.add("friend", friend);
        info.add("tags", u.has("tags") ? u.get("tags") : new JsonArray());
        info.addProperty("is_follow", follows(s, viewer, uid(u)));
        info.addProperty("is_pull", contains(ints(u, "pulled_by"), viewer));
        info.addProperty("is_disturb", num(u, "is_disturbance", 0) == 1 ? "1" : "0");
        return info;
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** u's album items of type ("photo" or "video"). */
    private static List<JsonObject> album(JsonObject u, String type) {
        List<JsonObject> items = new ArrayList<>();
        if (u.has("album")) for (JsonObject m : objects(u.getAsJsonArray("album"))) if (str(m, "type", "photo").equals(type)) items.add(m);
        return items;
    }

    /** An album item as the PhotosBean / VideosBean / NewMediaItem beans, seen by viewer. */
    private static JsonObject media(BackendServer s, JsonObject owner, JsonObject item, int viewer) {
        int price = num(item, "pay_amount", 0);
        JsonObject m = new JsonObject();
        m.addProperty("id", str(item, "id", ""));
        m.addProperty("uid", uid(owner));
        m.addProperty("path", abs(s, str(item, "path", "")));
        m.addProperty("cover_path", abs(s, str(item, "cover_path", "")));
        m.addProperty("time", num(item, "time", 0));
        m.addProperty("process", "0");
        m.addProperty("is_pay", price > 0 ? "1" : "0");
        m.addProperty("is_buy", price > 0 && (viewer == uid(owner) || contains(ints(item, "buyers"), viewer)) ? "1" : "0");
        m.addProperty("pay_amount", String.valueOf(price));
        return m;
    }

    /** anchorId's album item id, or the moment of a moment's media id ("momentId_index"). */
    private static JsonObject resource(BackendServer s, int anchorId, String id) {
        if (id.contains("_")) {
            JsonObject m = ApiCircle.moment(s, Views.parseInt(id.substring(0, id.indexOf('_'))));
            return m != null && m.get("uid").getAsInt() == anchorId ? m : null;
        }
        JsonObject u = s.user(anchorId);
        if (u == null || !u.has("album")) return null;
        for (JsonObject m : objects(u.getAsJsonArray("album"))) if (str(m, "id", "").equals(id)) return m;
        return null;
    }

    /** The file of a bought resource. */
    private static String path(BackendServer s, JsonObject item, String id) {
        if (!id.contains("_")) return abs(s, str(item, "path", ""));
        JsonArray res = item.getAsJsonArray("res");
        int i = Views.parseInt(id.substring(id.indexOf('_') + 1));
        return abs(s, str(res.get(Math.min(i, res.size() - 1)).getAsJsonObject(), "path", ""));
    }

    /**
     * A moment as the CircleModel bean, seen by viewer: the chat program's types (1 pictures, 2 a
     * video, 3 paid pictures, 4 a paid video); a paid one is locked for all but its author and
     * buyers (the app shows it blurred).
     */
    private static JsonObject circleModel(BackendServer s, JsonObject moment, int viewer) {
        JsonArray likes = ints(moment, "likes");
        boolean video = str(moment, "type", "1").equals("3");
        boolean paid = num(moment, "pay_amount", 0) > 0;
        boolean bought = paid && (moment.get("uid").getAsInt() == viewer || contains(ints(moment, "buyers"), viewer));
        JsonObject m = ApiCircle.momentBase(s, moment, viewer);
        m.addProperty("type", String.valueOf((video ? 2 : 1) + (paid ? 2 : 0)));
        m.addProperty("init_time", String.valueOf(moment.get("time").getAsLong() / 1000));
        // 4: passed review (the app's feed shows only these, and one's own)
        m.addProperty("status", "4");
        m.addProperty("pull_nums", String.valueOf(likes.size()));
        m.addProperty("is_pull", contains(likes, viewer));
        m.addProperty("is_lock", paid);
        m.addProperty("is_buy", bought);
        JsonArray res = new JsonArray();
        JsonArray files = moment.getAsJsonArray("res");
        for (int i = 0; i < files.size(); i++) {
            JsonObject f = files.get(i).getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("id", moment.get("id").getAsString() + "_" + i);
            c.addProperty("path", abs(s, str(f, "path", "")));
            c.addProperty("cover_path", abs(s, str(f, "cover_path", "")));
            c.addProperty("width_height", str(f, "width_height", ""));
            c.addProperty("pay_amount", String.valueOf(num(moment, "pay_amount", 0)));
            res.add(c);
        }
        m.add("res_contents", res);
        return m;
    }
}
