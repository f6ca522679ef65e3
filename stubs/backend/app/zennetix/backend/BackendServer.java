/*
 * Stand-in for the Zennetix app's backend, kept in stubs/ (the real server cannot be had).
 * A plain JDK HttpServer on 127.0.0.1: routes /api/v1/... to the *Api classes, checks the bearer
 * token, serves placeholder and uploaded media under /media/, and takes Cloudinary-style uploads
 * at /v1_1/{cloud}/{resource_type}/upload. Every start has its own fresh in-memory store.
 */
package app.zennetix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    interface Handler {
        JSONObject handle(Call c) throws Exception;
    }

    /** One API request: path variables, JSON body, the caller and the store. */
    static final class Call {
        final Map<String, String> vars = new HashMap<>();
        final Store store;
        JSONObject body = new JSONObject();
        Store.User me;
        int status = 200;

        Call(Store store) {
            this.store = store;
        }

        String var(String name) {
            return vars.getOrDefault(name, "").trim();
        }

        int num(String name, int fallback) {
            try {
                return Math.max(0, Integer.parseInt(var(name)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A body value as trimmed text; absent or JSON null gives "". */
        String str(String key) {
            Object v = body.opt(key);
            return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
        }

        boolean has(String key) {
            return body.has(key) && body.opt(key) != JSONObject.NULL;
        }
    }

    private record Route(String method, String[] parts, boolean open, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService pool;
    private static byte[] placeholderPng;

    private BackendServer(int port) throws IOException {
        UserApi.register(this);
        PostApi.register(this);
        EventApi.register(this);
        ContactWishApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
    }

    public static BackendServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port());
        System.out.println("Demo login: phone " + Seed.DEMO_PHONE + ", password " + Seed.DEMO_PASSWORD);
    }

    // ---- routing

    void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern.split("/"), false, h));
    }

    void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern.split("/"), false, h));
    }

    /** A POST that needs no bearer token (signup, login, verify-otp). */
    void open(String pattern, Handler h) {
        routes.add(new Route("POST", pattern.split("/"), true, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            List<String> segs = segments(ex.getRequestURI().getRawPath());
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (segs.size() >= 2 && segs.get(0).equals("api") && segs.get(1).equals("v1")) {
                api(ex, method, segs.subList(2, segs.size()), body);
            } else if (segs.size() == 2 && segs.get(0).equals("media")) {
                media(ex, segs.get(1));
            } else if (segs.size() == 4 && segs.get(0).equals("v1_1") && segs.get(3).equals("upload") && method.equals("POST")) {
                upload(ex, segs.get(2), body);
            } else {
                send(ex, 404, Json.fail("Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void api(HttpExchange ex, String method, List<String> segs, byte[] body) throws IOException {
        Call c = new Call(store);
        Route route = null;
        for (Route r : routes) {
            if (r.method.equals(method) && matches(r, segs, c.vars)) {
                route = r;
                break;
            }
        }
        if (route == null) {
            c.vars.clear();
        }
        JSONObject reply;
        synchronized (store) {
            if (route == null || !route.open) {
                c.me = caller(ex);
                if (c.me == null) {
                    send(ex, 401, Json.fail("Unauthorized"));
                    return;
                }
            }
            if (route == null) {
                send(ex, 200, Json.fail("Unknown endpoint: " + method + " /api/v1/" + String.join("/", segs)));
                return;
            }
            try {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                c.body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                send(ex, 200, Json.fail("The request body must be a JSON object."));
                return;
            }
            try {
                reply = route.handler.handle(c);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Json.fail("Something went wrong: " + e);
            }
        }
        send(ex, c.status, reply);
    }

    private static boolean matches(Route r, List<String> segs, Map<String, String> vars) {
        if (r.parts.length != segs.size()) {
            return false;
        }
        vars.clear();
        for (int i = 0; i < r.parts.length; i++) {
            String p = r.parts[i];
            if (p.startsWith("{")) {
                vars.put(p.substring(1, p.length() - 1), segs.get(i));
            } else if (!p.equals(segs.get(i))) {
                return false;
            }
        }
        return true;
    }

    private Store.User caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return store.user(store.tokens.get(auth.substring(7).trim()));
    }

    /** Path segments, each URL-decoded ("+" stays a plus), empty ones dropped. */
    private static List<String> segments(String rawPath) {
        List<String> list = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                try {
                    list.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- media

    private void media(HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(name);
        }
        if (up != null) {
            send(ex, 200, up.contentType, up.bytes);
            return;
        }
        String ext = extension(name);
        switch (ext) {
            case "mp4" -> send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
                    0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2'});
            case "mp3" -> send(ex, 200, "audio/mpeg", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0,
                    (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64});
            default -> send(ex, 200, "image/png", placeholderPng());
        }
    }

    /** A 48x48 solid-colour PNG, drawn once. */
    static synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xC8, 0x9B, 0x3C));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String contentType(String ext) {
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            case "mp3" -> "audio/mpeg";
            default -> "application/octet-stream";
        };
    }

    // ---- Cloudinary-style upload

    private record Part(String filename, byte[] data) {
    }

    /**
     * Takes any file without an upload preset, API key or signature, and numbers public IDs in
     * order as upload_1, upload_2 and so on. Cloudinary instead rejects an upload that has neither
     * a signature nor an unsigned preset, and gives each upload a generated public ID.
     */
    private void upload(HttpExchange ex, String resourceType, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Part> parts = type == null ? Map.of() : multipart(body, boundary(type));
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            send(ex, 400, Json.obj("error", Json.obj("message", "Missing required parameter - file")));
            return;
        }
        String ext = extension(file.filename == null ? "" : file.filename);
        if (!ext.matches("[a-z0-9]{2,5}")) {
            ext = sniff(file.data);
        }
        Store.Upload up = new Store.Upload();
        up.bytes = file.data;
        up.contentType = contentType(ext);
        String publicId;
        synchronized (store) {
            publicId = "upload_" + store.next("upload");
            store.uploads.put(publicId + "." + ext, up);
        }
        String url = Store.MEDIA + publicId + "." + ext;
        send(ex, 200, Json.obj("public_id", publicId, "format", ext, "resource_type", resourceType,
                "bytes", file.data.length, "secure_url", url, "url", url, "created_at", Store.now()));
    }

    /** "png" for PNG bytes, else "jpg". */
    private static String sniff(byte[] b) {
        boolean png = b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return png ? "png" : "jpg";
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) {
                break;
            }
            String name = null, filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
            }
            if (name != null) {
                parts.put(name, new Part(filename, Arrays.copyOfRange(body, headerEnd + 4, end)));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
