package server;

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
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on a free loopback
 * port. It answers the endpoints the app calls from the data file it ships
 * (stubs/server/data.json: users, courses, lessons, questions, common settings), keeps what the
 * app sends (every request is logged, and handlers store into the data), checks passwords and
 * marks answers against the data's keys. Each area registers its endpoints in its own file
 * (see AREAS). The app is pointed at it by the system property "app.server" (ApiUrls).
 */
public class StandInServer {

    /** The system property ApiUrls reads to pick its hosts. */
    public static final String SERVER_PROPERTY = "app.server";

    /** Each area's endpoints; an area adds its own file here. */
    private static final Area[] AREAS = {new CommonArea(), new ServicesArea(), new TimuArea(), new AccountArea(), new CoursesArea(), new LiveArea(), new ExerciseArea(), new PlaybackArea()};

    private static StandInServer shared;

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private JsonObject data;

    /** One area's endpoints. */
    public interface Area {
        void register(StandInServer server);
    }

    /** Answers one endpoint. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /**
     * Starts the server once (per class loader) on a free loopback port and points the app at it
     * through SERVER_PROPERTY; later calls return the same server. Call before the app's
     * ApiUrls.init / the first HttpManager use.
     */
    public static synchronized StandInServer start() {
        if (shared == null) {
            try {
                shared = new StandInServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(SERVER_PROPERTY, shared.url());
        return shared;
    }

    public StandInServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        for (Area area : AREAS) {
            area.register(this);
        }
        http.start();
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the data file and forgets the requests received. */
    public synchronized void reset() {
        String path = System.getProperty("app.server.data", "stubs/server/data.json");
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data file " + path, e);
        }
        received.clear();
    }

    /** The data, as loaded and as changed by what the app sent. */
    public JsonObject data() {
        return data;
    }

    /** The array named key in the data (created empty when missing). */
    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The entry of list(key) whose field equals value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Every request received, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request whose path ends with pathEnd, or null. */
    public Request last(String pathEnd) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathEnd)) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * Registers a handler. path is matched against the end of the request path, so
     * "api/v1.0/common/url" answers both /goat/api/v1.0/common/url and /api/v1.0/common/url.
     */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + (path.startsWith("/") ? path : "/" + path), handler);
    }

    /** Registers a handler that only a logged-in, usable user reaches; others get {@link #refuse}'s error. */
    public void onLoggedIn(String method, String path, Handler handler) {
        on(method, path, request -> {
            Reply refused = refuse(request);
            return refused != null ? refused : handler.handle(request);
        });
    }

    // ---- users, passwords and answers ----

    /** The user with this phone and password, or null when either doesn't match. */
    public JsonObject login(String phone, String password) {
        JsonObject user = find("users", "phone", phone);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        return user;
    }

    /** The user whose token the request carries in its authorization header, or null. */
    public JsonObject user(Request request) {
        String token = request.header("authorization");
        return token == null ? null : find("users", "token", token);
    }

    /**
     * Null when the request carries the token of a usable user; otherwise the error the real
     * server gives: 401 for a missing or unknown token, 40301 (in a 400) for a disabled account.
     */
    public Reply refuse(Request request) {
        JsonObject user = user(request);
        if (user == null) {
            return Reply.error(401, 401, "token expired");
        }
        if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
            return Reply.error(400, 40301, "invalid account");
        }
        return null;
    }

    /** Whether answer is the key of question questionId; the answer is kept in "answers". */
    public boolean mark(String studentId, String questionId, String answer) {
        JsonObject question = find("questions", "id", questionId);
        boolean right = question != null && question.get("answer").getAsString().equalsIgnoreCase(answer == null ? "" : answer.trim());
        JsonObject kept = new JsonObject();
        kept.addProperty("student_id", studentId);
        kept.addProperty("question_id", questionId);
        kept.addProperty("answer", answer);
        kept.addProperty("right", right);
        list("answers").add(kept);
        return right;
    }

    // ---- serving ----

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        received.add(request);
        Reply reply;
        Handler handler = route(request);
        if (handler == null) {
            reply = Reply.error(404, 404, "no stand-in for " + request.method + " " + request.path);
        } else {
            try {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            } catch (Exception e) {
                reply = Reply.error(500, 500, String.valueOf(e));
            }
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Handler route(Request request) {
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            if (key[0].equals(request.method) && request.path.endsWith(key[1])) {
                return e.getValue();
            }
        }
        return null;
    }

    /** One request the app sent. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), query);
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            body = read(exchange.getRequestBody());
            if ("application/x-www-form-urlencoded".equals(header("content-type"))) {
                parse(body, query);
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** A query (or form) parameter. */
        public String param(String name) {
            return query.get(name);
        }

        /** The JSON body (an empty object when there is none). */
        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    /** What the server answers. */
    public static class Reply {
        private static final Gson GSON = new Gson();

        public final int status;
        public final String body;
        public final String contentType;
        /** A file's bytes, sent instead of body when set. */
        public byte[] bytes;

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        /** 200 with a file's bytes. */
        public static Reply file(byte[] bytes, String contentType) {
            Reply reply = new Reply(200, "", contentType);
            reply.bytes = bytes;
            return reply;
        }

        /** 200 with value as JSON (a JsonElement, a String of JSON, or any object Gson writes). */
        public static Reply ok(Object value) {
            String json = value instanceof String ? (String) value : GSON.toJson(value);
            return new Reply(200, json, "application/json;charset=UTF-8");
        }

        /** 200 with {key: value}. */
        public static Reply ok(String key, JsonElement value) {
            JsonObject reply = new JsonObject();
            reply.add(key, value);
            return ok(reply);
        }

        /** 200 with plain text (templates, files). */
        public static Reply text(String text) {
            return new Reply(200, text, "text/plain;charset=UTF-8");
        }

        /**
         * An error the way the app reads it: the HTTP status, and the code in the body's
         * "errorCode" (e.g. 400 with 40301 for an invalid account).
         */
        public static Reply error(int status, int code, String msg) {
            JsonObject body = new JsonObject();
            body.addProperty("errorCode", code);
            body.addProperty("msg", msg);
            return new Reply(status, body.toString(), "application/json;charset=UTF-8");
        }
    }
}
