/*
 * Back-end stand-in for the home tab and the app centre: the app list with categories, each user's common apps
 * (appCenter / editAppCenter, the saved order is what appCenter answers next), banners, the OA to-do pages,
 * the notice pages, to-do counts per app and the images they name. Data: stubs/server/data/store.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class StoreRoutes {

    private static final Map<StubServer, StoreRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer s;
    /** All apps (appID -> app JSON as the data file has it; icon and app URLs relative to the server). */
    public final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** [{"name":..,"appId":[..]}] */
    public JsonArray categories;
    /** Common apps of a user who never saved his own. */
    public final List<String> defaultCommon = new ArrayList<>();
    /** uid -> saved common app ids, in order. */
    public final Map<String, List<String>> common = new LinkedHashMap<>();
    public final JsonArray banners;
    public final List<JsonObject> news = new ArrayList<>();
    /** uid -> open to-dos (built from the data file's subjects on the user's first request). */
    public final Map<String, List<JsonObject>> todos = new LinkedHashMap<>();
    private final JsonArray todoSubjects;
    /** Paths that answer as a broken server would (HTTP 503, an error envelope), e.g. while a test checks an error path. */
    public final Set<String> down = Collections.synchronizedSet(new HashSet<>());
    /** The to-do page numbers asked for, in order. */
    public final List<String> todoPages = Collections.synchronizedList(new ArrayList<>());
    /** Each image request: "path cookie-LtpaToken". */
    public final List<String> imageRequests = Collections.synchronizedList(new ArrayList<>());

    private StoreRoutes(StubServer s) {
        this.s = s;
        JsonObject data = s.data("store.json");
        for (JsonElement app : data.getAsJsonArray("apps")) {
            apps.put(app.getAsJsonObject().get("appID").getAsString(), app.getAsJsonObject());
        }
        categories = data.getAsJsonArray("categories");
        for (JsonElement id : data.getAsJsonArray("defaultCommon")) {
            defaultCommon.add(id.getAsString());
        }
        banners = data.getAsJsonArray("banners");
        for (JsonElement n : data.getAsJsonArray("news")) {
            news.add(n.getAsJsonObject());
        }
        todoSubjects = data.getAsJsonArray("todoSubjects");
    }

    /** The routes of the given server (for tests that look at or change its state). */
    public static StoreRoutes of(StubServer s) {
        return ROUTES.get(s);
    }

    static void register(StubServer s) {
        StoreRoutes r = new StoreRoutes(s);
        ROUTES.put(s, r);
        r.register();
    }

    private StubServer.Handler guard(String path, StubServer.Handler h) {
        return req -> {
            if (!down.contains(path)) {
                return h.handle(req);
            }
            StubServer.Reply reply = StubServer.Reply.netError("服务暂不可用");
            reply.status = 503;
            return reply;
        };
    }

    private void route(String path, StubServer.Handler h) {
        s.route(path, guard(path, h));
    }

    private void register() {
        route("/moaPlatformServer/appCenter/native/getAppList", s.core.platform((account, data, req) -> {
            JsonArray list = appList();
            JsonObject result = new JsonObject();
            result.add("appList", list);
            result.add("appCategory", categories);
            JsonObject resultData = new JsonObject();
            resultData.add("appList", list);
            result.add("resultData", resultData);
            return result;
        }));
        route("/moaPlatformServer/appCenter/native/appCenter", s.core.platform((account, data, req) -> {
            JsonArray ids = new JsonArray();
            for (String id : commonOf(CoreRoutes.str(data, "userId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("appId", id);
                ids.add(o);
            }
            return ids;
        }));
        // The app reads only the HTTP status of this call, so a refused list answers 400.
        route("/moaPlatformServer/appCenter/native/editAppCenter", req -> {
            String account;
            try {
                account = s.core.account(req);
            } catch (CoreRoutes.TokenError e) {
                return StubServer.Reply.status(401, e.getMessage());
            }
            JsonObject data = req.data();
            String uid = CoreRoutes.str(data, "userId");
            if (!uid.equals(account)) {
                return StubServer.Reply.status(403, "userId is not the token's account");
            }
            List<String> ids = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("appList")) {
                String id = CoreRoutes.str(e.getAsJsonObject(), "appId");
                if (!apps.containsKey(id) || ids.contains(id)) {
                    return StubServer.Reply.status(400, "bad app id " + id);
                }
                ids.add(id);
            }
            for (JsonObject app : apps.values()) {
                if (app.has("defaultAdd") && app.get("defaultAdd").getAsBoolean() && !ids.contains(app.get("appID").getAsString())) {
                    return StubServer.Reply.status(400, "default app " + app.get("appID").getAsString() + " can't be removed");
                }
            }
            synchronized (this) {
                common.put(uid, ids);
            }
            return StubServer.Reply.platform(CoreRoutes.ok());
        });
        route("/info/land/moaconfig.nsf/getImgList", req -> StubServer.Reply.net(banners));
        route("/info/land/moaconfig.nsf/getList", req -> {
            if (!"sgsgg".equals(req.query.get("module"))) {
                return StubServer.Reply.netError("no module " + req.query.get("module"));
            }
            return page(news, req.query.get("pageNum"), req.query.get("pageSize"), false);
        });
        route("/document/webrdp-admin/_saas/_app/lnchtc.app/service/jsonService.db/mobileImp.port", req -> {
            JsonObject body = new JsonParser().parse(req.bodyText()).getAsJsonObject();
            JsonObject params = body.getAsJsonObject("params");
            if (!"getTaskListByPage".equals(req.query.get("action_name")) || !"lnchtc".equals(CoreRoutes.str(params, "appId"))) {
                return StubServer.Reply.netError("unknown action");
            }
            String uid = CoreRoutes.str(body.getAsJsonObject("common"), "userId");
            todoPages.add(CoreRoutes.str(params, "pageNum"));
            return page(todosOf(uid), CoreRoutes.str(params, "pageNum"), CoreRoutes.str(params, "pageSize"), true);
        });
        // To-do counts: the path is an app's todoCountPath; the answer is that user's open to-dos.
        s.routePrefix("/oa/todoCount/", guard("/oa/todoCount/", req -> {
            JsonObject common = req.data().getAsJsonObject("common");
            String uid = CoreRoutes.str(common, "uid");
            JsonObject sum = new JsonObject();
            sum.addProperty("sum", todosOf(uid).size());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 1);
            reply.add("data", sum);
            return StubServer.Reply.text(reply.toString());
        }));
        s.routePrefix("/img/", guard("/img/", this::image));
        s.routePrefix("/info/img/", guard("/info/img/", this::image));
    }

    /** The app list with the icon and page addresses made absolute. */
    private JsonArray appList() {
        JsonArray list = new JsonArray();
        for (JsonObject app : apps.values()) {
            JsonObject copy = app.deepCopy();
            for (String key : new String[]{"appIcon", "appUrl"}) {
                if (copy.has(key) && copy.get(key).getAsString().startsWith("/")) {
                    copy.addProperty(key, s.url() + copy.get(key).getAsString());
                }
            }
            list.add(copy);
        }
        return list;
    }

    public synchronized List<String> commonOf(String uid) {
        List<String> saved = common.get(uid);
        return saved != null ? saved : defaultCommon;
    }

    public synchronized List<JsonObject> todosOf(String uid) {
        return todos.computeIfAbsent(uid, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < todoSubjects.size(); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("subject", todoSubjects.get(i).getAsString());
                t.addProperty("endDate", String.format("2026-12-%02d", i + 1));
                t.addProperty("piid", "P" + (1000 + i));
                t.addProperty("tiid", "T" + (1000 + i));
                t.addProperty("fileType", i % 2 == 0 ? "fw" : "sw");
                list.add(t);
            }
            return list;
        });
    }

    /** One page (from 1) of a list; a page past the last one (other than an empty first page) is refused. */
    private StubServer.Reply page(List<JsonObject> all, String pageNum, String pageSize, boolean wrapped) {
        int num;
        int size;
        try {
            num = Integer.parseInt(pageNum);
            size = Integer.parseInt(pageSize);
        } catch (NumberFormatException | NullPointerException e) {
            return StubServer.Reply.netError("页码错误");
        }
        int from = (num - 1) * size;
        if (num < 1 || size < 1 || (num > 1 && from >= all.size())) {
            return StubServer.Reply.netError("页码错误");
        }
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                list.add(all.get(i));
            }
        }
        if (!wrapped) {
            return StubServer.Reply.net(list);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return StubServer.Reply.net(o);
    }

    /** A small solid PNG, its colour taken from the name, so every picture the app shows comes from here. */
    private StubServer.Reply image(StubServer.Req req) throws Exception {
        imageRequests.add(req.path + " " + req.cookie("LtpaToken"));
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return StubServer.Reply.bytes("image/png", out.toByteArray());
    }
}
