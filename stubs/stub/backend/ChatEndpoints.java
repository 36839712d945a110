package stub.backend;

import com.evvetor.qingchat.chat.emotion.MyEmotionActivity;
import com.evvetor.qingchat.chat.redpacket.RedPacketHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.third.helper.SessionEvents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN backend endpoints: the OSS upload credentials, the Aliyun OSS object store
 * itself (which also keeps the IM stand-in's message files), stickers ("my emotions": listed, saved from a message, uploaded into the object store), and
 * the red-packet checks.
 *
 * The object store is a plain HTTP server on loopback answering the OSS client's object PUT and
 * GET (with Range, to resume) for hosts ending in ".aliyuncs.com": a ProxySelector installed with
 * it sends requests for those hosts (from the OSS client and from image loads of stored files) to
 * it; every other address goes the way it went before. An upload needs the security token of
 * credentials this server issued. Objects live in memory, keyed by host and path, fresh on each
 * StubBackend.start.
 *
 * Red packets are paid and claimed through Alipay, which can't be had: an account counts as
 * authorised only once the Mine tab's Alipay authorisation marks it (ChatState.alipayBound), which the Alipay
 * stand-in never allows, so the checks answer 107801 "not authorised".
 */
public final class ChatEndpoints {

    static final int NOT_AUTHORISED = 107801;
    private static final String REGION = "oss-cn-hangzhou";
    private static final String BUCKET = "qingchat-media";
    private static HttpServer objectStore;

    /** The chat extras' part of the store. */
    static class ChatState {
        final Set<String> securityTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        final Map<String, byte[]> objects = new ConcurrentHashMap<>();
        /** uid -> the stickers the user saved. */
        final Map<String, List<Map<String, String>>> emotions = new ConcurrentHashMap<>();
        /** uids whose Alipay account is authorised. */
        final Set<String> alipayBound = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        /** group ids that forbid red packets. */
        final Set<String> redpacketForbidden = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    static ChatState state() {
        return StubStore.get().area(ChatState.class);
    }

    static void install() {
        startObjectStore();

        StubBackend.register(UrlConfig.ossAuthUrl, req -> {
            StubBackend.requireUser(req);
            String token = UUID.randomUUID().toString().replace("-", "");
            state().securityTokens.add(token);
            Map<String, String> sts = new LinkedHashMap<>();
            sts.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            sts.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            sts.put("SecurityToken", token);
            sts.put("region", REGION);
            sts.put("bucket", BUCKET);
            sts.put("OSS_WEB_SITE", "http://" + BUCKET + "." + REGION + ".aliyuncs.com/");
            sts.put("media_directory", "");
            return StubBackend.ok(sts);
        });

        StubBackend.register(UrlConfig.myEmotionsUrl, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            List<Map<String, String>> mine = state().emotions.get(user.uid);
            if (mine == null) {
                return StubBackend.ok(new ArrayList<>());
            }
            synchronized (mine) {
                return StubBackend.ok(new ArrayList<>(mine));
            }
        });

        StubBackend.register(SessionEvents.ADD_EMOTION_URL, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            Map<String, String> sticker = new LinkedHashMap<>();
            for (String key : new String[]{"id", "remote_path", "filecode", "pixW", "pixH"}) {
                sticker.put(key, req.param(key));
            }
            List<Map<String, String>> mine = state().emotions.computeIfAbsent(user.uid, k -> new ArrayList<>());
            synchronized (mine) {
                for (Map<String, String> saved : mine) {
                    if (saved.get("remote_path").equals(sticker.get("remote_path"))) {
                        throw new StubBackend.Failure(1, "该表情已添加");
                    }
                }
                mine.add(sticker);
            }
            return StubBackend.ok(sticker);
        });

        StubBackend.register(MyEmotionActivity.UPLOAD_EMOTION_URL, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            StubBackend.FilePart file = req.files.get("emotion");
            if (file == null) {
                throw new StubBackend.Failure(1, "请选择表情图片");
            }
            String remotePath = putObject("emotion/" + user.uid + "/" + UUID.randomUUID() + "_" + file.fileName, file.bytes);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
            Map<String, String> sticker = new LinkedHashMap<>();
            sticker.put("id", UUID.randomUUID().toString().replace("-", ""));
            sticker.put("remote_path", remotePath);
            sticker.put("filecode", md5(file.bytes));
            sticker.put("pixW", image == null ? "0" : String.valueOf(image.getWidth()));
            sticker.put("pixH", image == null ? "0" : String.valueOf(image.getHeight()));
            List<Map<String, String>> mine = state().emotions.computeIfAbsent(user.uid, k -> new ArrayList<>());
            synchronized (mine) {
                mine.add(sticker);
            }
            return StubBackend.ok(sticker);
        });

        StubBackend.register(UrlConfig.isBindAlipayUrl, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            requireAlipay(user);
            return StubBackend.ok(null);
        });

        StubBackend.register(RedPacketHelper.ROB_REDPACKET_URL, req -> {
            StubStore.User user = StubBackend.requireUser(req);
            requireAlipay(user);
            throw new StubBackend.Failure(1, "红包不存在");
        });

        StubBackend.register(UrlConfig.checkForbidRedpacketUrl, req -> {
            StubBackend.requireUser(req);
            Map<String, String> forbid = new LinkedHashMap<>();
            forbid.put("exists", state().redpacketForbidden.contains(req.param("group_id")) ? "1" : "0");
            return StubBackend.ok(forbid);
        });
    }

    /** Puts an object into the store (as the app's server and the IM server store files); its address. */
    public static String putObject(String path, byte[] bytes) {
        String key = BUCKET + "." + REGION + ".aliyuncs.com/" + path;
        state().objects.put(key, bytes);
        return "http://" + key;
    }

    static void requireAlipay(StubStore.User user) {
        if (!state().alipayBound.contains(user.uid)) {
            throw new StubBackend.Failure(NOT_AUTHORISED, "您还未授权绑定支付宝账户，请先授权");
        }
    }

    private static synchronized void startObjectStore() {
        if (objectStore != null) {
            return;
        }
        try {
            objectStore = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            objectStore.createContext("/", ChatEndpoints::serveObject);
            objectStore.start();
        } catch (IOException e) {
            throw new IllegalStateException("object store did not start", e);
        }
        final ProxySelector before = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, objectStore.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host != null && host.endsWith(".aliyuncs.com")) {
                    return Collections.singletonList(proxy);
                }
                return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if (before != null) {
                    before.connectFailed(uri, sa, ioe);
                }
            }
        });
    }

    /** One object request; the request line carries the whole address (proxy form). */
    private static void serveObject(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String key = host + uri.getPath();
            String method = exchange.getRequestMethod();
            // Only the security token is checked on an upload. The access key and the request
            // signature, which OSS verifies, are ignored, and so is a Content-MD5 header, which
            // OSS would check against the body.
            if ("PUT".equals(method)) {
                String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
                if (token == null || !state().securityTokens.contains(token)) {
                    answer(exchange, 403, "application/xml", ossError("InvalidAccessKeyId", "The security token is not valid."));
                    return;
                }
                byte[] body = readAll(exchange.getRequestBody());
                state().objects.put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                answer(exchange, 200, null, new byte[0]);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] body = state().objects.get(key);
                if (body == null || uri.getQuery() != null && uri.getQuery().contains("x-oss-process")) {
                    // processed images (e.g. a video's first frame) can't be made here
                    answer(exchange, 404, "application/xml", ossError("NoSuchKey", "The specified key does not exist."));
                    return;
                }
                // Only the start of a Range is read, and the answer always runs to the last byte.
                // In HTTP and OSS, "bytes=0-99" gives just the first 100 bytes, but here it gives
                // the whole object. A suffix range such as "bytes=-500", meant as the last 500
                // bytes, is served from byte 0 here.
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                if (range != null && range.startsWith("bytes=")) {
                    String start = range.substring(6, range.indexOf('-'));
                    from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), body.length);
                }
                byte[] part = new byte[body.length - from];
                System.arraycopy(body, from, part, 0, part.length);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
                answer(exchange, range != null ? 206 : 200, "application/octet-stream", part);
            } else {
                // Only PUT, GET and HEAD are served. Other object calls that OSS offers, such as
                // DELETE or the POST requests of multipart upload, get 405 here.
                answer(exchange, 405, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static byte[] ossError(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
