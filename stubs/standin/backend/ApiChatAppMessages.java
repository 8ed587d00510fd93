/**
 * The back-end stand-in's endpoints for the chat program's message tab: the gift catalogues (chat
 * panel, call panel), the user's coins and sending a gift, a private chat's price and paying for
 * a message, official notices, who liked my moments, the call history, chat topics and a
 * recommended user after a call. Coins are the users' "coin"; a sent gift is added to "gifts";
 * calls are the state's "chatCalls" ({caller, callee, start in seconds, duration in seconds}),
 * which the call screens' endpoints record. Topics: a few free draws a day per user (the user's
 * "topic_free_left" on "topic_day"), then each draw costs the topic's price.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.backend.Views.abs;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;
import static standin.backend.Views.uid;

final class ApiChatAppMessages {
    static final int TOPIC_FREE_PER_DAY = 3;
    static final int TOPIC_PRICE = 50;
    private static final String[] TOPICS = {"最近看過最好看的電影是哪部？", "你理想中的週末怎麼過？",
            "說一件讓你最近開心的事", "如果能去任何地方旅行，你想去哪裡？", "你最喜歡的食物是什麼？", "小時候的夢想是什麼？"};
    private static final String[] TOPIC_RULES = {"每天可免費抽話題 " + TOPIC_FREE_PER_DAY + " 次", "免費次數用完後，每次抽話題花費 " + TOPIC_PRICE + " 金幣"};

    /** Coins a private-chat message costs when the receiver sets no price of their own ("chat_price"). */
    static final int CHAT_PRICE = 100;

    private ApiChatAppMessages() {
    }

    static void register(BackendServer s) {
        // the gift panel's gifts
        s.route("chat/gift", r -> {
            JsonArray grabs = new JsonArray();
            for (JsonObject g : objects(s.state.getAsJsonObject("giftCatalog").getAsJsonArray("grabs"))) {
                JsonObject row = g.deepCopy();
                row.addProperty("img", abs(s, str(g, "img", "")));
                row.addProperty("comment", str(g, "grab_name", "") + " " + str(g, "grab_price", "0"));
                row.addProperty("giftType", 1);
                grabs.add(row);
            }
            JsonObject been = new JsonObject();
            been.add("grabs", grabs);
            return been;
        });
        // the call's gift panel: the catalogue as room gifts (category 6) with the combo counts
        s.route("chat/gift_list", r -> {
            JsonObject catalog = s.state.getAsJsonObject("giftCatalog");
            JsonArray grabs = new JsonArray();
            for (JsonObject g : objects(catalog.getAsJsonArray("grabs"))) {
                JsonObject row = g.deepCopy();
                row.addProperty("img", abs(s, str(g, "img", "")));
                row.addProperty("comment", str(g, "grab_name", "") + " " + str(g, "grab_price", "0"));
                row.addProperty("category", "6");
                grabs.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("grabs", grabs);
            data.add("multiLick", catalog.has("multiLick") ? catalog.get("multiLick") : new JsonArray());
            return data;
        });
        // uid's coins
        s.route("chat/user_coin", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject coin = new JsonObject();
            coin.addProperty("coin_ramin", String.valueOf(num(u, "coin", 0)));
            return coin;
        });
        // uid sends the gift grabid to auid: the price leaves uid's coins
        s.route("chat/grab_order", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            JsonObject to = s.user(r.getInt("auid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (to == null) return new BackendServer.Refusal(4004, "用戶不存在");
            JsonObject gift = null;
            for (JsonObject g : objects(s.state.getAsJsonObject("giftCatalog").getAsJsonArray("grabs"))) {
                if (str(g, "id", "").equals(r.get("grabid"))) gift = g;
            }
            if (gift == null) return new BackendServer.Refusal(4004, "禮物不存在");
            int price = Views.parseInt(str(gift, "grab_price", "0"));
            int coin = num(u, "coin", 0);
            if (coin < price) return new BackendServer.Refusal(4005, "金幣不足");
            u.addProperty("coin", coin - price);
            JsonObject sent = new JsonObject();
            sent.addProperty("from", uid(u));
            sent.addProperty("to", uid(to));
            sent.addProperty("gift", str(gift, "grab_name", ""));
            sent.addProperty("count", 1);
            sent.addProperty("coins", price);
            sent.addProperty("ago", 0);
            s.array("gifts").add(sent);
            JsonObject data = new JsonObject();
            data.addProperty("remainCoins", String.valueOf(coin - price));
            data.addProperty("uid", String.valueOf(uid(u)));
            data.addProperty("userName", str(u, "nickname", ""));
            data.addProperty("avatar", abs(s, str(u, "avatar", "")));
            data.addProperty("name", str(gift, "grab_name", ""));
            data.addProperty("img", abs(s, str(gift, "img", "")));
            data.addProperty("svga", str(gift, "svga", ""));
            data.addProperty("cid", str(gift, "cid", ""));
            data.addProperty("grab_price", String.valueOf(price));
            data.addProperty("silver", str(gift, "silver", "0"));
            data.addProperty("coinType", "1");
            return data;
        });
        // a private chat's price for uid, and uid's coins
        s.route("chat/pub_by_id", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject coin = new JsonObject();
            coin.addProperty("price", CHAT_PRICE);
            coin.addProperty("coin", num(u, "coin", 0));
            coin.addProperty("balance", num(u, "coin", 0));
            return coin;
        });
        // fromUid pays for a message to toUid
        s.route("chat/check_friendship", r -> {
            JsonObject u = s.user(r.getInt("fromUid"));
            JsonObject to = s.user(r.getInt("toUid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            if (to == null) return new BackendServer.Refusal(4004, "用戶不存在");
            int price = num(to, "chat_price", CHAT_PRICE);
            int coin = num(u, "coin", 0);
            if (coin < price) return new BackendServer.Refusal(4005, "金幣不足");
            u.addProperty("coin", coin - price);
            JsonObject paid = new JsonObject();
            paid.addProperty("price", price);
            paid.addProperty("coin", coin - price);
            paid.addProperty("balance", coin - price);
            return paid;
        });
        // official notices, newest first, one page (npi -1: no next page)
        s.route("chat/system_notice", r -> {
            JsonArray rows = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject n : objects(s.array("official"))) {
                JsonObject row = new JsonObject();
                row.addProperty("title", str(n, "title", ""));
                row.addProperty("content", str(n, "content", ""));
                row.addProperty("href", str(n, "href", ""));
                row.addProperty("pubtime", now - num(n, "ago", 0));
                row.addProperty("jumpUid", num(n, "jumpUid", 0));
                rows.add(row);
            }
            java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
            rows.forEach(sorted::add);
            sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("pubtime").getAsLong(), a.getAsJsonObject().get("pubtime").getAsLong()));
            JsonArray data = new JsonArray();
            sorted.forEach(data::add);
            JsonObject whole = new JsonObject();
            whole.add("data", data);
            whole.addProperty("npi", "-1");
            return new BackendServer.Whole(whole);
        });
        // who liked uid's moments
        s.route("chat/notices", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            long now = System.currentTimeMillis() / 1000;
            JsonArray rows = new JsonArray();
            for (JsonObject m : objects(s.array("moments"))) {
                if (num(m, "uid", 0) != uid(u) || !m.has("likes")) continue;
                String cover = "";
                if (m.has("res") && m.getAsJsonArray("res").size() > 0) {
                    cover = abs(s, str(m.getAsJsonArray("res").get(0).getAsJsonObject(), "path", ""));
                }
                for (JsonElement e : m.getAsJsonArray("likes")) {
                    JsonObject liker = s.user(e.getAsInt());
                    if (liker == null) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("id", m.get("id").getAsString() + "-" + uid(liker));
                    row.addProperty("type", "1");
                    row.addProperty("uid", String.valueOf(uid(liker)));
                    row.addProperty("target_uid", String.valueOf(uid(u)));
                    row.addProperty("init_time", String.valueOf(now - num(m, "ago", 0)));
                    row.addProperty("last_time", String.valueOf(now - num(m, "ago", 0)));
                    row.addProperty("time_id_cover", cover);
                    row.addProperty("timeline_id", m.get("id").getAsString());
                    row.addProperty("like_user_nick", str(liker, "nickname", ""));
                    row.addProperty("like_user_avatar", abs(s, str(liker, "avatar", "")));
                    rows.add(row);
                }
            }
            return rows;
        });
        // uid's calls, newest first: the other side, start and length
        s.route("chat/call_status", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            java.util.List<JsonObject> calls = new java.util.ArrayList<>();
            if (s.state.has("chatCalls")) {
                for (JsonObject c : objects(s.array("chatCalls"))) {
                    if (num(c, "caller", 0) == uid(u) || num(c, "callee", 0) == uid(u)) calls.add(c);
                }
            }
            calls.sort((a, b) -> Long.compare(b.get("start").getAsLong(), a.get("start").getAsLong()));
            JsonArray rows = new JsonArray();
            for (JsonObject c : calls) {
                int other = num(c, "caller", 0) == uid(u) ? num(c, "callee", 0) : num(c, "caller", 0);
                JsonObject o = s.user(other);
                JsonObject row = new JsonObject();
                row.addProperty("uid", String.valueOf(other));
                row.addProperty("nickname", o == null ? "" : str(o, "nickname", ""));
                row.addProperty("avatar", o == null ? "" : abs(s, str(o, "avatar", "")));
                row.addProperty("time", c.get("start").getAsLong());
                row.addProperty("duration", num(c, "duration", 0));
                rows.add(row);
            }
            return rows;
        });
        // the topic wheel's topics
        s.route("chat/topics", r -> {
            JsonArray rows = new JsonArray();
            for (int i = 0; i < TOPICS.length; i++) rows.add(topic(i, -1));
            return rows;
        });
        // the topic rules
        s.route("chat/user_type", r -> {
            JsonArray rows = new JsonArray();
            for (String rule : TOPIC_RULES) rows.add(rule);
            return rows;
        });
        // uid's free draws left today
        s.route("chat/user_level", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonObject count = new JsonObject();
            count.addProperty("leftNums", freeLeft(u));
            return count;
        });
        // uid draws a topic for the chat with auid: free while draws are left, else is_pay 1 pays
        s.route("chat/user_type_flag", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            int left = freeLeft(u);
            if (left > 0) {
                u.addProperty("topic_free_left", left - 1);
            } else {
                if (!"1".equals(r.get("is_pay"))) return new BackendServer.Refusal(4006, "今日免費次數已用完");
                int coin = num(u, "coin", 0);
                if (coin < TOPIC_PRICE) return new BackendServer.Refusal(4005, "金幣不足");
                u.addProperty("coin", coin - TOPIC_PRICE);
            }
            return topic(new java.util.Random().nextInt(TOPICS.length), freeLeft(u));
        });
        // anchors (utype 2) to chat with next: not uid, not blocked by uid
        s.route("chat/recommend", r -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return new BackendServer.Refusal(401, "請先登入");
            JsonArray rows = new JsonArray();
            for (JsonObject a : objects(s.array("users"))) {
                if (uid(a) == uid(u) || !"2".equals(str(a, "utype", "1"))) continue;
                if (Views.contains(Views.ints(u, "blacklist"), uid(a))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("uid", String.valueOf(uid(a)));
                row.addProperty("nickname", str(a, "nickname", ""));
                row.addProperty("path", abs(s, str(a, "avatar", "")));
                row.addProperty("city", str(a, "address", ""));
                row.addProperty("sign", str(a, "sign", ""));
                row.addProperty("status", num(a, "status", 0));
                rows.add(row);
            }
            return rows;
        });
    }

    private static JsonObject topic(int i, int leftNums) {
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(i + 1));
        t.addProperty("price", String.valueOf(TOPIC_PRICE));
        t.addProperty("contents", TOPICS[i]);
        t.addProperty("type", "1");
        if (leftNums >= 0) t.addProperty("leftNums", leftNums);
        return t;
    }

    /** The user's free topic draws left today; a new day starts with TOPIC_FREE_PER_DAY. */
    private static int freeLeft(JsonObject u) {
        String today = Views.day(System.currentTimeMillis());
        if (!today.equals(str(u, "topic_day", ""))) {
            u.addProperty("topic_day", today);
            u.addProperty("topic_free_left", TOPIC_FREE_PER_DAY);
        }
        return num(u, "topic_free_left", TOPIC_FREE_PER_DAY);
    }
}
