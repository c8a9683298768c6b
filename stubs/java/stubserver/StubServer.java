/*
 * Stand-in for the app's backend server (RelativeURL.BASE_URL), which can't be had here.
 * A small working replacement on the JDK's own HTTP server: it answers the paths the app calls
 * (GET or POST; query, form or multipart parameters) in the JSON shapes the app's beans read,
 * with code 0 on success and a msg otherwise. Data live in memory, seeded from stubs/data/*.json.
 * Run alone: java -cp <classes> stubserver.StubServer [port]
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final String API = "/songjiangweb/api/";
    public static final String FILES = "/songjiangweb/files/";

    /** One call to a path; returns the whole answer (see ok/fail). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One call to a path that only a signed-in caller may use. */
    public interface SignedInRoute {
        Object handle(Request request, JSONObject caller) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final File dataDir;
    private final File fileDir;
    /** token -> user id */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** users by id, each with its password and the UserInfo fields */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.fileDir = Files.createTempDirectory("stubserver-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(API, this::api);
        http.createContext(FILES, this::file);
        // users may stand in any seed file that has a "users" list
        File[] seeds = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File f : seeds) {
            JSONArray list = seed(f.getName()).getJSONArray("users");
            for (int i = 0; list != null && i < list.size(); i++) {
                users.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
        }
        UserRoutes.register(this);
        NewsRoutes.register(this);
        NoticeRoutes.register(this);
        ContactRoutes.register(this);
        ArchiveRoutes.register(this);
        SocialRoutes.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, new File(System.getProperty("stubserver.data", "stubs/data")));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address HttpHelper takes as its base (setting songjiang.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The public address of a stored or seeded file. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + FILES + name;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path for the signed-in caller: with a missing or no longer valid token it answers code 400. */
    public void signedIn(String path, SignedInRoute route) {
        route(path, request -> {
            JSONObject caller = request.caller();
            return caller == null ? fail(400, "登录已失效，请重新登录") : route.handle(request, caller);
        });
    }

    public JSONObject seed(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    public JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    /** A user as the app's UserInfo reads it: no password; a token (null for none) only for its owner. */
    public JSONObject userInfo(JSONObject user, String token) {
        JSONObject info = new JSONObject(new HashMap<>(user));
        info.remove("password");
        info.remove("loginname");
        info.remove("feedback");
        info.put("accessToken", token);
        return info;
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** Stores an uploaded file and returns its public address. */
    public String store(String fileName, byte[] content) throws IOException {
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
        Files.write(new File(fileDir, name).toPath(), content);
        return fileUrl(name);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API.length());
        Route route = routes.get(path);
        Object answer;
        if (route == null) {
            send(exchange, 404, "no such path: " + path, "text/plain");
            return;
        }
        try {
            answer = route.handle(new Request(this, exchange));
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(500, "服务器错误：" + e);
        }
        send(exchange, 200, JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect), "application/json;charset=UTF-8");
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        File f = new File(fileDir, name);
        if (!f.isFile()) {
            f = new File(new File(dataDir, "files"), name);
        }
        if (name.contains("..") || !f.isFile()) {
            send(exchange, 404, "not found", "text/plain");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parameters of one call (query, urlencoded or multipart) and its caller. */
    public static class Request {
        public final StubServer server;
        public final Map<String, String> params = new HashMap<>();
        /** multipart file parts: part name -> [file name, content] */
        public final Map<String, Object[]> files = new HashMap<>();

        Request(StubServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            parseUrlencoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseUrlencoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        /** The signed-in caller, found by accessToken; null when the token is missing or no longer valid. */
        public JSONObject caller() {
            String token = params.get("accessToken");
            return token == null ? null : server.user(server.tokens.get(token));
        }

        private void parseUrlencoded(String text) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Object[]{fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
