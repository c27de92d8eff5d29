/*
 * The backend stand-in. The app's real HTTP backend can't be had, so this small server takes its
 * place: it serves <base>/<model>/<action> for the ServiceInterface services that the app calls,
 * reads each request the way util.RequestCodec writes it (form field "data" holding
 * {"sessionKey": ..., "params": {...}}), keeps its data in memory (Store, seeded from seed.json)
 * and answers {"resultId": 1 | 0 | -10, "resultMsg": ..., "resultData": "<JSON as a string>"}.
 * It sends no SMS: the codes it would send are kept in Store.smsCodes.
 *
 * Tests and the start example run it in-process (start(0) picks a free port on 127.0.0.1); alone:
 *   java -cp target/test-classes server.BackendServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One service: answers a call with a reply made by ok / fail / needLogin. */
    public interface Endpoint {
        Map<String, Object> handle(Call call);
    }

    /** A decoded request. */
    public static class Call {
        public final Map<String, Object> params;
        public final Map<String, Object> user;
        public final Store store;
        private final String root;

        Call(Map<String, Object> params, Map<String, Object> user, Store store, String root) {
            this.params = params;
            this.user = user;
            this.store = store;
            this.root = root;
        }

        /** A path of this server ("/Uploads/a.png") as a URL; other text is left as it is. */
        public String absolute(String path) {
            return path != null && path.startsWith("/") ? root + path : path;
        }

        public String str(String key) {
            Object v = params.get(key);
            return v == null ? "" : String.valueOf(v).trim();
        }

        /** A field that the app sends through TencentTokenStore.encrypt. */
        public String decoded(String key) {
            return Store.decodeField(str(key));
        }

        public int num(String key, int dflt) {
            Object v = params.get(key);
            if (v instanceof Number) return ((Number) v).intValue();
            try {
                return Integer.parseInt(String.valueOf(v).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        public int userId() {
            return user == null ? 0 : ((Number) user.get("userId")).intValue();
        }
    }

    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultId", 1);
        r.put("resultMsg", msg);
        if (data != null) r.put("resultData", data instanceof String ? data : Json.write(data));
        return r;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultId", 0);
        r.put("resultMsg", msg);
        return r;
    }

    public static Map<String, Object> needLogin() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultId", -10);
        r.put("resultMsg", "请先登录");
        return r;
    }

    private static final Path FILES = Paths.get("stubs/server/files").toAbsolutePath().normalize();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        AccountApi.register(this);
        IndexApi.register(this);
        MessageApi.register(this);
        LotteryApi.register(this);
        DynamicApi.register(this);
        UserApi.register(this);
        StoreApi.register(this);
        PostApi.register(this);
        VideoApi.register(this);
        QuestionApi.register(this);
        OrderApi.register(this);
        DiscountApi.register(this);
        MemberApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/App/", this::serve);
        http.createContext("/", this::serveFile);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server with a fresh store; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new Store());
    }

    /** Serves model/action with the endpoint; gives back the one it replaces, if any. */
    public Endpoint add(String model, String action, Endpoint endpoint) {
        return endpoints.put(model + "/" + action, endpoint);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's base-URL setting (system property zhiputian.baseUrl). */
    public String baseUrl() {
        return root() + "/App";
    }

    private String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/App/".length());
        Endpoint endpoint = endpoints.get(path);
        Map<String, Object> reply;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply = fail("no such service: " + path);
        } else {
            try {
                Map<String, Object> request = readRequest(ex);
                @SuppressWarnings("unchecked")
                Map<String, Object> params = request.get("params") instanceof Map
                        ? (Map<String, Object>) request.get("params") : new HashMap<String, Object>();
                if (request.get("_files") instanceof Map) params.putAll((Map<String, Object>) request.get("_files"));
                synchronized (store) {
                    Map<String, Object> user = store.userBySession(String.valueOf(request.get("sessionKey")));
                    reply = endpoint.handle(new Call(params, user, store, root()));
                }
            } catch (RuntimeException e) {
                status = 400;
                reply = fail("bad request: " + e.getMessage());
            }
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Files that the seed data points at (splash image, APK...), from stubs/server/files. */
    private void serveFile(HttpExchange ex) throws IOException {
        byte[] uploaded;
        synchronized (store) {
            uploaded = store.files.get(ex.getRequestURI().getPath());
        }
        if (uploaded != null) {
            ex.sendResponseHeaders(200, uploaded.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(uploaded);
            }
            return;
        }
        Path file = FILES.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> readRequest(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return readMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        }
        String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form = form.isEmpty() ? query : form + "&" + query;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("data")) {
                return Json.parseObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return new HashMap<>();
    }

    /** A multipart form: the "data" field is the request; file parts go under "_files" (name to bytes). */
    private static Map<String, Object> readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Object> request = new HashMap<>();
        Map<String, Object> files = new HashMap<>();
        Map<String, Object> plain = new HashMap<>();
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.equals("data")) {
                request = Json.parseObject(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                // plain fields sent without "data" (the video uploader's key and token) are the params
                plain.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (!request.containsKey("params")) request.put("params", plain);
        request.put("_files", files);
        return request;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.store.printSms = true;
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
