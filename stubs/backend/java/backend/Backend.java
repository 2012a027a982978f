package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the app's backend servers (the ~100 host names under .example that the code calls),
 * which can't be had. A small HTTP (80) and HTTPS (443) server on the address of backend.example, that
 * the JVM's -Djdk.net.hosts.file points every host name at (scripts/prepare.sh writes both the hosts
 * file and the certificate). It keeps records in memory, seeded from stubs/backend/data/*.json,
 * answers each path that a route class (the *Routes classes) registers with the JSON that its caller parses,
 * serves the pictures that the app sent as base64 ({@link #keep}) and a small PNG for other image paths, and an MP4's first box for .mp4 paths, and answers 404 for everything else.
 */
public final class Backend {

    /** One request as the server saw it: form fields from the query, a urlencoded or a multipart body; its headers and bytes. */
    public static final class Call {
        public final String method, host, path, body;
        public final Map<String, String> params;
        public final Headers headers;
        public final byte[] raw;

        Call(String method, String host, String path, String body, Map<String, String> params, Headers headers, byte[] raw) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            this.params = params;
            this.headers = headers;
            this.raw = raw;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }
    }

    /** An answer: a String (sent as is), byte[] (an image), a {@link Reply}, or anything else (sent as JSON); null is 404. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An answer with a status and a type of its own (an upload server's refusal, a stored file). */
    public static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        public Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static Backend running;

    public final Gson gson = new Gson();
    /** every request, in order; tests read what the app sent */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final Path data;
    private HttpServer http;
    private HttpsServer https;
    private volatile boolean up;

    private Backend(Path data) {
        this.data = data;
    }

    /** Starts the stand-in once for this JVM (or brings it back up after {@link #stop()}). */
    public static synchronized Backend start() {
        if (running == null) {
            running = new Backend(Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
            running.register();
            running.listen();
        }
        running.up = true;
        return running;
    }

    /** Takes the server down: its ports refuse connections until the next {@link #start()}. */
    public static synchronized void stop() {
        if (running != null) {
            running.up = false;
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    private void register() {
        UserRoutes.register(this);
        MainRoutes.register(this);
        TabRoutes.register(this);
        CommunityRoutes.register(this);
        ArticleRoutes.register(this);
        VideoRoutes.register(this);
        LiveRoutes.register(this);
        CloudWorkRoutes.register(this);
        UploadRoutes.register(this);
    }

    /** Answers path (e.g. "/api/new/login/") on every host; "host/path" answers on that host only, "host/*" every path there. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** The records of data/&lt;name&gt;.json (a JSON array of objects), kept in memory; a post adds to them. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<Map<String, Object>> rows = new CopyOnWriteArrayList<>();
            Path f = data.resolve(n + ".json");
            if (Files.exists(f)) {
                rows.addAll(gson.fromJson(read(f), new TypeToken<List<Map<String, Object>>>() { }.getType()));
            }
            return rows;
        });
    }

    /** The text of a data file, e.g. a whole canned answer of the seed data. */
    public String file(String name) {
        return read(data.resolve(name));
    }

    /** A map built from key, value pairs, in order, for an answer. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /** Keeps a picture that the app sent as base64 (or as a data: URL) under url, which serves its bytes from now on; answers url. */
    public String keep(String url, String base64) {
        pictures.put(url.replaceFirst("^https?://", ""), java.util.Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1)));
        return url;
    }

    /** The last request to a path, or null. */
    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    private static String read(Path f) {
        try {
            return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen() {
        try {
            InetAddress ip = InetAddress.getByName("backend.example");
            http = HttpServer.create(new InetSocketAddress(ip, Integer.getInteger("backend.http", 80)), 50);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            https = HttpsServer.create(new InetSocketAddress(ip, Integer.getInteger("backend.https", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        Path p12 = Paths.get(store).resolveSibling("backend-key.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12.toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!up) {
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String body = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Call call = new Call(ex.getRequestMethod(), host, path, body, Collections.unmodifiableMap(params), ex.getRequestHeaders(), raw);
            calls.add(call);
            Route route = routes.get(host + path);
            if (route == null) {
                route = routes.getOrDefault(host + "/*", routes.get(path));
            }
            Object answer = pictures.containsKey(host + path) ? pictures.get(host + path) : route != null ? route.answer(call) : isImage(path) ? png()
                    : path.toLowerCase().endsWith(".mp4") ? new Reply(200, "video/mp4", mp4()) : null;
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof Reply) {
                send(ex, ((Reply) answer).code, ((Reply) answer).type, ((Reply) answer).bytes);
            } else {
                String text = answer instanceof String ? (String) answer : gson.toJson(answer);
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            into.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static boolean isImage(String path) {
        return path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)$");
    }

    /** The first box (ftyp) of an MP4 file, so that video URLs load something. */
    public static byte[] mp4() {
        return new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /** A 16x16 solid grey PNG, made here so that image URLs load something. */
    public static byte[] png() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(new byte[] {(byte) 0x90, (byte) 0xA4, (byte) 0xAE});
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
