package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend (not rebuilt here): every `POST Ctrl/Action` of the app's
 * Retrofit interfaces answered in the envelope {IsSuccess, Code, Message, Description, Body} from
 * the in-memory {@link Store}; media files under /media/; the object storage the app uploads to
 * through the OSS SDK (PUT of an object, then GET of it). Binds 127.0.0.1 only.
 */
public class BackendServer {

    /** One endpoint: returns the Body (a JsonElement, String, Number or null for none). */
    public interface Endpoint {
        Object call(Req r);
    }

    /** A business error (Code 10000, IsSuccess false) or a token error (10001, 10002). */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String message) {
            this(10000, message);
        }

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Endpoints that stale tokens must still reach: logging in, renewing the token and checking it. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("Login/SignInByPhoneNo",
            "Login/RefreshToken", "Login/GetMobile", "SMS/SendSignInCode", "SMS/SendSignInCodeValid", "Login/CheckToken"));
    private static final Pattern API_PATH = Pattern.compile("/([A-Za-z]+/[A-Za-z]+)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new Gson();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        UserEndpoints.register(routes);
        CourseEndpoints.register(routes);
        DiscoverEndpoints.register(routes);
        TaskEndpoints.register(routes);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Matcher api = API_PATH.matcher(path);
            if (method.equals("POST") && api.matches()) {
                byte[] out = gson.toJson(api(api.group(1), read(ex), ex.getRequestHeaders().getFirst("AccessToken")))
                        .getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (method.equals("PUT")) {
                // the OSS SDK's PutObject: the object's bytes at /bucket/key
                byte[] object = read(ex);
                synchronized (store) {
                    store.uploads.put(path, object);
                    store.uploadTypes.put(path, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                }
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(object)) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", Store.guid());
                send(ex, 200, null, new byte[0]);
            } else if (path.startsWith("/media/")) {
                InputStream in = BackendServer.class.getResourceAsStream("/backend" + path);
                if (in == null) send(ex, 404, null, new byte[0]);
                else send(ex, 200, type(path), readAll(in));
            } else {
                byte[] file;
                String type;
                synchronized (store) {
                    file = store.uploads.get(path);
                    type = store.uploadTypes.get(path);
                }
                if (file == null) send(ex, 404, null, new byte[0]);
                else send(ex, 200, type, file);
            }
        } catch (RuntimeException e) {
            // a fault of the stand-in itself: shown, and answered as the server error it is
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** Answers one API call: the token check, then the endpoint, wrapped in the envelope. */
    JsonObject api(String path, byte[] request, String token) {
        JsonObject resp = new JsonObject();
        try {
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) throw new Fail(10006, "没有找到相关的请求");
            JsonElement parsed = request.length == 0 ? null : JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            JsonElement result;
            synchronized (store) {
                Req r = new Req(store, body, token == null || token.isEmpty() ? null : token);
                if (r.token != null && !OPEN.contains(path) && store.sessionByToken(r.token) == null) {
                    throw new Fail(10001, "令牌已失效");
                }
                Object answer = endpoint.call(r);
                // a copy: the store's records may change while the answer is being sent
                result = answer == null ? null : answer instanceof JsonElement ? ((JsonElement) answer).deepCopy() : gson.toJsonTree(answer);
            }
            resp.addProperty("IsSuccess", true);
            resp.addProperty("Code", 10000);
            resp.addProperty("Message", "");
            resp.addProperty("Description", "");
            if (result != null) resp.add("Body", result);
        } catch (Fail f) {
            resp = new JsonObject();
            resp.addProperty("IsSuccess", false);
            resp.addProperty("Code", f.code);
            resp.addProperty("Message", f.getMessage());
            resp.addProperty("Description", "");
        }
        return resp;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /**
     * Starts the server alone, for a try by hand: on the port of the app setting api_base_url
     * (src/main/res/values/config.xml, read from the working directory) or the port given.
     */
    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"api_base_url\"[^>]*>https?://[^:/]+:(\\d+)").matcher(config);
            if (!m.find()) throw new IllegalStateException("no port in api_base_url");
            port = Integer.parseInt(m.group(1));
        }
        BackendServer server = start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + "/ (Ctrl-C stops it)");
    }
}
