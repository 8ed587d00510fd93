/** The back-end stand-in's moments (circle) endpoints: feed, likes, delete, publish, featured videos. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiCircle {
    private ApiCircle() {
    }

    private static final int PAGE = 10;

    static void register(BackendServer s) {
        // everyone's moments (or target_uid's), newest first, continuing below lastId
        s.route("v1/qlive14/getFriendCircleV2", r -> {
            int viewer = r.getInt("uid");
            int target = r.getInt("target_uid");
            int size = r.getInt("pageSize") > 0 ? r.getInt("pageSize") : PAGE;
            List<JsonObject> moments = page(s, r.get("lastId"), size, m -> target == 0 || m.get("uid").getAsInt() == target);
            JsonArray list = new JsonArray();
            for (JsonObject m : moments) list.add(circleModel(s, m, viewer));
            return withLastId(moments, r.get("lastId"), list);
        });

        // the featured short videos: the video moments, newest first, continuing below lastId
        s.route("v1/qlive14/getTopSelect", r -> {
            int viewer = r.getInt("uid");
            List<JsonObject> moments = page(s, r.get("lastId"), PAGE, m -> m.get("type").getAsString().equals("3"));
            JsonArray list = new JsonArray();
            for (JsonObject m : moments) list.add(topSelect(s, m, viewer));
            return withLastId(moments, r.get("lastId"), list);
        });

        // type 1 likes circle_id, type 2 takes the like back
        s.route("v1/qlive14/fcLikeOrUnlike", r -> {
            JsonObject moment = moment(s, r.getInt("circle_id"));
            if (moment == null) return new BackendServer.Refusal(4004, "動態已刪除");
            JsonArray likes = ints(moment, "likes");
            int uid = r.getInt("uid");
            if (r.getInt("type") == 1) {
                if (contains(likes, uid)) return new BackendServer.Refusal(4006, "已經點讚過了");
                likes.add(uid);
            } else if (!Views.remove(likes, uid)) {
                return new BackendServer.Refusal(4006, "尚未點讚");
            }
            JsonObject m = new JsonObject();
            m.addProperty("pull_nums", String.valueOf(likes.size()));
            return m;
        });

        s.route("v1/qlive14/delFriendCircle", r -> delete(s, r));

        // a multipart form: uid, type (1 one photo, 2 photos, 3 a video and its cover), content,
        // widthHeight, and the files as photo, photo[] or video[]
        s.route("v1/qlive14/pubFriendTimeLine", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            if (user == null) return new BackendServer.Refusal(401, "請先登入");
            String type = r.get("type");
            List<String> files = new ArrayList<>();
            for (String name : new String[]{"photo", "photo[]", "video[]"}) files.addAll(r.files.getOrDefault(name, new ArrayList<>()));
            if (files.isEmpty() && r.get("content").trim().isEmpty()) return new BackendServer.Refusal(4000, "請輸入內容或選擇圖片");
            JsonArray res = new JsonArray();
            if (type.equals("3")) {
                if (files.isEmpty()) return new BackendServer.Refusal(4000, "請選擇影片");
                res.add(media(files.get(0), files.size() > 1 ? files.get(1) : "", r.get("widthHeight")));
            } else {
                for (int i = 0; i < files.size(); i++) res.add(media(files.get(i), "", i == 0 ? r.get("widthHeight") : ""));
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", add(s, user, r.get("content"), type.isEmpty() ? "1" : type, res).get("id").getAsString());
            return m;
        });
    }

    /** uid deletes their own moment timeLineid. */
    static Object delete(BackendServer s, BackendServer.Request r) {
        JsonObject moment = moment(s, Views.parseInt(r.get("timeLineid")));
        if (moment == null) return new BackendServer.Refusal(4004, "動態已刪除");
        if (moment.get("uid").getAsInt() != Views.parseInt(r.get("uid"))) return new BackendServer.Refusal(4003, "只能刪除自己的動態");
        s.array("moments").remove(moment);
        return new JsonObject();
    }

    /** A new moment of user, now: type 1 one photo, 2 photos, 3 a video (res: its files). */
    static JsonObject add(BackendServer s, JsonObject user, String content, String type, JsonArray res) {
        int id = 1;
        for (JsonObject m : objects(s.array("moments"))) id = Math.max(id, m.get("id").getAsInt() + 1);
        JsonObject moment = new JsonObject();
        moment.addProperty("id", id);
        moment.addProperty("uid", uid(user));
        moment.addProperty("content", content);
        moment.addProperty("type", type);
        moment.addProperty("time", System.currentTimeMillis());
        moment.add("res", res);
        moment.add("likes", new JsonArray());
        s.array("moments").add(moment);
        return moment;
    }

    static JsonObject media(String path, String cover, String widthHeight) {
        JsonObject m = new JsonObject();
        m.addProperty("path", path);
        m.addProperty("cover_path", cover);
        m.addProperty("width_height", widthHeight);
        return m;
    }

    static JsonObject moment(BackendServer s, int id) {
        for (JsonObject m : objects(s.array("moments"))) if (m.get("id").getAsInt() == id) return m;
        return null;
    }

    /** Up to size moments that pass the filter, newest (highest id) first, with ids below lastId. */
    static List<JsonObject> page(BackendServer s, String lastId, int size, java.util.function.Predicate<JsonObject> filter) {
        int below = Views.parseInt(lastId);
        List<JsonObject> all = objects(s.array("moments"));
        all.sort(Comparator.comparingInt((JsonObject m) -> m.get("id").getAsInt()).reversed());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject m : all) {
            if (page.size() == size) break;
            if ((below <= 0 || m.get("id").getAsInt() < below) && filter.test(m)) page.add(m);
        }
        return page;
    }

    private static JsonObject withLastId(List<JsonObject> page, String lastId, JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).get("id").getAsString());
        data.add("data", list);
        return data;
    }

    private static JsonArray resContents(BackendServer s, JsonObject moment, boolean withRatio) {
        JsonArray list = new JsonArray();
        for (JsonObject r : objects(moment.getAsJsonArray("res"))) {
            JsonObject v = new JsonObject();
            v.addProperty("path", abs(s, str(r, "path", "")));
            v.addProperty("cover_path", abs(s, str(r, "cover_path", "")));
            if (withRatio) v.addProperty("width_height", str(r, "width_height", ""));
            list.add(v);
        }
        return list;
    }

    /** A moment as the CircleModel bean, seen by viewer. */
    private static JsonObject circleModel(BackendServer s, JsonObject moment, int viewer) {
        JsonArray likes = ints(moment, "likes");
        JsonObject m = momentBase(s, moment, viewer);
        m.addProperty("type", str(moment, "type", "1"));
        m.addProperty("init_time", String.valueOf(moment.get("time").getAsLong() / 1000));
        m.addProperty("pull_nums", String.valueOf(likes.size()));
        m.addProperty("is_pull", contains(likes, viewer));
        m.add("res_contents", resContents(s, moment, true));
        return m;
    }

    /** A video moment as the TopSelectBean bean, seen by viewer. */
    private static JsonObject topSelect(BackendServer s, JsonObject moment, int viewer) {
        JsonArray likes = ints(moment, "likes");
        JsonObject m = momentBase(s, moment, viewer);
        m.addProperty("like_nums", likes.size());
        m.addProperty("is_like", contains(likes, viewer));
        m.add("res_contents", resContents(s, moment, false));
        return m;
    }

    /** What both beans hold: the moment's id and text, its author, and whether viewer follows the author. */
    static JsonObject momentBase(BackendServer s, JsonObject moment, int viewer) {
        JsonObject author = s.user(moment.get("uid").getAsInt());
        JsonObject m = new JsonObject();
        m.addProperty("id", moment.get("id").getAsString());
        m.addProperty("uid", String.valueOf(uid(author)));
        m.addProperty("avatar", abs(s, str(author, "avatar", "")));
        m.addProperty("nickname", str(author, "nickname", ""));
        m.addProperty("content", str(moment, "content", ""));
        m.addProperty("is_follow", follows(s, viewer, uid(author)));
        return m;
    }
}
