/** The back-end stand-in's endpoints for the chat program's home tab, search, short videos and call orders. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.backend.Views.abs;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppHome {
    /** A published order runs this long (seconds) for the anchors to grab. */
    static final long ORDER_RUNS = 30 * 60;

    private ApiChatAppHome() {
    }

    static void register(BackendServer s) {
        // The home tab: banners, the anchor lists by sort (1 recommended, 2 active, 3 popular,
        // 4 nearby), an anchor's fans, the online users, and whether the first-charge offer shows.
        s.route("chat/banner", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : objects(s.array("banners"))) {
                JsonObject row = b.deepCopy();
                row.addProperty("img", abs(s, str(b, "img", "")));
                list.add(row);
            }
            return list;
        });
        s.route("chat/sorted_list", r -> {
            List<JsonObject> anchors = new ArrayList<>();
            for (JsonObject a : objects(s.array("users"))) if (isAnchor(a)) anchors.add(a);
            String sort = r.get("sort_type");
            if ("2".equals(sort)) anchors.sort(Comparator.comparingInt(a -> Views.num(a, "status", 0) == 1 ? 0 : 1));
            if ("3".equals(sort)) anchors.sort(Comparator.comparingInt(a -> -Views.fansCount(s, uid(a))));
            JsonArray list = new JsonArray();
            for (JsonObject a : anchors) {
                JsonObject row = anchorRow(s, a, "pic");
                row.addProperty("is_disturb", String.valueOf(Views.num(a, "is_disturbance", 0)));
                row.addProperty("price", Views.num(a, "price", 0));
                list.add(row);
            }
            return list;
        });
        // An anchor's fans, one page of all of them.
        s.route("chat/anchor_page", r -> {
            JsonArray list = new JsonArray();
            if (r.getInt("page") > 1) return list;
            for (JsonObject u : objects(s.array("users"))) {
                if (Views.contains(Views.ints(u, "follows"), Views.parseInt(r.get("anchorId")))) list.add(userRow(s, u));
            }
            return list;
        });
        // The users online (status 1) other than the caller, whose nickname or id holds search.
        s.route("chat/search", r -> {
            JsonArray list = new JsonArray();
            String q = r.get("search");
            for (JsonObject u : objects(s.array("users"))) {
                if (isAnchor(u) || uid(u) == r.getInt("uid") || Views.num(u, "status", 0) != 1) continue;
                if (q.isEmpty() || str(u, "nickname", "").contains(q) || String.valueOf(uid(u)).equals(q)) list.add(userRow(s, u));
            }
            return list;
        });
        s.route("chat/account_info", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            boolean charged = false;
            for (JsonObject receipt : objects(s.array("receipts"))) charged |= Views.num(receipt, "uid", 0) == uid(u);
            JsonObject show = new JsonObject();
            show.addProperty("is_show", !charged);
            return show;
        });
        // The featured short videos (the moments holding a free video), newest first, all on page 1.
        s.route("chat/comment_page", r -> {
            int viewer = r.getInt("uid");
            JsonObject me = s.user(viewer);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject m : objects(s.array("moments"))) {
                if ("3".equals(str(m, "type", "")) && Views.num(m, "pay_amount", 0) == 0) videos.add(m);
            }
            videos.sort(Comparator.comparingLong(m -> -m.get("time").getAsLong()));
            JsonArray data = new JsonArray();
            if (r.getInt("page") <= 1) {
                for (JsonObject m : videos) {
                    JsonObject owner = s.user(m.get("uid").getAsInt());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", m.get("id").getAsString());
                    row.addProperty("uid", m.get("uid").getAsString());
                    row.addProperty("nickname", owner == null ? "" : str(owner, "nickname", ""));
                    row.addProperty("avatar", owner == null ? "" : abs(s, str(owner, "avatar", "")));
                    row.addProperty("content", str(m, "content", ""));
                    row.addProperty("type", "2");
                    row.addProperty("init_time", String.valueOf(m.get("time").getAsLong() / 1000));
                    row.addProperty("like_nums", Views.ints(m, "likes").size());
                    row.addProperty("is_like", Views.contains(Views.ints(m, "likes"), viewer));
                    row.addProperty("is_follow", me != null && Views.contains(Views.ints(me, "follows"), m.get("uid").getAsInt()));
                    JsonArray res = new JsonArray();
                    JsonArray files = m.getAsJsonArray("res");
                    for (int i = 0; i < files.size(); i++) {
                        JsonObject f = files.get(i).getAsJsonObject();
                        JsonObject c = new JsonObject();
                        c.addProperty("id", i);
                        c.addProperty("path", abs(s, str(f, "path", "")));
                        c.addProperty("cover_path", abs(s, str(f, "cover_path", "")));
                        c.addProperty("width_height", str(f, "width_height", ""));
                        res.add(c);
                    }
                    row.add("res_contents", res);
                    data.add(row);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            result.addProperty("lastId", "0");
            result.addProperty("shareCode", "");
            return result;
        });
        // Search: users whose nickname holds the text or whose id is it; and "guess you like".
        s.route("chat/search_user", r -> {
            JsonObject me = s.user(r.getInt("uid"));
            String q = r.get("search");
            JsonArray list = new JsonArray();
            for (JsonObject u : objects(s.array("users"))) {
                if (q.isEmpty() || !(str(u, "nickname", "").contains(q) || String.valueOf(uid(u)).equals(q))) continue;
                JsonObject row = userRow(s, u);
                row.addProperty("sign", str(u, "sign", ""));
                row.addProperty("is_follow", me != null && Views.contains(Views.ints(me, "follows"), uid(u)));
                row.addProperty("is_new", me == null || uid(me) != uid(u));
                list.add(row);
            }
            return list;
        });
        s.route("chat/interested_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : objects(s.array("users"))) {
                if (isAnchor(a)) list.add(anchorRow(s, a, "path"));
            }
            return list;
        });
        // The order entry: a viewer's ("user") running order and the anchors free to date; an
        // anchor's ("anchor") count of open orders it has not grabbed, and the oldest of them.
        s.route("chat/by_type", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject entry = new JsonObject();
            if ("anchor".equals(r.get("type"))) {
                int open = 0;
                String first = "";
                for (JsonObject o : objects(orders(s))) {
                    if (!running(o) || grabbedBy(o, uid(u))) continue;
                    if (open++ == 0) first = o.get("id").getAsString();
                }
                entry.addProperty("pubId", first);
                entry.addProperty("pubOrderNums", open);
            } else {
                JsonObject mine = runningOf(s, uid(u));
                entry.addProperty("pubId", mine == null ? "" : mine.get("id").getAsString());
                entry.addProperty("isRuningPubOrder", mine != null);
                int anchors = 0;
                for (JsonObject a : objects(s.array("users"))) if (isAnchor(a)) anchors++;
                entry.addProperty("freeAnchorNum", anchors);
            }
            return entry;
        });
        // "pub": a viewer publishes an order (its running one stays if it has one); "grab": an
        // anchor grabs order ids, once, and the viewer hears of it over IM (userAction 4003).
        s.route("chat/by_type_ids", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject entry = new JsonObject();
            if ("pub".equals(r.get("type"))) {
                if (isAnchor(u)) return new BackendServer.Refusal(4000, "主播不能發布約單");
                JsonObject order = runningOf(s, uid(u));
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("id", String.valueOf(orders(s).size() + 1));
                    order.addProperty("uid", uid(u));
                    order.addProperty("init_time", System.currentTimeMillis() / 1000);
                    order.add("grabs", new JsonArray());
                    orders(s).add(order);
                }
                entry.addProperty("pubId", order.get("id").getAsString());
                entry.addProperty("isRuningPubOrder", true);
                return entry;
            }
            if (!"grab".equals(r.get("type"))) return new BackendServer.Refusal(4000, "未知操作");
            if (!isAnchor(u)) return new BackendServer.Refusal(4000, "只有主播可以搶單");
            JsonObject order = order(s, r.get("ids"));
            if (order == null || !running(order)) return new BackendServer.Refusal(4004, "約單已結束");
            if (grabbedBy(order, uid(u))) return new BackendServer.Refusal(4001, "你已經搶過這一單");
            JsonObject grab = new JsonObject();
            grab.addProperty("auid", uid(u));
            grab.addProperty("time", System.currentTimeMillis() / 1000);
            order.getAsJsonArray("grabs").add(grab);
            BackendServer.GroupPush push = s.groupPush;
            if (push != null) {
                JsonObject value = new JsonObject();
                value.addProperty("uids", order.get("uid").getAsString());
                value.addProperty("nickname", str(u, "nickname", ""));
                value.addProperty("avatar", abs(s, str(u, "avatar", "")));
                value.add("tags", new JsonArray());
                JsonObject msg = new JsonObject();
                msg.addProperty("userAction", 4003);
                msg.add("value", value);
                push.push("@TGS#everyone", "order_grabed", msg);
            }
            entry.addProperty("pubId", order.get("id").getAsString());
            return entry;
        });
        // One order and the anchors who grabbed it.
        s.route("chat/pub_info", r -> {
            JsonObject order = order(s, r.get("pubId"));
            JsonObject model = new JsonObject();
            model.add("list", new JsonArray());
            if (order == null) return model;
            model.add("currnt_order", current(order));
            for (JsonObject g : objects(order.getAsJsonArray("grabs"))) {
                model.getAsJsonArray("list").add(row(s, s.user(g.get("auid").getAsInt()), g, running(order)));
            }
            return model;
        });
        // Order messages: an anchor's ("liver") grabs with the viewers, a viewer's ("viewer")
        // orders' grabs with the anchors; the current order is the viewer's running one.
        s.route("chat/records_by_type", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            boolean liver = "liver".equals(r.get("type"));
            JsonObject model = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject o : objects(orders(s))) {
                for (JsonObject g : objects(o.getAsJsonArray("grabs"))) {
                    if (liver && g.get("auid").getAsInt() == uid(u)) {
                        list.add(row(s, s.user(o.get("uid").getAsInt()), g, running(o)));
                    } else if (!liver && o.get("uid").getAsInt() == uid(u)) {
                        list.add(row(s, s.user(g.get("auid").getAsInt()), g, running(o)));
                    }
                }
            }
            JsonObject mine = liver ? null : runningOf(s, uid(u));
            if (mine != null) model.add("currnt_order", current(mine));
            model.add("list", list);
            return model;
        });
    }

    /** An anchor as the home lists and "guess you like" show it; pictureKey names its picture. */
    static JsonObject anchorRow(BackendServer s, JsonObject a, String pictureKey) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", String.valueOf(uid(a)));
        row.addProperty("nickname", str(a, "nickname", ""));
        row.addProperty(pictureKey, abs(s, str(a, "avatar", "")));
        row.addProperty("city", str(a, "address", ""));
        row.addProperty("sign", str(a, "sign", ""));
        row.addProperty("status", String.valueOf(Views.num(a, "status", 0)));
        row.add("tab", new JsonArray());
        return row;
    }

    static JsonObject userRow(BackendServer s, JsonObject u) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", String.valueOf(uid(u)));
        row.addProperty("nickname", str(u, "nickname", ""));
        row.addProperty("avatar", abs(s, str(u, "avatar", "")));
        row.addProperty("city", str(u, "address", ""));
        row.addProperty("constellation", str(u, "constellation", ""));
        row.addProperty("sex", String.valueOf(Views.num(u, "sex", 0)));
        row.addProperty("member_level", Views.num(u, "vip_level", 0));
        return row;
    }

    static boolean isAnchor(JsonObject u) {
        String type = str(u, "utype", "1");
        return "2".equals(type) || "5".equals(type);
    }

    static JsonArray orders(BackendServer s) {
        if (!s.state.has("chatOrders")) s.state.add("chatOrders", new JsonArray());
        return s.state.getAsJsonArray("chatOrders");
    }

    static JsonObject order(BackendServer s, String id) {
        for (JsonObject o : objects(orders(s))) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    static boolean running(JsonObject order) {
        return order.get("init_time").getAsLong() + ORDER_RUNS > System.currentTimeMillis() / 1000;
    }

    static JsonObject runningOf(BackendServer s, int uid) {
        for (JsonObject o : objects(orders(s))) if (o.get("uid").getAsInt() == uid && running(o)) return o;
        return null;
    }

    static boolean grabbedBy(JsonObject order, int auid) {
        for (JsonObject g : objects(order.getAsJsonArray("grabs"))) if (g.get("auid").getAsInt() == auid) return true;
        return false;
    }

    static JsonObject current(JsonObject order) {
        JsonObject c = new JsonObject();
        c.addProperty("init_time", order.get("init_time").getAsLong());
        c.addProperty("total_customers", String.valueOf(order.getAsJsonArray("grabs").size()));
        return c;
    }

    /** A grab as the order screens list it: the other side's name and picture, when, and state. */
    static JsonObject row(BackendServer s, JsonObject who, JsonObject grab, boolean running) {
        JsonObject row = new JsonObject();
        row.addProperty("nickname", who == null ? "" : str(who, "nickname", ""));
        row.addProperty("avatar", who == null ? "" : abs(s, str(who, "avatar", "")));
        row.addProperty("pub_time", grab.get("time").getAsLong());
        row.addProperty("chatting_gain", "0");
        row.addProperty("status", running ? "搶單中" : "已結束");
        return row;
    }
}
