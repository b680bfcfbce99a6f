/*
 * Stand-in for the app's back end (platform server, OA server, info server, login centre), for runs and tests on
 * this machine. Written from what the app sends and reads: the NX-AES form field "data", the "encrypted" header,
 * the moaToken JWT, and the two reply envelopes (Net: responsecode/responsemessage/response; PlatformResponseData:
 * code/message/errorKey/response, encrypted). State lives in memory per server, loaded from stubs/server/data/*.json.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=server.StubServer [-Dexec.args=PORT]
 */
package server;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** A request as the handlers see it. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A cookie sent by the client, or null. */
        public String cookie(String name) {
            List<String> all = headers.get("Cookie");
            if (all == null) return null;
            for (String line : all) {
                for (String part : line.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
            return null;
        }

        /** The JSON the app sent in the (NX-AES encrypted unless header encrypted=0) form field "data". */
        public JsonObject data() {
            String data = form.get("data");
            if (data == null) return new JsonObject();
            String plain = "0".equals(header("encrypted")) ? data : decrypt(data);
            return new JsonParser().parse(plain).getAsJsonObject();
        }
    }

    /** A reply. */
    public static class Reply {
        public int status = 200;
        public String contentType = "application/json;charset=utf-8";
        public Map<String, List<String>> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        public Reply cookie(String name, String value) {
            return header("Set-Cookie", name + "=" + value + "; Path=/");
        }

        public static Reply text(String text) {
            Reply r = new Reply();
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply bytes(String contentType, byte[] body) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public static Reply status(int status, String text) {
            Reply r = text(text);
            r.status = status;
            return r;
        }

        /** Net's envelope: {"responsecode":1,"responsemessage":"success","response":...}. */
        public static Reply net(JsonElement response) {
            JsonObject o = new JsonObject();
            o.addProperty("responsecode", 1);
            o.addProperty("responsemessage", "success");
            o.add("response", response);
            return text(o.toString());
        }

        /** Net's envelope for a refused request: the message reaches the app's onError. */
        public static Reply netError(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("responsecode", 0);
            o.addProperty("responsemessage", message);
            return text(o.toString());
        }

        /** PlatformResponseData's envelope, the response NX-AES encrypted, header encrypted=1. */
        public static Reply platform(JsonElement response) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("message", "success");
            o.addProperty("errorKey", "");
            o.addProperty("response", encrypt(response.toString()));
            return text(o.toString()).header("encrypted", "1");
        }

        public static Reply platformError(String errorKey, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("message", message);
            o.addProperty("errorKey", errorKey);
            o.add("response", null);
            return text(o.toString()).header("encrypted", "1");
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final byte[] NX_KEY = "NX_AES_KEY_16CHR".getBytes(StandardCharsets.UTF_8);
    private static final byte[] NX_IV = "4WPAd5MZ2icVRaY%".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefix = new LinkedHashMap<>();
    /** Every request served, "METHOD path", for tests and logs. */
    public final List<String> log = new ArrayList<>();
    public final Gson gson = new Gson();
    /** Shared state that several route files use: users, devices, logs (see CoreRoutes). */
    public CoreRoutes core;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        reset();
    }

    /** Forgets all state: every part's routes start again from their data files. */
    public synchronized void reset() {
        exact.clear();
        prefix.clear();
        synchronized (log) {
            log.clear();
        }
        core = new CoreRoutes(this);
        registerAll();
    }

    /** Each part of the app registers its endpoints here, one line each. */
    private void registerAll() {
        core.register();
        ContactsRoutes.register(this);
        SignInRoutes.register(this);
        StoreRoutes.register(this);
        WebRoutes.register(this);
        MineRoutes.register(this);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Serves one exact path (query string excluded). */
    public void route(String path, Handler handler) {
        exact.put(path, handler);
    }

    /** Serves every path that starts with the given prefix. */
    public void routePrefix(String pathPrefix, Handler handler) {
        prefix.put(pathPrefix, handler);
    }

    /** Reads a data file of stubs/server/data as JSON. */
    public JsonObject data(String name) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.headers = ex.getRequestHeaders();
            req.body = readAll(ex.getRequestBody());
            parseParams(ex.getRequestURI().getRawQuery(), req.query);
            String type = req.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(req.bodyText(), req.form);
            }
            synchronized (log) {
                log.add(req.method + " " + req.path);
            }
            Handler h;
            synchronized (this) { // a request that arrives during reset() waits for the new routes
                h = exact.get(req.path);
                if (h == null) {
                    for (Map.Entry<String, Handler> e : prefix.entrySet()) {
                        if (req.path.startsWith(e.getKey())) {
                            h = e.getValue();
                            break;
                        }
                    }
                }
            }
            reply = h == null ? Reply.status(404, "no such path: " + req.path) : h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, List<String>> e : reply.headers.entrySet()) {
            for (String v : e.getValue()) ex.getResponseHeaders().add(e.getKey(), v);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static void parseParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** NX-AES (AES/CBC/PKCS5Padding, Base64) as the app's NXSafeImpl does it. */
    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(NX_KEY, "AES"), new IvParameterSpec(NX_IV));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(NX_KEY, "AES"), new IvParameterSpec(NX_IV));
            return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad data field", e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        StubServer server = new StubServer(port).start();
        String url = server.url();
        System.out.println("stub server on " + url + "  (point the app at it with -Dmobileplatform.host=" + url
                + " -Dmobileplatform.logincenter=" + url + " -Dmobileplatform.authhost=" + url
                + " -Dctaccount.host=" + url + ")");
    }
}
