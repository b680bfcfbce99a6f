/*
 * Back-end stand-in for the web apps: the local H5 packages (downloadAppPackage answers, for each local_html app of
 * the app list in StoreRoutes, a zip whose root holds index.html with the app's name and version; publish raises an
 * app's lastVersion, so the app centre offers the update and the next download carries it), the remote H5 pages
 * under /portal/ (they show the account the app handed over in "data") and the native apps' packages under /apk/.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebRoutes {

    private static final Map<StubServer, WebRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer s;
    /** Each package served, "appId version", in order. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<>());
    /** App ids whose package download fails as a broken package store would (HTTP 500). */
    public final Set<String> broken = Collections.synchronizedSet(new HashSet<>());
    /** While set and not counted down, package downloads wait for it (a slow package store). */
    public volatile CountDownLatch slow;

    private WebRoutes(StubServer s) {
        this.s = s;
    }

    public static WebRoutes of(StubServer s) {
        return ROUTES.get(s);
    }

    static void register(StubServer s) {
        WebRoutes r = new WebRoutes(s);
        ROUTES.put(s, r);
        r.register();
    }

    /** The app of the app list, or null. */
    private JsonObject app(String appId) {
        StoreRoutes store = StoreRoutes.of(s);
        return store == null || appId == null ? null : store.apps.get(appId);
    }

    private static String version(JsonObject app) {
        return app.has("lastVersion") ? app.get("lastVersion").getAsString() : "0.0.1";
    }

    /** Publishes a new package of a local H5 app: its last version number goes up by one. */
    public synchronized String publish(String appId) {
        JsonObject app = app(appId);
        if (app == null || !"local_html".equals(app.get("appType").getAsString())) {
            throw new IllegalArgumentException("no local H5 app " + appId);
        }
        String[] parts = version(app).split("\\.");
        parts[parts.length - 1] = String.valueOf(Integer.parseInt(parts[parts.length - 1]) + 1);
        String version = String.join(".", parts);
        app.addProperty("lastVersion", version);
        return version;
    }

    private void register() {
        s.route("/moaPlatformServer/appCenter/native/downloadAppPackage", req -> {
            String token = req.cookie("LtpaToken");
            if (token == null || token.isEmpty()) {
                return StubServer.Reply.status(401, "not signed in");
            }
            String appId = req.query.get("appId");
            JsonObject app = app(appId);
            if (app == null || !"local_html".equals(app.get("appType").getAsString())) {
                return StubServer.Reply.status(404, "no package " + appId);
            }
            if (broken.contains(appId)) {
                return StubServer.Reply.status(500, "package store unavailable");
            }
            CountDownLatch gate = slow;
            if (gate != null) {
                gate.await(10, TimeUnit.SECONDS);
            }
            String version;
            synchronized (this) {
                version = version(app);
            }
            byte[] zip = zip(app.get("appName").getAsString(), version);
            downloads.add(appId + " " + version);
            return StubServer.Reply.bytes("application/zip", zip)
                    .header("Content-Disposition", "attachment; filename=\"" + appId + ".zip\"");
        });
        s.route("/stub/web/publish", req -> StubServer.Reply.text(publish(req.query.get("appId"))));
        s.routePrefix("/portal/", req -> {
            String uid = "";
            String data = req.query.get("data");
            if (data != null) {
                uid = new JsonParser().parse(StubServer.decrypt(data)).getAsJsonObject().get("uid").getAsString();
            }
            return page("企业门户", "<p id=\"uid\">" + uid + "</p><p id=\"authType\">" + req.query.get("authType") + "</p>");
        });
        s.routePrefix("/apk/", req -> StubServer.Reply.bytes("application/vnd.android.package-archive",
                ("package " + req.path).getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Reply page(String title, String body) {
        StubServer.Reply r = StubServer.Reply.text(html(title, body));
        r.contentType = "text/html;charset=utf-8";
        return r;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "</head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The package: index.html at the root, plus a script. */
    private static byte[] zip(String name, String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html(name, "<p id=\"version\">" + version + "</p><script src=\"js/app.js\"></script>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("js/app.js"));
            zip.write(("var APP_VERSION = '" + version + "';\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
