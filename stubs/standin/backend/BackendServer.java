/**
 * Stand-in for the app's back end (its HTTP API): a small server on 127.0.0.1 that answers the
 * endpoints the app calls from state it keeps in memory, seeded from seed.json beside this file.
 * Every answer has the API's shape {"code":200,"message":"ok","data":...}; a refusal has another
 * code and the reason as message. Start it with main(port) or BackendServer.start(port).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    private static final File DIR = new File("stubs/standin/backend");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    /** Where uploaded files are kept; they are served under upload/. */
    final File uploads;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    /** The whole state: the seed's objects, changed by the calls. */
    public final JsonObject state;
    /** Runs the rooms' games on the clock, and pushes what they announce. */
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    /** Where the back end's system messages to a room's IM group go, as the IM server's REST API takes them; none drops them. */
    public volatile GroupPush groupPush;

    public interface GroupPush {
        void push(String group, String type, JsonObject body);
    }

    private BackendServer(int port) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        Api.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        backend.clock.scheduleAtFixedRate(() -> {
            synchronized (backend) {
                ApiGames.tick(backend);
            }
        }, 250, 250, TimeUnit.MILLISECONDS);
        return backend;
    }

    public void stop() {
        clock.shutdownNow();
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("back-end stand-in on http://127.0.0.1:" + port + "/");
    }

    /** The code of the last SMS sent, as the phone that got it would show it. */
    public synchronized String lastSmsCode() {
        String code = "";
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("sms").entrySet()) {
            code = e.getValue().getAsJsonObject().get("code").getAsString();
        }
        return code;
    }

    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** The base URL of this server as the app reaches it. */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = path(ex).replaceAll("^/+", "");
            if (path.startsWith("static/") || path.startsWith("upload/")) {
                File f = path.startsWith("static/") ? new File(DIR, path) : new File(uploads, path.substring("upload/".length()));
                if (f.isFile()) {
                    send(ex, 200, Files.readAllBytes(f.toPath()), contentType(f.getName()));
                } else {
                    send(ex, 404, new byte[0], "text/plain");
                }
                return;
            }
            Function<Request, Object> handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, ("no endpoint " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Request req = new Request(ex, uploads);
            Object result;
            synchronized (this) {
                result = handler.apply(req);
            }
            JsonObject reply = result instanceof Refusal ? ((Refusal) result).json()
                    : result instanceof Whole ? ((Whole) result).json() : ok(result);
            send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    /**
     * The request path as sent: a path that starts with "//" (a base URL ending in '/' joined with
     * a path starting with '/') would parse as an authority, so it is taken from the raw target.
     */
    private static String path(HttpExchange ex) {
        String raw = ex.getRequestURI().toString();
        if (!raw.startsWith("//")) return ex.getRequestURI().getPath();
        int query = raw.indexOf('?');
        return URLDecoder.decode(query < 0 ? raw : raw.substring(0, query), StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A call's form fields and query parameters; the files of a multipart form (form-data, or
     * mixed as the album's photo upload sends) are saved in the uploads folder and listed by field
     * name as their paths under upload/.
     */
    static final class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> files = new LinkedHashMap<>();
        /** The "token" header the chat program sends once logged in (empty without). */
        final String token;

        Request(HttpExchange ex, File uploads) throws IOException {
            String header = ex.getRequestHeaders().getFirst("token");
            token = header == null ? "" : header;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                parseMultipart(readAll(ex.getRequestBody()), boundary, uploads);
            }
        }

        /** Splits the body at the boundary; text parts become params, file parts saved files. */
        private void parseMultipart(byte[] body, String boundary, File uploads) throws IOException {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = headerValue(headers, "name");
                if (name == null) continue;
                String filename = headerValue(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (filename == null) {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    int dot = filename.lastIndexOf('.');
                    String saved = UUID.randomUUID() + (dot < 0 ? "" : filename.substring(dot));
                    Files.write(new File(uploads, saved).toPath(), bytes);
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add("upload/" + saved);
                }
            }
        }

        private static String headerValue(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * An answer sent whole, for the calls whose reply carries fields beside data (a follow's
     * yaMedals, a list's countNum); code 200 and message "ok" are added when absent.
     */
    static final class Whole {
        final JsonObject fields;

        Whole(JsonObject fields) {
            this.fields = fields;
        }

        JsonObject json() {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("message", "ok");
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) reply.add(e.getKey(), e.getValue());
            return reply;
        }
    }

    /** An answer that refuses the call: code and reason. */
    static final class Refusal {
        final int code;
        final String message;

        Refusal(int code, String message) {
            this.code = code;
            this.message = message;
        }

        JsonObject json() {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("message", message);
            return reply;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    JsonArray array(String name) {
        return state.getAsJsonArray(name);
    }

    /** The user with this uid in the state, or null. */
    JsonObject user(int uid) {
        for (JsonElement e : array("users")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid) return e.getAsJsonObject();
        }
        return null;
    }
}
