/*
 * Backend stand-in: a small working replacement of the app's server, which can't be had. It runs on the JDK's
 * HTTP server, keeps its data in memory and answers the paths the app calls (".../api2/<name>" or ".../api/<name>",
 * whatever the host: the HTTP replacement's setting "quariza.server" points every request here) with
 * {"code", "msg", "data"}, "0" meaning success. Each area's paths are in its own class (AccountApi, ...).
 * Run alone: java -cp <classes> server.Backend [port]
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** One path's work: answers the data of a success, or throws Refusal. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A refusal: the reply's code and msg. */
    public static class Refusal extends RuntimeException {
        public final String code;

        public Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The form fields of one call, and the backend they reach. */
    public class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files = new HashMap<>();

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A field the call must carry. */
        public String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Refusal("1", "缺少参数" + name);
            return value;
        }

        /** One page of rows: page (from 1, else the first) of page_size rows, or of size when the call sends none. */
        public List<Map<String, Object>> page(List<Map<String, Object>> rows, int size) {
            int n = params.get("page_size") == null ? size : Integer.parseInt(params.get("page_size"));
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(params.get("page")));
            } catch (NumberFormatException e) {
                // no page: the first
            }
            int from = Math.min((page - 1) * n, rows.size());
            return new ArrayList<>(rows.subList(from, Math.min(from + n, rows.size())));
        }

        /** The user of the call's token; an unknown token gets the logout code the app handles. */
        public Map<String, Object> user() {
            Map<String, Object> user = tokens.get(params.get("token"));
            if (user == null) throw new Refusal("2001", "登录已失效,请重新登录");
            return user;
        }
    }

    /** A reply sent as it is, not wrapped in {"code","msg","data"}: a web page, or a body with fields beside data. */
    public static class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    public final Gson gson = new Gson();
    /** Users by phone; each is the record that login answers. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /** Every stored list by name: areas keep their records here. */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private int nextId = 1;

    public Backend() {
        AccountApi.register(this);
        ShipApi.register(this);
        CarApi.register(this);
        CarSourceApi.register(this);
        MoneyApi.register(this);
        CourierApi.register(this);
    }

    public void route(String name, Handler handler) {
        if (routes.put(name, handler) != null) throw new IllegalStateException("two areas answer " + name);
    }

    /** Stores a user of the role and gives it a token: the record that login answers. */
    public synchronized Map<String, Object> addUser(String phone, String password, String role) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", newId());
        user.put("phone", phone);
        user.put("user_name", phone);
        user.put("role", role);
        user.put("password", password);
        user.put("token", "t" + user.get("id") + "x" + Long.toHexString(System.nanoTime()));
        users.put(phone, user);
        tokens.put((String) user.get("token"), user);
        return user;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Answers one call as the server would: the whole reply text. */
    public synchronized String answer(String name, Map<String, String> params) {
        return answer(name, new Request(params));
    }

    private synchronized String answer(String name, Request request) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Handler handler = routes.get(name);
        try {
            if (handler == null) throw new Refusal("404", "无此接口" + name);
            Object data = handler.handle(request);
            if (data instanceof Raw) return ((Raw) data).text;
            reply.put("code", "0");
            reply.put("msg", "成功");
            reply.put("data", data == null ? "" : data);
        } catch (Refusal refusal) {
            reply.put("code", refusal.code);
            reply.put("msg", refusal.getMessage());
            reply.put("data", "");
        }
        return gson.toJson(reply);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Request request = new Request(params);
        if (type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String text = answer(name, request);
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port());
    }
}
