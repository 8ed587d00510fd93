/**
 * The back-end stand-in's room games (see BackendServer). Sanguo and bomb run one round a minute for
 * everyone: bets from second 3 to 42, the result drawn from second 43 (bomb shows it from 46). The
 * dragon-tiger game ("lhd") runs one round a minute in each anchor's room: bets in the first 30
 * seconds, the cards drawn after. Bets come out of the wallet (refused when short or outside the
 * betting time); a drawn round pays its winners at once. The rooms hear over their IM groups of each
 * bet, and a dragon-tiger room when betting opens (normal_LHDBet) and the cards when they are drawn
 * (normal_lhdCard). The clock is the machine's, moved by the
 * state's "game_clock_offset" (ms); "game_winner" (a side) makes the draws end that way. A test may
 * set either.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.backend.Views.num;
import static standin.backend.Views.str;

public final class ApiGames {
    private ApiGames() {
    }

    static final String SHORT_SANGUO = "余额不足请充值";
    static final String SHORT = "金幣不足";
    private static final String[] HEROES = {"simayi", "zhugeliang", "zhouyu"};
    private static final String[] SUITS = {"X", "Y", "Z", "W"};
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.route("game/serverTime", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("message", String.valueOf(now(s)));
            m.add("data", new JsonArray());
            return new BackendServer.Whole(m);
        });

        // sanguo: three sides, one round a minute for everyone
        s.route("game/sanguo/start", r -> stakes(s, round(s, "sanguo", ""), r.get("uid"), 3));
        s.route("game/sanguo/bet", r -> {
            JsonObject reply = bet(s, "sanguo", "", r, 3, SHORT_SANGUO);
            if (reply.get("code").getAsInt() == 200) {
                reply.getAsJsonObject("data").add("chip", stakes(s, round(s, "sanguo", ""), r.get("uid"), 3).get("chip"));
                // every sanguo room sees the side's new total, for this minute (Beijing time)
                int camp = Views.parseInt(r.get("camp"));
                JsonObject total = new JsonObject();
                total.addProperty("camp", String.valueOf(camp));
                total.addProperty("total", String.valueOf(staked(round(s, "sanguo", ""), camp, null)));
                java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("HHmm");
                minute.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
                total.addProperty("hourMinute", minute.format(new java.util.Date()));
                pushToRooms(s, "0", "normal_sanGuo", total);
            }
            return new BackendServer.Whole(reply);
        });
        s.route("game/sanguo/result", r -> {
            JsonObject round = round(s, "sanguo", "");
            JsonObject data = new JsonObject();
            if (drawn(s, "sanguo", round)) {
                JsonArray cards = new JsonArray();
                for (int camp = 1; camp <= 3; camp++) {
                    JsonObject card = new JsonObject();
                    card.addProperty("camp", camp);
                    card.addProperty("name", HEROES[camp - 1]);
                    cards.add(card);
                }
                JsonObject coin = new JsonObject();
                coin.add("coin", cards);
                data.add("cards", coin);
                data.add("win", coinOf(round.get("winner").getAsInt()));
                data.addProperty("coin_remain", String.valueOf(num(s.user(Views.parseInt(r.get("uid"))), "coin", 0)));
            }
            return new BackendServer.Whole(dataReply(data));
        });
        s.route("game/sanguo/reword", r -> new BackendServer.Whole(reward(s, "sanguo", "", r.get("uid"))));
        s.route("game/sanguo/record", r -> new BackendServer.Whole(dataReply(coinOf(winners(s, "sanguo", "")))));
        s.route("game/sanguo/outcome", r -> {
            int camp = Views.parseInt(r.get("camp"));
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            for (JsonObject b : Views.objects(round(s, "sanguo", "").getAsJsonArray("bets"))) {
                if (str(b, "auid", "").equals(r.get("auid")) && (camp == 0 || b.get("camp").getAsInt() == camp)) {
                    sums.merge(b.get("uid").getAsInt(), b.get("amount").getAsInt(), Integer::sum);
                }
            }
            return rows(s, sums);
        });

        // bomb: three sides of three cards each, one round a minute for everyone
        s.route("game/bomb/start", r -> stakes(s, round(s, "bomb", ""), r.get("uid"), 3));
        s.route("game/bomb/bet", r -> {
            JsonObject reply = bet(s, "bomb", "", r, 3, SHORT);
            if (reply.get("code").getAsInt() == 200) {
                // every bomb room sees the side's new total, and the bettor's own stake on it
                String camp = r.get("camp");
                JsonObject round = round(s, "bomb", "");
                JsonObject bet = new JsonObject();
                bet.addProperty("camp", camp);
                bet.addProperty("total", String.valueOf(staked(round, Views.parseInt(camp), null)));
                bet.addProperty("uid", r.get("uid"));
                bet.addProperty("campTotal", String.valueOf(staked(round, Views.parseInt(camp), r.get("uid"))));
                pushToRooms(s, "2", "normal_playCard", bet);
            }
            return new BackendServer.Whole(reply);
        });
        s.route("game/bomb/result", r -> {
            JsonObject round = round(s, "bomb", "");
            if (!drawn(s, "bomb", round)) return new BackendServer.Refusal(400, "本局尚未開獎");
            JsonObject data = new JsonObject();
            data.add("lottery", round.get("hands"));
            data.add("win", coinOf(round.get("winner").getAsInt()));
            return new BackendServer.Whole(dataReply(data));
        });
        s.route("game/bomb/reword", r -> new BackendServer.Whole(reward(s, "bomb", "", r.get("uid"))));
        s.route("game/bomb/record", r -> new BackendServer.Whole(dataReply(coinOf(winners(s, "bomb", "")))));
        s.route("game/bomb/rankLog", r -> rank(s, "bomb", r.get("auid")));

        // dragon-tiger: one round a minute in each room; sides 1 dragon, 2 tie, 3 tiger
        s.route("game/lhd/gameTime", r -> {
            int second = second(s);
            JsonObject m = new JsonObject();
            m.addProperty("is_order", second < 30 ? 1 : 0);
            m.addProperty("seconds", 29 - second);
            return m;
        });
        s.route("game/lhd/initCoin", r -> stakes(s, round(s, "lhd", r.get("auid")), r.get("uid"), 3));
        s.route("game/lhd/chipin", r -> {
            JsonObject reply = bet(s, "lhd", r.get("auid"), r, 3, SHORT);
            BackendServer.GroupPush push = s.groupPush;
            if (reply.get("code").getAsInt() == 200 && push != null) {
                // the room sees the bet and its side's new total
                int camp = Views.parseInt(r.get("camp"));
                JsonObject bet = new JsonObject();
                bet.addProperty("camp", camp);
                bet.addProperty("total", staked(round(s, "lhd", r.get("auid")), camp, null));
                bet.addProperty("uid", Views.parseInt(r.get("uid")));
                bet.addProperty("amount", Views.parseInt(r.get("amount")));
                push.push(r.get("auid"), "normal_LHD", bet);
            }
            return new BackendServer.Whole(reply);
        });
        s.route("game/lhd/winCoin", r -> {
            JsonObject round = lastDrawn(s, "lhd", r.get("auid"));
            if (round == null) return new BackendServer.Refusal(4303, "本局尚未開獎");
            JsonObject u = s.user(Views.parseInt(r.get("uid")));
            JsonObject m = new JsonObject();
            m.add("gain", coinOf(String.valueOf(num(round.getAsJsonObject("paid"), r.get("uid"), 0))));
            m.add("remain", coinOf(String.valueOf(num(u, "coin", 0))));
            return m;
        });
        // per round: [did the dragon win, was it a tie]
        s.route("game/lhd/history", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : winners(s, "lhd", r.get("auid"))) {
                int winner = e.getAsInt();
                JsonArray row = new JsonArray();
                row.add(winner == 1 ? "胜" : "负");
                row.add(winner == 2 ? "胜" : "负");
                rows.add(row);
            }
            return new BackendServer.Whole(dataReply(rows));
        });
        s.route("game/lhd/rankLog", r -> rank(s, "lhd", r.get("auid")));
    }

    /** On the clock: tells each live dragon-tiger room, once a round, that betting is open, then the drawn result. */
    static void tick(BackendServer s) {
        BackendServer.GroupPush push = s.groupPush;
        if (push == null) return;
        for (JsonObject room : Views.objects(s.array("rooms"))) {
            if (!Views.flag(room, "live") || !str(room, "game_type", "").equals("1")) continue;
            String auid = room.get("auid").getAsString();
            JsonObject round = round(s, "lhd", auid);
            if (betting(s, "lhd") && !round.has("opened")) {
                round.addProperty("opened", true);
                JsonObject open = new JsonObject();
                open.addProperty("canBet", 1);
                push.push(auid, "normal_LHDBet", open);
            }
            JsonObject result = lhdResult(s, auid);
            if (result != null && !round.has("announced")) {
                round.addProperty("announced", true);
                push.push(auid, "normal_lhdCard", result);
            }
        }
    }

    /**
     * The room's dragon-tiger result as the room announces it to its members (the two cards and the
     * winner), once the round's bets are over; null before.
     */
    static JsonObject lhdResult(BackendServer s, String auid) {
        synchronized (s) {
            JsonObject round = round(s, "lhd", auid);
            if (!drawn(s, "lhd", round)) return null;
            JsonObject cards = new JsonObject();
            cards.add("coin", round.get("cards"));
            JsonObject m = new JsonObject();
            m.add("cards", cards);
            m.add("win", coinOf(round.get("winner").getAsInt()));
            return m;
        }
    }

    static long now(BackendServer s) {
        return System.currentTimeMillis() + (s.state.has("game_clock_offset") ? s.state.get("game_clock_offset").getAsLong() : 0);
    }

    private static int second(BackendServer s) {
        return (int) (now(s) / 1000 % 60);
    }

    /** The games' rounds, by game, then by "room:minute". */
    private static JsonObject games(BackendServer s, String game) {
        if (!s.state.has("games")) s.state.add("games", new JsonObject());
        JsonObject games = s.state.getAsJsonObject("games");
        if (!games.has(game)) games.add(game, new JsonObject());
        return games.getAsJsonObject(game);
    }

    /** The round of this minute in the room (sanguo and bomb share one room, ""). */
    private static JsonObject round(BackendServer s, String game, String auid) {
        JsonObject rounds = games(s, game);
        String key = auid + ":" + now(s) / 60000;
        if (!rounds.has(key)) {
            JsonObject round = new JsonObject();
            round.addProperty("auid", auid);
            round.addProperty("minute", now(s) / 60000);
            round.add("bets", new JsonArray());
            round.add("paid", new JsonObject());
            rounds.add(key, round);
        }
        return rounds.getAsJsonObject(key);
    }

    private static boolean betting(BackendServer s, String game) {
        int second = second(s);
        return game.equals("lhd") ? second < 30 : second >= 3 && second <= 42;
    }

    /** Takes a bet from the wallet: code 500 when short of coins, 4301 outside the betting time. */
    private static JsonObject bet(BackendServer s, String game, String room, BackendServer.Request r, int sides, String shortMessage) {
        JsonObject u = s.user(Views.parseInt(r.get("uid")));
        int camp = Views.parseInt(r.get("camp"));
        int amount = Views.parseInt(r.get("amount"));
        JsonObject reply = new JsonObject();
        if (u == null) return refusal(reply, 401, "請先登入");
        if (!betting(s, game)) return refusal(reply, 4301, "本局已停止下注");
        if (camp < 1 || camp > sides || amount <= 0) return refusal(reply, 4302, "下注無效");
        if (num(u, "coin", 0) < amount) return refusal(reply, 500, shortMessage);
        u.addProperty("coin", num(u, "coin", 0) - amount);
        JsonObject b = new JsonObject();
        b.addProperty("uid", Views.uid(u));
        b.addProperty("auid", r.get("auid"));
        b.addProperty("camp", camp);
        b.addProperty("amount", amount);
        round(s, game, room).getAsJsonArray("bets").add(b);
        JsonObject data = new JsonObject();
        data.addProperty("remain", num(u, "coin", 0));
        data.addProperty("newX", 0);
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject refusal(JsonObject reply, int code, String message) {
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** The coins bet on the side in the round, by everyone or (uid not null) by that user. */
    private static long staked(JsonObject round, int camp, String uid) {
        long sum = 0;
        for (JsonObject b : Views.objects(round.getAsJsonArray("bets"))) {
            if (b.get("camp").getAsInt() == camp && (uid == null || b.get("uid").getAsString().equals(uid))) sum += b.get("amount").getAsInt();
        }
        return sum;
    }

    /** Pushes a system message to the IM group of every live room that runs this game type. */
    private static void pushToRooms(BackendServer s, String gameType, String type, JsonObject body) {
        BackendServer.GroupPush push = s.groupPush;
        if (push == null) return;
        for (JsonObject room : Views.objects(s.array("rooms"))) {
            if (Views.flag(room, "live") && str(room, "game_type", "").equals(gameType)) push.push(room.get("auid").getAsString(), type, body);
        }
    }

    /** The stakes on each side, everyone's and the user's, and the user's coins. */
    private static JsonObject stakes(BackendServer s, JsonObject round, String uid, int sides) {
        JsonArray coin = new JsonArray();
        boolean betIn = false;
        for (int camp = 1; camp <= sides; camp++) {
            long total = staked(round, camp, null), mine = staked(round, camp, uid);
            betIn |= mine > 0;
            JsonObject side = new JsonObject();
            side.addProperty("total", String.valueOf(total));
            side.addProperty("user", String.valueOf(mine));
            coin.add(side);
        }
        JsonObject chip = new JsonObject();
        chip.add("coin", coin);
        JsonObject m = new JsonObject();
        m.add("chip", chip);
        m.addProperty("coin", String.valueOf(num(s.user(Views.parseInt(uid)), "coin", 0)));
        m.addProperty("ischipin", betIn);
        return m;
    }

    /** Has the round been drawn? Draws it, and pays its winners, once its betting time is over. */
    private static boolean drawn(BackendServer s, String game, JsonObject round) {
        if (round.has("winner")) return true;
        boolean over = round.get("minute").getAsLong() < now(s) / 60000 || second(s) >= (game.equals("lhd") ? 30 : 43);
        if (!over) return false;
        int wanted = num(s.state, "game_winner", 0);
        int winner;
        do {
            if (game.equals("bomb")) {
                JsonArray hands = new JsonArray();
                winner = dealBomb(hands);
                round.add("hands", hands);
            } else if (game.equals("lhd")) {
                int dragon = RANDOM.nextInt(13), tiger = RANDOM.nextInt(13);
                JsonArray cards = new JsonArray();
                cards.add(card(dragon));
                cards.add(card(tiger));
                round.add("cards", cards);
                winner = dragon > tiger ? 1 : dragon == tiger ? 2 : 3;
            } else {
                winner = 1 + RANDOM.nextInt(3);
            }
        } while (wanted != 0 && winner != wanted);
        round.addProperty("winner", winner);
        JsonObject paid = round.getAsJsonObject("paid");
        for (JsonObject b : Views.objects(round.getAsJsonArray("bets"))) {
            int camp = b.get("camp").getAsInt(), amount = b.get("amount").getAsInt();
            int win = camp == winner ? amount * (game.equals("lhd") ? (winner == 2 ? 9 : 2) : 3)
                    : game.equals("lhd") && winner == 2 ? amount : 0;
            if (win == 0) continue;
            JsonObject u = s.user(b.get("uid").getAsInt());
            u.addProperty("coin", num(u, "coin", 0) + win);
            String key = b.get("uid").getAsString();
            paid.addProperty(key, num(paid, key, 0) + win);
        }
        return true;
    }

    /** The round last drawn in the room: this minute's once its bets are over, else the one before. */
    private static JsonObject lastDrawn(BackendServer s, String game, String room) {
        JsonObject round = round(s, game, room);
        if (drawn(s, game, round)) return round;
        JsonObject before = games(s, game).getAsJsonObject(room + ":" + (round.get("minute").getAsLong() - 1));
        return before != null && drawn(s, game, before) ? before : null;
    }

    /** What the user won in the last drawn round, and their coins. */
    private static JsonObject reward(BackendServer s, String game, String room, String uid) {
        JsonObject round = lastDrawn(s, game, room);
        JsonObject data = new JsonObject();
        data.add("gain", coinOf(String.valueOf(round == null ? 0 : num(round.getAsJsonObject("paid"), uid, 0))));
        data.add("remain", coinOf(String.valueOf(num(s.user(Views.parseInt(uid)), "coin", 0))));
        return dataReply(data);
    }

    /** The winning sides of the room's drawn rounds, newest first (at most 20). */
    private static JsonArray winners(BackendServer s, String game, String room) {
        lastDrawn(s, game, room);
        List<JsonObject> rounds = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : games(s, game).entrySet()) {
            JsonObject round = e.getValue().getAsJsonObject();
            if (round.has("winner") && str(round, "auid", "").equals(room)) rounds.add(round);
        }
        rounds.sort((a, b) -> Long.compare(b.get("minute").getAsLong(), a.get("minute").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject round : rounds.subList(0, Math.min(20, rounds.size()))) out.add(round.get("winner"));
        return out;
    }

    /** The room's winners by coins won in this game, most first. */
    private static JsonArray rank(BackendServer s, String game, String auid) {
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : games(s, game).entrySet()) {
            JsonObject round = e.getValue().getAsJsonObject();
            for (JsonObject b : Views.objects(round.getAsJsonArray("bets"))) {
                if (!str(b, "auid", "").equals(auid)) continue;
                int uid = b.get("uid").getAsInt();
                int won = num(round.getAsJsonObject("paid"), String.valueOf(uid), 0);
                if (won > 0) sums.put(uid, won);
            }
        }
        return rows(s, sums);
    }

    private static JsonArray rows(BackendServer s, Map<Integer, Integer> sums) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sums.entrySet());
        list.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, Integer> e : list) {
            JsonObject row = new JsonObject();
            row.addProperty("nickname", str(s.user(e.getKey()), "nickname", ""));
            row.addProperty("uid", String.valueOf(e.getKey()));
            row.addProperty("amount", String.valueOf(e.getValue()));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Deals three cards to each of the three sides, writes each hand's kind (1 three of a kind,
     * 2 straight flush, 3 flush, 4 straight, 5 pair, 6 high card) and returns the best side.
     */
    private static int dealBomb(JsonArray hands) {
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) deck.add(i);
        Collections.shuffle(deck, RANDOM);
        int best = 0;
        long bestScore = -1;
        for (int side = 0; side < 3; side++) {
            int[] rank = new int[3];
            int[] suit = new int[3];
            for (int k = 0; k < 3; k++) {
                rank[k] = deck.get(side * 3 + k) % 13 + 2;
                suit[k] = deck.get(side * 3 + k) / 13;
            }
            java.util.Arrays.sort(rank);
            boolean flush = suit[0] == suit[1] && suit[1] == suit[2];
            boolean straight = rank[1] == rank[0] + 1 && rank[2] == rank[1] + 1;
            int kind = rank[0] == rank[2] ? 1 : straight && flush ? 2 : flush ? 3 : straight ? 4
                    : rank[0] == rank[1] || rank[1] == rank[2] ? 5 : 6;
            hands.add(kind);
            long score = (7 - kind) * 10000L + rank[2] * 225 + rank[1] * 15 + rank[0];
            if (score > bestScore) {
                bestScore = score;
                best = side + 1;
            }
        }
        return best;
    }

    private static JsonArray card(int rank) {
        JsonArray card = new JsonArray();
        card.add(SUITS[RANDOM.nextInt(4)]);
        card.add(RANKS[rank]);
        return card;
    }

    private static JsonObject coinOf(Object value) {
        JsonObject m = new JsonObject();
        if (value instanceof JsonElement) m.add("coin", (JsonElement) value);
        else if (value instanceof Number) m.addProperty("coin", (Number) value);
        else m.addProperty("coin", String.valueOf(value));
        return m;
    }

    private static JsonObject dataReply(JsonElement data) {
        JsonObject m = new JsonObject();
        m.addProperty("code", 200);
        m.addProperty("message", "ok");
        m.add("data", data);
        return m;
    }
}
