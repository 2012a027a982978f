package backend;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.obj;

/**
 * Stand-in of Qiniu's upload servers, which can't be had, for its Android SDK in the pom (7.3.15): the zone query that the SDK
 * makes first (uc.qbox.me), the upload hosts that the answer names (upload.qiniu.com, then up.qiniu.com), which take a form
 * upload and a resumable one (mkblk, bput, mkfile), and the bucket's domain (files.uploads.example), which serves each stored
 * file at its key. The app's upload-token routes answer with {@link #token}: a token signed as Qiniu's are, the key, and the
 * address where the file will be served. scripts/prepare.sh maps these host names to the stand-in. Files: table "uploads".
 */
final class UploadRoutes {

    private static final String AK = "stand-in-ak", SK = "stand-in-sk", BUCKET = "app-files";
    private static final String FILES = "files.uploads.example";
    private static final String[] UP_HOSTS = {"upload.qiniu.com", "up.qiniu.com"};
    private static final AtomicLong IDS = new AtomicLong();
    private static final Gson GSON = new Gson();

    private UploadRoutes() {
    }

    static void register(Backend b) {
        b.on("uc.qbox.me/v2/query", call -> !AK.equals(call.param("ak")) || !BUCKET.equals(call.param("bucket"))
                ? error(631, "no such bucket")
                : obj("ttl", 86400, "up", obj("acc", obj("main", List.of(UP_HOSTS[0])), "src", obj("main", List.of(UP_HOSTS[1])),
                        "old_acc", obj("main", List.of()), "old_src", obj("main", List.of()))));
        for (String host : UP_HOSTS) {
            b.on(host + "/*", call -> upload(b, call));
        }
        b.on(FILES + "/*", call -> {
            Map<String, Object> file = find(b.table("uploads"), call.path.substring(1));
            return file == null ? null : new Backend.Reply(200, (String) file.get("mimeType"), (byte[]) file.get("bytes"));
        });
    }

    /**
     * An upload-token route's answer, from its request: with "size" (several pictures), arrays "token", "img_key" and "uri", one
     * a picture; else "info" (the token), "key" and "url". Each key is prefix, a new number and ext; each url serves its upload.
     */
    static Map<String, Object> token(Backend.Call call, String prefix, String ext) {
        List<String> tokens = new ArrayList<>(), keys = new ArrayList<>(), urls = new ArrayList<>();
        int n = call.param("size") == null ? 1 : Integer.parseInt(call.param("size"));
        for (int i = 0; i < n; i++) {
            String key = prefix + IDS.incrementAndGet() + ext;
            String policy = b64(GSON.toJson(obj("scope", BUCKET + ":" + key, "deadline", System.currentTimeMillis() / 1000 + 3600))
                    .getBytes(StandardCharsets.UTF_8));
            tokens.add(AK + ":" + sign(policy) + ":" + policy);
            keys.add(key);
            urls.add("https://" + FILES + "/" + key);
        }
        return call.param("size") != null ? obj("status", 200, "token", tokens, "img_key", keys, "uri", urls)
                : obj("status", 200, "info", tokens.get(0), "key", keys.get(0), "url", urls.get(0));
    }

    // ---- the upload host: "/" a form upload; "/mkblk/<block size>", "/bput/<ctx>/<offset>", "/mkfile/<size>/..." a resumable one

    private static Object upload(Backend b, Backend.Call call) throws Exception {
        String[] seg = call.path.split("/");
        if (!"POST".equals(call.method)) {
            return error(405, "method not allowed");
        }
        if (seg.length < 2) {
            byte[] data = filePart(call);
            String scope = scope(call.param("token"));
            if (scope == null || data == null) {
                return error(401, "bad token or no file");
            }
            if (call.param("crc32") != null && !call.param("crc32").equals(String.valueOf(crc32(data)))) {
                return error(406, "crc32 not match");
            }
            return store(b, scope, call.param("key"), data);
        }
        String auth = String.valueOf(call.headers.getFirst("Authorization"));
        String scope = scope(auth.startsWith("UpToken ") ? auth.substring(8) : null);
        if (scope == null) {
            return error(401, "bad token");
        }
        List<Map<String, Object>> blocks = b.table("upload_blocks");
        switch (seg[1]) {
            case "mkblk": {
                Map<String, Object> block = obj("id", "b" + IDS.incrementAndGet(), "size", Integer.parseInt(seg[2]),
                        "bytes", new ByteArrayOutputStream());
                blocks.add(block);
                return chunk(call, block);
            }
            case "bput": {
                String[] ctx = seg[2].split("\\.");
                Map<String, Object> block = find(blocks, ctx[0]);
                if (block == null || ctx.length != 2 || !ctx[1].equals(seg[3])
                        || ((ByteArrayOutputStream) block.get("bytes")).size() != Integer.parseInt(seg[3])) {
                    return error(701, "ctx and offset don't match");
                }
                return chunk(call, block);
            }
            case "mkfile": {
                String key = null;
                for (int i = 3; i + 1 < seg.length; i += 2) {
                    if (seg[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : call.body.split(",")) {
                    Map<String, Object> block = find(blocks, ctx.split("\\.")[0]);
                    ByteArrayOutputStream bytes = block == null ? null : (ByteArrayOutputStream) block.get("bytes");
                    if (bytes == null || !ctx.equals(block.get("id") + "." + bytes.size()) || bytes.size() != (int) block.get("size")) {
                        return error(701, "unknown or unfinished block " + ctx);
                    }
                    bytes.writeTo(file);
                    blocks.remove(block);
                }
                if (file.size() != Long.parseLong(seg[2])) {
                    return error(400, "file size doesn't match its blocks");
                }
                return store(b, scope, key, file.toByteArray());
            }
            default:
                return error(404, "no such call");
        }
    }

    /** Adds a chunk (the body) to a block; the answer's ctx names the block and its length so far. */
    private static Object chunk(Backend.Call call, Map<String, Object> block) {
        ByteArrayOutputStream bytes = (ByteArrayOutputStream) block.get("bytes");
        if (bytes.size() + call.raw.length > (int) block.get("size")) {
            return error(400, "chunk larger than its block");
        }
        bytes.write(call.raw, 0, call.raw.length);
        return obj("ctx", block.get("id") + "." + bytes.size(), "checksum", b64(sha1(call.raw)), "crc32", crc32(call.raw),
                "offset", bytes.size(), "host", "http://" + call.host);
    }

    /** Keeps a file under its key (the token's key, which it must match, else the file's hash) and answers its key and hash. */
    private static Object store(Backend b, String scope, String key, byte[] data) throws Exception {
        String hash = etag(data);
        String k = key != null ? key : scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : hash;
        if (scope.contains(":") && !scope.equals(BUCKET + ":" + k)) {
            return error(403, "key doesn't match scope");
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        type = type != null ? type : URLConnection.guessContentTypeFromName(k);
        List<Map<String, Object>> files = b.table("uploads");
        files.remove(find(files, k));
        files.add(obj("key", k, "hash", hash, "fsize", data.length, "mimeType", type != null ? type : "application/octet-stream",
                "bytes", data));
        return obj("key", k, "hash", hash);
    }

    /** The scope ("bucket" or "bucket:key") of a token that this stand-in signed and that has not expired; else null. */
    private static String scope(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(AK) || !t[1].equals(sign(t[2]))) {
            return null;
        }
        Map<?, ?> policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), Map.class);
        Object scope = policy.get("scope");
        return ((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000 || scope == null
                || !String.valueOf(scope).split(":")[0].equals(BUCKET) ? null : String.valueOf(scope);
    }

    /** The bytes of a multipart form's "file" part, read from the raw body. */
    private static byte[] filePart(Backend.Call call) {
        String type = String.valueOf(call.headers.getFirst("Content-Type"));
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"") && part.endsWith("\r\n")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Qiniu's etag: 0x16 and the SHA-1 of a file up to 4 MiB, else 0x96 and the SHA-1 of its 4-MiB blocks' SHA-1s. */
    private static String etag(byte[] data) {
        int block = 4 << 20;
        if (data.length <= block) {
            return b64(concat((byte) 0x16, sha1(data)));
        }
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            sums.writeBytes(sha1(java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
        }
        return b64(concat((byte) 0x96, sha1(sums.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (id.equals(row.get("key")) || id.equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }

    private static Backend.Reply error(int code, String message) {
        return new Backend.Reply(code, "application/json", ("{\"error\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
