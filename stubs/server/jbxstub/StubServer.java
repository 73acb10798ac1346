/* Stands in for the JBX account servlet, the JBX content server and the news-search API,
 * for tests and the start command. One HttpServer on 127.0.0.1:80; the hosts file maps every host here. */
package jbxstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import org.apache.commons.io.IOUtils;

public class StubServer {
    static class User { int id; String name, pwd, token; }
    static final Map<String, User> USERS = new HashMap<>();
    static int nextId = 1;
    static HttpServer server;

    public static synchronized void start() {
        if (server != null) return;
        try { server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0); }
        catch (IOException e) { throw new RuntimeException(e); }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/jbx_server/servlet", x -> handle(x, 0));
        server.createContext("/content/", x -> handle(x, 1));
        server.createContext("/onebox/news/query", x -> handle(x, 2));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] a) { start(); } // the server's non-daemon threads keep the JVM running

    static void handle(HttpExchange x, int kind) throws IOException {
        try {
            if (kind == 0) json(x, 200, servlet(x));
            else if (kind == 1) content(x);
            else json(x, 200, news(x));
        } catch (RuntimeException e) {
            json(x, 200, status(-1));
        } finally { x.close(); }
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String p : s.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static Map<String, Object> status(int s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", s); return m;
    }

    static String need(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null) throw new IllegalArgumentException(k); return v;
    }

    static Map<String, Object> servlet(HttpExchange x) throws IOException {
        if (!"POST".equals(x.getRequestMethod())) return status(-1);
        Map<String, String> f = form(IOUtils.toString(x.getRequestBody(), StandardCharsets.UTF_8));
        String action = need(f, "action");
        synchronized (USERS) {
            switch (action) {
                case "register": {
                    String phone = need(f, "phone_md5"), pwd = need(f, "password_md5"), name = need(f, "name");
                    if (USERS.containsKey(phone)) return status(-2);
                    User u = new User();
                    u.id = nextId++; u.name = name; u.pwd = pwd;
                    USERS.put(phone, u);
                    return session(u);
                }
                case "login": {
                    User u = check(f);
                    return u == null ? status(-2) : session(u);
                }
                case "changepwd": {
                    String np = need(f, "new_password_md5");
                    User u = check(f);
                    if (u == null) return status(-2);
                    u.pwd = np;
                    return status(0);
                }
                case "timeline": {
                    String phone = need(f, "phone_md5"), token = need(f, "token");
                    int page = Integer.parseInt(need(f, "page")), per = Integer.parseInt(need(f, "perpage"));
                    User u = USERS.get(phone);
                    if (u == null || !token.equals(u.token)) return status(-2);
                    List<Map<String, String>> items = new ArrayList<>();
                    List<String> lines = lines("stubs/server/messages.tsv");
                    for (int i = Math.max(0, (page - 1) * per); i < lines.size() && i < page * per; i++) {
                        String[] c = lines.get(i).split("\t", 3);
                        Map<String, String> it = new LinkedHashMap<>();
                        it.put("msgId", c[0]); it.put("msg", c[2]); it.put("phone_md5", c[1]);
                        items.add(it);
                    }
                    Map<String, Object> m = status(0);
                    m.put("page", page); m.put("perpage", per); m.put("items", items);
                    return m;
                }
                default: return status(-1);
            }
        }
    }

    static User check(Map<String, String> f) {
        String phone = need(f, "phone_md5"), pwd = need(f, "password_md5");
        User u = USERS.get(phone);
        return u != null && u.pwd.equals(pwd) ? u : null;
    }

    static Map<String, Object> session(User u) {
        u.token = UUID.randomUUID().toString();
        Map<String, Object> m = status(0);
        m.put("id", u.id); m.put("name", u.name); m.put("token", u.token);
        return m;
    }

    static Map<String, Object> news(HttpExchange x) throws IOException {
        String q = form(x.getRequestURI().getRawQuery()).getOrDefault("q", "");
        List<Map<String, String>> res = new ArrayList<>();
        for (String l : lines("stubs/server/news.tsv")) {
            String[] c = l.split("\t", 2);
            if (!c[0].contains(q)) continue;
            Map<String, String> it = new LinkedHashMap<>();
            it.put("title", c[0]); it.put("url", c[1]);
            res.add(it);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reason", "查询成功"); m.put("result", res); m.put("error_code", 0);
        return m;
    }

    static void content(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath().substring("/content/".length());
        Path f = Paths.get("stubs/content", p);
        if (p.contains("..") || !Files.isRegularFile(f)) { x.sendResponseHeaders(404, -1); return; }
        String n = p.toLowerCase();
        String t = n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".json") ? "application/json; charset=utf-8"
                : n.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
        send(x, 200, t, Files.readAllBytes(f));
    }

    static List<String> lines(String f) throws IOException {
        List<String> r = new ArrayList<>();
        for (String l : Files.readAllLines(Paths.get(f), StandardCharsets.UTF_8)) if (!l.isEmpty()) r.add(l);
        return r;
    }

    static void json(HttpExchange x, int code, Object o) throws IOException {
        send(x, code, "application/json; charset=utf-8", new Gson().toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }
}
