/**
 * The back-end stand-in's user-page endpoints: a user's page (profile, album, videos, moments, live
 * state), the editable profile, blacklist, reports and their reasons, and the guild leader's calls
 * on a member (ask to leave, mute state).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import static standin.backend.Views.abs;
import static standin.backend.Views.contains;
import static standin.backend.Views.flag;
import static standin.backend.Views.follows;
import static standin.backend.Views.ints;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiUserPage {
    private ApiUserPage() {
    }

    /** How many photos or videos a user's page shows; the rest are on the album screen. */
    private static final int SHOWN = 6;

    static void register(BackendServer s) {
        s.route("user/getUserHomeInfo", r -> {
            JsonObject u = s.user(Views.parseInt(r.get("target_uid")));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            return homeInfo(s, u, r.getInt("uid"));
        });
        s.route("user/userHomePage", r -> {
            JsonObject u = s.user(r.getInt("target_uid"));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            JsonObject m = new JsonObject();
            m.addProperty("sex", String.valueOf(num(u, "sex", 0)));
            m.addProperty("age", str(u, "birthday", ""));
            m.addProperty("constellation", str(u, "constellation", ""));
            return m;
        });

        // editing the profile: an empty field is left as it was; sex is 1 or 2, age the birthday
        s.route("user/updateUserInfo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (!r.get("age").isEmpty() && age(r.get("age")).isEmpty()) return new BackendServer.Refusal(4000, "生日格式錯誤");
            String[][] fields = {{"nickname", "nickname"}, {"sign", "sign"}, {"age", "birthday"}, {"constellation", "constellation"}};
            for (String[] f : fields) if (!r.get(f[0]).isBlank()) u.addProperty(f[1], r.get(f[0]));
            if (r.getInt("sex") == 1 || r.getInt("sex") == 2) u.addProperty("sex", r.getInt("sex"));
            return new JsonObject();
        });
        // a new avatar: a multipart form with uid and the picture (avatar)
        s.route("q100/updateUserInfo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> avatar = r.files.get("avatar");
            if (avatar == null) return new BackendServer.Refusal(4000, "請選擇頭像");
            u.addProperty("avatar", avatar.get(0));
            JsonObject m = new JsonObject();
            m.addProperty("avatar", abs(s, avatar.get(0)));
            return m;
        });

        // a user's album: photos or videos (type), page (from 1) of pageSize, oldest first
        s.route("user/listUserPhotoVideo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(4004, "用戶不存在");
            int size = r.getInt("pageSize") > 0 ? r.getInt("pageSize") : SHOWN;
            int from = (Math.max(1, r.getInt("page")) - 1) * size;
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonObject media : objects(album(u))) {
                if (!str(media, "type", "photo").equals(r.get("type")) || index++ < from || list.size() >= size) continue;
                JsonObject m = new JsonObject();
                m.addProperty("id", str(media, "id", ""));
                m.addProperty("path", abs(s, str(media, "path", "")));
                m.addProperty("cover_path", abs(s, str(media, "cover_path", "")));
                m.addProperty("videoTime", num(media, "time", 0));
                m.addProperty("process", "0");
                m.addProperty("is_pay", "0");
                list.add(m);
            }
            return list;
        });
        // a new photo: a multipart form with uid and the picture (photo); what is no picture fails review (4003)
        s.route("user/addUserPhoto", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> photo = r.files.get("photo");
            if (photo == null) return new BackendServer.Refusal(4000, "請選擇照片");
            if (!isPicture(s, photo.get(0))) return new BackendServer.Refusal(4003, "圖片審核未通過");
            return addMedia(s, u, "photo", photo.get(0), null, 0);
        });
        // a new video: a multipart form with uid, its length (time) and the video and its cover (video[])
        s.route("v1/qlive12/addUserVideo", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> files = r.files.get("video[]");
            if (files == null || files.size() < 2) return new BackendServer.Refusal(4000, "請選擇視頻");
            return addMedia(s, u, "video", files.get(0), files.get(1), r.getInt("time"));
        });
        // deletes the user's photos or videos (type) of ids, given as ",5,9"
        s.route("user/delUserVideoPhoto", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            List<String> ids = java.util.Arrays.asList(r.get("ids").split(","));
            JsonArray kept = new JsonArray();
            for (JsonObject media : objects(album(u))) {
                if (!(str(media, "type", "photo").equals(r.get("type")) && ids.contains(str(media, "id", "")))) kept.add(media);
            }
            if (kept.size() == album(u).size()) return new BackendServer.Refusal(4004, "找不到要刪除的項目");
            u.add("album", kept);
            return new JsonObject();
        });

        // the user's blacklist: action add or del to_uid
        s.route("user/optionBlackList", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int to = r.getInt("to_uid");
            if (s.user(to) == null) return new BackendServer.Refusal(4004, "用戶不存在");
            if (to == uid(u)) return new BackendServer.Refusal(4000, "不能拉黑自己");
            if (!u.has("blacklist")) u.add("blacklist", new JsonArray());
            JsonArray list = ints(u, "blacklist");
            // "check" only asks; the private chat says "cancel" for "del"
            if (r.get("action").equals("check")) return new JsonObject();
            if (r.get("action").equals("del") || r.get("action").equals("cancel")) {
                if (!Views.remove(list, to)) return new BackendServer.Refusal(4000, "該用戶不在黑名單中");
            } else {
                if (contains(list, to)) return new BackendServer.Refusal(4007, "Err_SNS_BlackListAdd_Already_Exist");
                list.add(to);
            }
            return new JsonObject();
        });

        s.route("user/reportReasons", r -> s.array("reportReasons"));
        // a report: a form or a multipart form with an optional picture (image); it needs a reason
        // from the list (reason_id) or in words (reason)
        s.route("user/reportUser", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (s.user(r.getInt("to_uid")) == null) return new BackendServer.Refusal(4004, "用戶不存在");
            JsonObject reason = null;
            for (JsonObject e : objects(s.array("reportReasons"))) if (e.get("id").getAsInt() == r.getInt("reason_id")) reason = e;
            if (reason == null && r.get("reason").isBlank()) return new BackendServer.Refusal(4000, "請選擇舉報理由");
            JsonObject report = new JsonObject();
            report.addProperty("uid", uid(u));
            report.addProperty("to_uid", r.getInt("to_uid"));
            report.addProperty("reason", reason == null ? r.get("reason") : str(reason, "reason", "") + (r.get("reason").isBlank() ? "" : "：" + r.get("reason")));
            List<String> image = r.files.get("image");
            if (image != null) report.addProperty("image", image.get(0));
            if (!s.state.has("reports")) s.state.add("reports", new JsonArray());
            s.array("reports").add(report);
            return new JsonObject();
        });

        // the guild's president or a manager asks leave_uid to leave the guild
        s.route("organize/leaveOrganizeMember", r -> {
            int uid = r.getInt("uid");
            JsonObject guild = Views.guildOf(s, uid);
            if (guild == null || (guild.get("president").getAsInt() != uid && !contains(ints(guild, "managers"), uid))) {
                return new BackendServer.Refusal(4000, "沒有權限");
            }
            if (!Views.remove(ints(guild, "members"), r.getInt("leave_uid"))) return new BackendServer.Refusal(4004, "該用戶不是公會成員");
            return new JsonObject();
        });
        // whether member_id is muted in the guild group; the mute's id is the member's uid
        s.route("organize/checkIsForbidden", r -> {
            int member = r.getInt("member_id");
            JsonObject guild = Views.guildOf(s, member);
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(member));
            m.addProperty("is_forbidden", guild != null && guild.has("muted") && contains(ints(guild, "muted"), member));
            return m;
        });
        s.route("organize/unforbiddenTalk", r -> {
            JsonObject guild = Views.guildOf(s, r.getInt("uid"));
            if (guild == null || !guild.has("muted") || !Views.remove(ints(guild, "muted"), r.getInt("banned_id"))) {
                return new BackendServer.Refusal(4000, "該成員未被禁言");
            }
            return new JsonObject();
        });
    }

    /** The UserInfoModel of u's page as viewer sees it. */
    private static JsonObject homeInfo(BackendServer s, JsonObject u, int viewer) {
        int uid = uid(u);
        JsonObject room = Views.liveRoomOf(s, uid);
        JsonObject m = new JsonObject();
        m.addProperty("user_type", Views.parseInt(str(u, "utype", "1")));
        m.addProperty("anchor_type", str(u, "anchor_type", "0"));
        m.addProperty("living", room == null ? 0 : 1);
        if (room != null) m.add("live_room_info", Views.liveModel(s, room));
        m.addProperty("is_follow", follows(s, viewer, uid));
        m.addProperty("hasExperienceVoucher", flag(u, "experience_voucher"));
        m.addProperty("shareQrCode", s.base() + "static/qr.png");

        JsonObject profile = new JsonObject();
        profile.addProperty("uid", String.valueOf(uid));
        profile.addProperty("nickname", str(u, "nickname", ""));
        profile.addProperty("avatar", abs(s, str(u, "avatar", "")));
        profile.addProperty("cover", abs(s, room == null ? str(u, "avatar", "") : str(room, "cover", "")));
        profile.addProperty("sex", num(u, "sex", 0) == 1 ? "男" : num(u, "sex", 0) == 2 ? "女" : "");
        profile.addProperty("age", age(str(u, "birthday", "")));
        profile.addProperty("constellation", str(u, "constellation", ""));
        profile.addProperty("sign", str(u, "sign", ""));
        profile.addProperty("line_status", num(u, "status", 4));
        profile.addProperty("is_agent", false);
        profile.addProperty("fans", Views.fansCount(s, uid));
        profile.addProperty("price", String.valueOf(num(u, "price", 30)));
        m.add("profile", profile);

        JsonArray photos = new JsonArray();
        JsonArray videos = new JsonArray();
        int photoCount = 0;
        int videoCount = 0;
        for (JsonObject media : objects(album(u))) {
            boolean video = str(media, "type", "photo").equals("video");
            if (video ? videoCount++ >= SHOWN : photoCount++ >= SHOWN) continue;
            JsonObject item = new JsonObject();
            item.addProperty("path", abs(s, str(media, "path", "")));
            if (video) item.addProperty("cover_path", abs(s, str(media, "cover_path", "")));
            (video ? videos : photos).add(item);
        }
        m.add("photos", photos);
        m.add("videos", videos);
        m.addProperty("photo_is_more", photoCount > SHOWN);
        m.addProperty("video_is_more", videoCount > SHOWN);

        JsonArray friend = new JsonArray();
        for (JsonObject moment : objects(s.array("moments"))) {
            if (moment.get("uid").getAsInt() != uid) continue;
            boolean video = str(moment, "type", "1").equals("3");
            for (JsonObject res : objects(moment.getAsJsonArray("res"))) {
                JsonObject item = new JsonObject();
                item.addProperty("type", video ? "video" : "photo");
                item.addProperty("path", abs(s, str(res, "path", "")));
                item.addProperty("cover_path", abs(s, str(res, "cover_path", "")));
                friend.add(item);
            }
        }
        m.add("friend", friend);
        return m;
    }

    private static JsonObject addMedia(BackendServer s, JsonObject u, String type, String path, String cover, int time) {
        int id = 1;
        for (JsonObject user : objects(s.array("users"))) {
            for (JsonObject media : objects(album(user))) id = Math.max(id, num(media, "id", 0) + 1);
        }
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("type", type);
        media.addProperty("path", path);
        if (cover != null) media.addProperty("cover_path", cover);
        media.addProperty("time", time);
        album(u).add(media);
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(id));
        return m;
    }

    /** Whether the uploaded file (upload/...) is a picture. */
    private static boolean isPicture(BackendServer s, String path) {
        try {
            return javax.imageio.ImageIO.read(new java.io.File(s.uploads, path.substring("upload/".length()))) != null;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The user's album: photos and videos, oldest first. */
    static JsonArray album(JsonObject u) {
        if (!u.has("album")) u.add("album", new JsonArray());
        return u.getAsJsonArray("album");
    }

    /** The whole years since a yyyy-MM-dd birthday; empty when there is none. */
    private static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
