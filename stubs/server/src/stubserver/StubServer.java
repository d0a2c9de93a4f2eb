/*
 * Stand-in for the app's backend servers (news CMS, member, forum, pictures, fund, pay, tools and
 * statistics servers), which cannot be had. It listens on the one address that
 * src/main/assets/conf.properties names, keeps its data in memory, seeded from
 * stubs/server/data.json, and computes every reply from the request and its store.
 * Start: see README. Tests start it in-process with StubServer.start().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18686;

    /** A route answers one request; it returns the reply body (JSON text, or a PNG's bytes), or null for 404. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    private static StubServer instance;

    public final Store store;
    private final HttpServer server;
    private final List<String> prefixes = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::dispatch);
        new NewsRoutes(this);
        new ToolsRoutes(this);
        new StatRoutes(this);
        new CommRoutes(this);
        new AccountRoutes(this);
        new PayRoutes(this);
        new SettingsRoutes(this);
        new FundRoutes(this);
        new ArticleRoutes(this);
        new ForumRoutes(this);
    }

    /** Starts the server once per process and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer(Store.load(dataFile()));
            instance.server.start();
        }
        return instance;
    }

    static File dataFile() {
        File f = new File("stubs/server/data.json");
        return f.exists() ? f : new File(System.getProperty("stub.data", "data.json"));
    }

    /** Registers a route for every path that starts with the given prefix; the longest prefix wins. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
        prefixes.add(prefix);
        prefixes.sort((a, b) -> b.length() - a.length());
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        byte[] bytes = null;
        try {
            Request req = new Request(ex);
            Object reply = answer(req.path, req);
            if (reply == null) {
                code = 404;
                body = "{\"status\":\"0404\",\"message\":\"not found\"}";
            } else if (reply instanceof byte[]) {
                body = null;
                bytes = (byte[]) reply;
            } else {
                body = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"status\":\"0500\",\"message\":" + JSON.toJSONString(String.valueOf(e)) + "}";
        }
        ex.getResponseHeaders().set("Content-Type", bytes != null ? "image/png"
                : body.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (bytes == null) bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply of the route that serves the path (a request on an older path answered by a newer route). */
    public Object answer(String path, Request req) throws Exception {
        for (String p : prefixes) {
            if (path.startsWith(p)) return routes.get(p).handle(req);
        }
        return null;
    }

    /** The app's envelope: status "0000" and the given fields. */
    public static JSONObject ok(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        o.put("status", "0000");
        o.put("message", "成功");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    public static JSONObject fail(String status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    /** One request: its path, and the parameters of its query and its form body. */
    public static class Request {
        public final String method;
        public final String path;
        /** The address the request came from. */
        public final String ip;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            ip = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The path's segments after the given prefix. */
        public String[] tail(String prefix) {
            String rest = path.substring(Math.min(prefix.length(), path.length()));
            return rest.isEmpty() ? new String[0] : rest.replaceAll("^/", "").split("/");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://" + HOST + ":" + PORT + "/");
        Thread.currentThread().join();
    }
}
