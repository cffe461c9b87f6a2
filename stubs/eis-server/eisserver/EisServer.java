/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * One local HTTP server on 127.0.0.1:8765 that answers the app's calls from data.json.
 */
package eisserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Paths: {@code /eis/<name>} (no token), {@code /eis/rest/<role>/<name>} (token of that role),
 * {@code /eis/open_lms/<name>} and {@code /openlms/open_lms/<name>} (token of a Public_User),
 * {@code /vidlib/rest/<name>} (the video library: its handlers check the token themselves),
 * {@code /uploads/<icode>/<file>} and {@code /vidlib/uploads/<file>} (files of data.json).
 * An endpoint is one line in a register method, e.g. {@code rest("name", r -> reply)}; an area's
 * register() (like BaseEndpoints.register) is called from start().
 */
public class EisServer {

    public static final int PORT = 8765;
    public static final ObjectMapper JSON = new ObjectMapper();

    public interface Handler {
        /** String: sent as text; byte[]: sent as a file; null: empty body; else sent as JSON. */
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, ObjectNode> sessions = new ConcurrentHashMap<>();
    private static final String RUNNING = "eisserver.reset";
    static ObjectNode data;

    /** Idempotent across the JVM: a second class loader (another Robolectric sandbox) finds it running. */
    public static synchronized void start() {
        if (System.getProperties().containsKey(RUNNING)) return;
        try {
            load();
            BaseEndpoints.register();
            BackofficeEndpoints.register();
            StudentEndpoints.register();
            OnlineTestEndpoints.register();
            OpenLmsEndpoints.register();
            LiveEndpoints.register();
            LmsEndpoints.register();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", EisServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "eis-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(RUNNING, (Callable<Object>) () -> {
                load();
                return null;
            });
        } catch (Exception e) {
            throw new IllegalStateException("EIS server stand-in failed to start on port " + PORT, e);
        }
    }

    /** Reloads data.json and forgets every session, in the running server. */
    public static void reset() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        if (running != null) ((Callable<?>) running).call();
        else load();
    }

    /** data.json, then each area's data-<area>.json: its lists are added to the lists of the same kind. */
    private static final String[] AREAS = {"openlms", "backoffice", "student", "onlinetest", "lms", "live"};

    private static synchronized void load() throws Exception {
        try (InputStream in = EisServer.class.getResourceAsStream("/data.json")) {
            data = (ObjectNode) JSON.readTree(in);
        }
        for (String area : AREAS) {
            try (InputStream in = EisServer.class.getResourceAsStream("/data-" + area + ".json")) {
                if (in == null) continue;
                JSON.readTree(in).fields().forEachRemaining(e -> {
                    if (data.has(e.getKey()) && e.getValue().isArray()) ((ArrayNode) data.get(e.getKey())).addAll((ArrayNode) e.getValue());
                    else data.set(e.getKey(), e.getValue());
                });
            }
        }
        sessions.clear();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("EIS server stand-in listening on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ registration

    /** {eis}/name, no token. */
    static void plain(String name, Handler h) { routes.put(name, h); }

    /** {eis}/rest/{role}/name, token of a user of that role. */
    static void rest(String name, Handler h) { routes.put("rest/" + name, h); }

    /** {eis or openlms}/open_lms/name, token of a Public_User. */
    static void openLms(String name, Handler h) { routes.put("open_lms/" + name, h); }

    /** {vidLibUrl}/rest/name; no session: the handler checks the token. */
    static void vidLib(String name, Handler h) { routes.put("vidlib/" + name, h); }

    // ------------------------------------------------------------------ data

    static List<ObjectNode> rows(String kind) {
        List<ObjectNode> list = new ArrayList<>();
        data.path(kind).forEach(n -> list.add((ObjectNode) n));
        return list;
    }

    static List<ObjectNode> rows(String kind, int instituteId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : rows(kind)) if (n.path("instituteId").asInt() == instituteId) list.add(n);
        return list;
    }

    static ObjectNode row(String kind, String field, Object value) {
        for (ObjectNode n : rows(kind)) if (n.path(field).asText().equals(String.valueOf(value))) return n;
        return null;
    }

    static ObjectNode add(String kind, String idField, ObjectNode n) {
        int id = 0;
        for (ObjectNode o : rows(kind)) id = Math.max(id, o.path(idField).asInt());
        n.put(idField, id + 1);
        data.withArray(kind).add(n);
        return n;
    }

    static String newSession(ObjectNode user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    // ------------------------------------------------------------------ requests

    public static class Req {
        public final String method;
        public final Map<String, String> params;
        public final ObjectNode user;
        public final String token;
        final HttpExchange ex;

        Req(HttpExchange ex, Map<String, String> params, String token, ObjectNode user) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.params = params;
            this.token = token;
            this.user = user;
        }

        public String p(String name) { return params.get(name); }

        public Integer pInt(String name) {
            String v = params.get(name);
            return v == null || !v.trim().matches("-?\\d+") ? null : Integer.valueOf(v.trim());
        }

        /** The institute asked for (instituteId / forInstId), else the caller's. */
        public int inst() {
            Integer id = pInt("instituteId") != null ? pInt("instituteId") : pInt("forInstId");
            return id != null ? id : user.path("instituteId").asInt();
        }

        public ObjectNode institute() { return row("institutes", "instituteId", inst()); }

        /** The rows of a kind for inst(). */
        public List<ObjectNode> list(String kind) { return rows(kind, inst()); }

        /** Paged by start / noOfRows when the caller sends them. */
        public <T> List<T> page(List<T> list) {
            int start = pInt("start") != null ? Math.max(0, pInt("start")) : 0;
            int rows = pInt("noOfRows") != null ? pInt("noOfRows") : list.size();
            return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + Math.max(0, rows))));
        }

        /** http://host:port as the caller reached this server. */
        public String baseUrl() { return "http://" + ex.getRequestHeaders().getFirst("Host"); }

        public void header(String name, String value) { ex.getResponseHeaders().set(name, value); }
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

            if (path.startsWith("/uploads/") || path.startsWith("/vidlib/uploads/")) {
                byte[] file = file(path.substring(1));
                if (file == null) send(ex, 404, "ERROR: File not found", null);
                else send(ex, 200, file, URLConnection.guessContentTypeFromName(path));
                return;
            }
            String key = null, role = null;
            if (path.startsWith("/eis/rest/")) {
                String[] p = path.substring("/eis/rest/".length()).split("/", 2);
                role = p[0];
                key = p.length > 1 ? "rest/" + p[1] : null;
            } else if (path.startsWith("/eis/open_lms/") || path.startsWith("/openlms/open_lms/")) {
                role = "public_user";
                key = path.substring(path.indexOf("/open_lms/") + 1);
            } else if (path.startsWith("/vidlib/rest/")) {
                key = "vidlib/" + path.substring("/vidlib/rest/".length());
            } else if (path.startsWith("/eis/")) {
                key = path.substring("/eis/".length());
            }
            Handler h = key == null ? null : routes.get(key);
            if (h == null) {
                System.err.println("EisServer: no endpoint for " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "ERROR: Page not found", null);
                return;
            }
            String token = bearer(ex, params);
            ObjectNode user = token == null ? null : sessions.get(token);
            if (role != null && (user == null || !allowed(user, role, key))) {
                send(ex, 401, "ERROR: 401 Unauthorized", null);
                return;
            }
            Object reply;
            synchronized (EisServer.class) {
                reply = h.handle(new Req(ex, params, token, user));
            }
            if (reply == null) send(ex, 200, "", null);
            else if (reply instanceof byte[]) send(ex, 200, reply, null);
            else if (reply instanceof String) send(ex, 200, reply, null);
            else send(ex, 200, JSON.writeValueAsString(reply), "application/json; charset=UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            try { send(ex, 500, "ERROR: " + e, null); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** The path's role; /rest/admin/… also for a user who holds "reports", and a public user's lecture test through /rest/student/…. */
    private static boolean allowed(ObjectNode user, String role, String key) {
        String own = user.path("role").asText();
        if (own.equalsIgnoreCase(role)) return true;
        if (role.equals("admin")) return BaseEndpoints.granted(user).contains("reports");
        return role.equals("student") && own.equals("Public_User") && TEST_CALLS.contains(key);
    }

    private static final List<String> TEST_CALLS =
            List.of("rest/checkAssignTestCount", "rest/startTest", "rest/questionPaperReview", "rest/finishTest");

    private static String bearer(HttpExchange ex, Map<String, String> params) {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (auth != null && auth.toLowerCase().startsWith("bearer ")) return auth.substring(7).trim();
        return params.get("access_token");
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, Object body, String type) throws Exception {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type"))
            ex.getResponseHeaders().set("Content-Type", type != null ? type
                    : body instanceof byte[] ? "application/octet-stream" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ------------------------------------------------------------------ files

    /** A file of data.json "files", made from its entry: an image in its colour, a PDF of its text. */
    static byte[] file(String path) throws Exception {
        ObjectNode f = row("files", "path", path);
        if (f == null) return null;
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
            BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(f.path("color").asText("#607D8B")));
            g.fillRect(0, 0, 320, 200);
            g.setColor(Color.WHITE);
            g.fillOval(110, 50, 100, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
            return out.toByteArray();
        }
        String text = f.path("text").asText();
        return ext.equals("pdf") ? pdf(text) : text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] pdf(String text) {
        StringBuilder s = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL");
        for (String line : text.split("\n"))
            s.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        s.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
