/*
 * Stand-in for the app's own news server, which cannot be had: a small in-memory server on
 * 127.0.0.1 (JDK HttpServer + Gson) serving the API of survey/api.md section 7 with the envelope
 * {"code":0,"msg":"ok","data":...}, seeded from stubs/newsserver/data/ (news.json, images, a
 * placeholder video and the NBA pages zipped into the offline package).
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Call start() before getPort or getBaseUrl, since both read the server it binds. start() reads
 * news.json from the data folder into a NewsStore, zips and hashes the pages of the data folder's
 * nba directory, then binds the loopback port; port 0 takes any free port, which getPort then
 * reports. Paths under /files/ are answered as raw bytes and accept only GET or HEAD: the offline
 * zip, store page HTML, or files under img/ or video/. Any other path is parsed into a Req, with
 * query fields first, then form fields that overwrite them or JSON members that do not, and handed
 * to the store. Failures become an envelope carrying the ApiFailure code or 500, yet every API
 * reply goes out with HTTP status 200.
 */
public class NewsServer {

    private final int requestedPort;
    private final File dataDir;
    private HttpServer server;
    private NewsStore store;
    private byte[] offlineZip;
    private String offlineMd5;

    public NewsServer(int port) {
        this(port, new File("stubs/newsserver/data"));
    }

    public NewsServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(readFile(new File(dataDir, "news.json")), "UTF-8")).getAsJsonObject();
        store = new NewsStore(this, seed);
        buildOfflineZip();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    File getDataDir() {
        return dataDir;
    }

    String getOfflineMd5() {
        return offlineMd5;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/files/")) {
            if ("GET".equals(method) || "HEAD".equals(method)) {
                serveFile(exchange, path.substring("/files/".length()));
            } else {
                sendRaw(exchange, 405, "text/plain", new byte[0]);
            }
            return;
        }
        String body;
        try {
            if (!"GET".equals(method) && !"POST".equals(method)) {
                throw new ApiFailure(405, "method not allowed: " + method);
            }
            Req req = parse(exchange, path);
            JsonElement data = store.handle(req);
            body = "{\"code\":0,\"msg\":\"ok\",\"data\":" + (data == null ? "null" : data.toString()) + "}";
        } catch (ApiFailure e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e.code);
            o.addProperty("msg", e.getMessage());
            body = o.toString();
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", "server error: " + e);
            body = o.toString();
        }
        sendRaw(exchange, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
    }

    /** Reads the common and call params from the query, a form body or a JSON body. */
    private Req parse(HttpExchange exchange, String path) throws IOException {
        Req req = new Req();
        req.path = path;
        addForm(req.params, exchange.getRequestURI().getRawQuery());
        String text = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                req.json = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                throw new ApiFailure(400, "bad json body");
            }
            if (req.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive() && !req.params.containsKey(e.getKey())) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            addForm(req.params, text);
        }
        return req;
    }

    private static void addForm(Map<String, String> params, String raw) throws IOException {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.length() > 0) {
                params.put(key, value);
            }
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if ("offline/nba.zip".equals(name)) {
            sendRaw(exchange, 200, "application/zip", offlineZip);
            return;
        }
        if (name.startsWith("page/") && name.endsWith(".html")) {
            String html = store.pageHtml(name.substring(5, name.length() - 5));
            if (html != null) {
                sendRaw(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
                return;
            }
        }
        File f = new File(dataDir, name);
        if (name.contains("..") || !(name.startsWith("img/") || name.startsWith("video/")) || !f.isFile()) {
            sendRaw(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        sendRaw(exchange, 200, type, readFile(f));
    }

    private static void sendRaw(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** Zips the seed's NBA pages as nba/<name> and keeps the zip and its md5. */
    private void buildOfflineZip() throws IOException {
        File[] pages = new File(dataDir, "nba").listFiles();
        if (pages == null) {
            pages = new File[0];
        }
        Arrays.sort(pages);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File page : pages) {
            ZipEntry entry = new ZipEntry("nba/" + page.getName());
            entry.setTime(1704067200000L);
            zip.putNextEntry(entry);
            zip.write(readFile(page));
            zip.closeEntry();
        }
        zip.close();
        offlineZip = bytes.toByteArray();
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(offlineZip)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            offlineMd5 = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static byte[] readFile(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One API call: its path, its params (query, form or JSON members) and its JSON body. */
    static class Req {
        String path;
        final Map<String, String> params = new HashMap<String, String>();
        JsonElement json;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty param of the given names. */
        String any(String... keys) {
            for (String k : keys) {
                if (get(k).length() > 0) {
                    return get(k);
                }
            }
            return "";
        }

        String require(String... keys) {
            String v = any(keys);
            if (v.length() == 0) {
                throw new ApiFailure(400, "missing param " + keys[0]);
            }
            return v;
        }

        int intParam(String key, int def) {
            String v = get(key);
            if (v.length() == 0) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiFailure(400, "bad param " + key);
            }
        }

        /** Whose data: the user id when logged in, else the device id. */
        String owner() {
            return get("uid").length() > 0 ? "u:" + get("uid") : "d:" + get("did");
        }

        JsonObject jsonObject() {
            if (json == null || !json.isJsonObject()) {
                throw new ApiFailure(400, "json object body expected");
            }
            return json.getAsJsonObject();
        }

        JsonArray jsonArray() {
            if (json == null || !json.isJsonArray()) {
                throw new ApiFailure(400, "json array body expected");
            }
            return json.getAsJsonArray();
        }
    }

    /** A non-zero envelope code. */
    static class ApiFailure extends RuntimeException {
        final int code;

        ApiFailure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/newsserver/data"));
        s.start();
        System.out.println(s.getBaseUrl());
    }
}
