/** The back-end stand-in's endpoints for the live room's leaf parts: daily tasks, translating chat, room red packets (see BackendServer). */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.backend.Views.abs;
import static standin.backend.Views.num;
import static standin.backend.Views.objects;
import static standin.backend.Views.str;

final class ApiRoomLeaves {
    private static final long DAY = 24L * 3600 * 1000;

    private ApiRoomLeaves() {
    }

    static void register(BackendServer s) {
        // daily tasks: progress from the state; a reward is claimed once, and only for a finished task
        s.route("gift/giftList", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            JsonObject m = s.state.getAsJsonObject("giftCatalog").deepCopy();
            for (JsonObject g : objects(m.getAsJsonArray("grabs"))) g.addProperty("img", abs(s, str(g, "img", "")));
            m.addProperty("viplevel", num(user, "vip_level", 0));
            m.addProperty("isMember", Views.flag(user, "isMember"));
            return m;
        });
        s.route("gift/remainCoin", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("coin_ramin", String.valueOf(num(s.user(r.getInt("uid")), "coin", 0)));
            return m;
        });
        s.route("gift/sendAndBuyGift", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            JsonObject gift = catalogGift(s, r.get("gid"));
            JsonObject to = s.user(Views.parseInt(r.get("to_uid")));
            int count = Views.parseInt(r.get("num"));
            if (user == null || gift == null || to == null || count <= 0) return new BackendServer.Refusal(4101, "禮物或對象不存在");
            String purse = str(gift, "silver", "0").equals("0") ? "coin" : "silver";
            int cost = Views.parseInt(str(gift, "grab_price", "0")) * count;
            if (num(user, purse, 0) < cost) return new BackendServer.Refusal(4102, purse.equals("coin") ? "金幣不足" : "銀幣不足");
            user.addProperty(purse, num(user, purse, 0) - cost);
            JsonObject record = new JsonObject();
            record.addProperty("from", Views.uid(user));
            record.addProperty("to", Views.uid(to));
            record.addProperty("gift", str(gift, "grab_name", ""));
            record.addProperty("count", count);
            record.addProperty("coins", purse.equals("coin") ? cost : 0);
            record.addProperty("time", System.currentTimeMillis());
            s.array("gifts").add(record);
            JsonObject data = new JsonObject();
            data.addProperty("remainCoins", String.valueOf(num(user, "coin", 0)));
            return data;
        });
        s.route("gift/rucksack", r -> {
            JsonArray props = new JsonArray();
            for (JsonObject p : objects(backpack(s, r.get("uid")))) {
                if (num(p, "num", 0) <= 0) continue;
                JsonObject copy = p.deepCopy();
                copy.addProperty("img", abs(s, str(p, "img", "")));
                props.add(copy);
            }
            return props;
        });
        s.route("gift/useprop", r -> {
            for (JsonObject p : objects(backpack(s, r.get("uid")))) {
                if (!str(p, "prid", "").equals(r.get("prid"))) continue;
                if (num(p, "num", 0) <= 0) break;
                p.addProperty("num", num(p, "num", 0) - 1);
                return new JsonObject();
            }
            return new BackendServer.Refusal(4103, "道具已用完");
        });
        s.route("task/dailySilverTask", r -> {
            JsonObject m = new JsonObject();
            m.add("dailyTask", dailyTasks(s, r.getInt("uid")));
            return m;
        });
        s.route("task/finishTask", r -> {
            int uid = r.getInt("uid");
            for (JsonObject task : objects(dailyTasks(s, uid))) {
                if (!str(task, "flag", "").equals(r.get("flag"))) continue;
                if (num(task, "status", 0) == 2) return new BackendServer.Refusal(4201, "獎勵已領取");
                if (num(task, "status", 0) != 1) return new BackendServer.Refusal(4202, "任務尚未完成");
                JsonObject user = s.user(uid);
                user.addProperty("coin", num(user, "coin", 0) + num(task, "coin", 0));
                user.addProperty("exp", num(user, "exp", 0) + num(task, "exp", 0));
                Views.ints(taskState(s, uid), "claimed").add(r.get("flag"));
                return new JsonObject();
            }
            return new BackendServer.Refusal(4203, "沒有這個任務");
        });
        s.route("chat/translate", r -> translate(s, r.get("lang"), r.get("text")));
        // the room's watch timer reports each watch task (flag = its minutes) as its time passes
        s.route("task/watch", r -> {
            JsonArray watched = Views.ints(taskState(s, r.getInt("uid")), "watched");
            int minutes = Views.parseInt(r.get("flag"));
            if (!Views.contains(watched, minutes)) watched.add(minutes);
            return new JsonObject();
        });
        // room red packets: the sender's coins split in equal shares; each user grabs one share once
        s.route("redpacket/sendRoomRedPack", r -> {
            JsonObject user = s.user(r.getInt("uid"));
            int coin = r.getInt("coin");
            int num = r.getInt("num");
            if (num <= 0 || coin < num) return new BackendServer.Refusal(4404, "每個紅包至少 1 金幣");
            if (num(user, "coin", 0) < coin) return new BackendServer.Refusal(4102, "金幣不足");
            user.addProperty("coin", num(user, "coin", 0) - coin);
            long now = System.currentTimeMillis() / 1000;
            JsonArray packets = s.array("redpackets");
            JsonObject packet = new JsonObject();
            packet.addProperty("flag", "rp" + Views.uid(user) + String.format(Locale.ROOT, "%010d%d", now, packets.size() % 10));
            packet.addProperty("endTS", String.valueOf(now + num(s.state, "redpacketSeconds", 60)));
            packet.addProperty("liverid", r.get("liverid"));
            packet.addProperty("left", coin);
            packet.addProperty("shares", num);
            packet.add("grabbed", new JsonArray());
            packets.add(packet);
            JsonObject m = new JsonObject();
            m.addProperty("flag", str(packet, "flag", ""));
            m.addProperty("endTS", str(packet, "endTS", ""));
            return m;
        });
        s.route("redpacket/openRoomRedPack", r -> {
            JsonObject packet = null;
            for (JsonObject p : objects(s.array("redpackets"))) if (str(p, "flag", "").equals(r.get("flag"))) packet = p;
            if (packet == null) return new BackendServer.Refusal(4401, "紅包不存在");
            JsonArray grabbed = packet.getAsJsonArray("grabbed");
            if (Views.contains(grabbed, r.getInt("uid"))) return new BackendServer.Refusal(4402, "已經搶過這個紅包了");
            int shares = num(packet, "shares", 0);
            boolean expired = System.currentTimeMillis() / 1000 > Long.parseLong(str(packet, "endTS", "0")) + 5;
            if (shares == 0 || expired) return new BackendServer.Refusal(4403, "紅包已搶完或已過期");
            int share = num(packet, "left", 0) / shares;
            packet.addProperty("left", num(packet, "left", 0) - share);
            packet.addProperty("shares", shares - 1);
            grabbed.add(r.getInt("uid"));
            JsonObject user = s.user(r.getInt("uid"));
            user.addProperty("coin", num(user, "coin", 0) + share);
            JsonObject m = new JsonObject();
            m.addProperty("coin", String.valueOf(share));
            return m;
        });
    }

    /** The user's daily tasks with today's progress: watch minutes the room reported, follows, gifts sent today, a recharge. */
    static JsonArray dailyTasks(BackendServer s, int uid) {
        JsonObject state = taskState(s, uid);
        JsonObject user = s.user(uid);
        long dayStart = System.currentTimeMillis() / DAY * DAY;
        int giftsToday = 0;
        for (JsonObject g : objects(s.array("gifts"))) {
            if (g.get("from").getAsInt() == uid && g.get("time").getAsLong() >= dayStart) giftsToday++;
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject t : objects(s.array("dailyTasks"))) {
            JsonObject task = t.deepCopy();
            String flag = str(t, "flag", "");
            int complete;
            switch (str(t, "type", "")) {
                case "watchLog": complete = Views.contains(Views.ints(state, "watched"), Views.parseInt(flag)) ? num(t, "target", 0) : 0; break;
                case "attention": complete = Views.ints(user, "follows").size(); break;
                case "SendGrab": complete = giftsToday; break;
                case "recharge": complete = Views.flag(user, "recharged") ? 1 : 0; break;
                default: complete = 0;
            }
            task.addProperty("complete", Math.min(complete, num(t, "target", 0)));
            boolean claimed = Views.ints(state, "claimed").contains(new JsonPrimitive(flag));
            task.addProperty("status", claimed ? 2 : complete >= num(t, "target", 0) ? 1 : 0);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Word for word with the dictionary of the seed (Chinese to English and back): Chinese text is
     * split by the longest dictionary word at each place; words it lacks stay as they are.
     */
    private static Object translate(BackendServer s, String lang, String text) {
        boolean toChinese = lang.startsWith("zh");
        if (!toChinese && !lang.equals("en")) return new BackendServer.Refusal(4302, "不支援的語言");
        Map<String, String> words = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : s.state.getAsJsonObject("dictionary").entrySet()) {
            if (toChinese) words.put(e.getValue().getAsString().toLowerCase(Locale.ROOT), e.getKey());
            else words.put(e.getKey(), e.getValue().getAsString());
        }
        List<String> out = new ArrayList<>();
        int known = 0;
        if (toChinese) {
            for (String w : text.trim().split("\\s+")) {
                String t = words.get(w.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}']", ""));
                if (t != null) known++;
                out.add(t != null ? t : w);
            }
        } else {
            StringBuilder other = new StringBuilder();
            for (int i = 0; i < text.length(); ) {
                String hit = null;
                for (int n = Math.min(4, text.length() - i); n > 0 && hit == null; n--) {
                    if (words.containsKey(text.substring(i, i + n))) hit = text.substring(i, i + n);
                }
                if (hit == null) {
                    other.append(text.charAt(i++));
                    continue;
                }
                if (other.toString().trim().length() > 0) out.add(other.toString().trim());
                other.setLength(0);
                out.add(words.get(hit));
                known++;
                i += hit.length();
            }
            if (other.toString().trim().length() > 0) out.add(other.toString().trim());
        }
        if (known == 0) return new BackendServer.Refusal(4301, "無法翻譯這段文字");
        JsonObject m = new JsonObject();
        m.addProperty("targetText", String.join(toChinese ? "" : " ", out));
        return m;
    }

    private static JsonObject taskState(BackendServer s, int uid) {
        JsonObject all = s.state.getAsJsonObject("taskState");
        if (!all.has(String.valueOf(uid))) all.add(String.valueOf(uid), new JsonObject());
        return all.getAsJsonObject(String.valueOf(uid));
    }

    static JsonObject catalogGift(BackendServer s, String id) {
        for (JsonObject g : objects(s.state.getAsJsonObject("giftCatalog").getAsJsonArray("grabs"))) {
            if (str(g, "id", "").equals(id)) return g;
        }
        return null;
    }

    private static JsonArray backpack(BackendServer s, String uid) {
        JsonObject all = s.state.getAsJsonObject("backpacks");
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }
}
