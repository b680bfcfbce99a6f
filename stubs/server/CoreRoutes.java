/*
 * Stand-in back end, part "core": portal authentication, the time service, login-after, device binding and status,
 * device clean, heartbeat, offline, login logs, the login centre's logout. Users come from data/core.json; devices,
 * logs and heartbeats are kept per user in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CoreRoutes {

    private static final byte[] JWT_KEY = "YOUR_JWT_SIGNING_KEY".getBytes();

    private final StubServer s;
    /** uid -> user object from the data file (uid, password, name). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** uid -> deviceId -> device (deviceId, deviceName, deviceModel, status). */
    public final Map<String, Map<String, JsonObject>> devices = new LinkedHashMap<>();
    /** uid -> login log entries, oldest first. */
    public final Map<String, List<JsonObject>> loginLogs = new LinkedHashMap<>();
    /** uid -> heartbeats received. */
    public final Map<String, Integer> heartbeats = new LinkedHashMap<>();
    /** "uid/deviceId" of each offline report and device clean. */
    public final List<String> offline = new ArrayList<>();
    public final List<String> cleaned = new ArrayList<>();

    CoreRoutes(StubServer s) {
        this.s = s;
        for (JsonElement u : s.data("core.json").getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
    }

    /** Thrown for a missing, forged or expired moaToken. */
    static class TokenError extends Exception {
        final String code;

        TokenError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Checks the moaToken JWT and returns its issuer (the account). */
    public String account(StubServer.Req req) throws TokenError {
        String token = req.header("moaToken");
        if (token == null) throw new TokenError("5002", "Token 解析失败");
        try {
            Claims claims = Jwts.parser().setSigningKey(JWT_KEY).parseClaimsJws(token).getBody();
            return claims.getIssuer();
        } catch (ExpiredJwtException e) {
            throw new TokenError("5001", "Token 过期");
        } catch (Exception e) {
            throw new TokenError("5002", "Token 解析失败");
        }
    }

    public interface PlatformHandler {
        JsonElement handle(String account, JsonObject data, StubServer.Req req) throws Exception;
    }

    /** An endpoint behind Net.oaRequest: JWT checked, data decrypted, answer in the encrypted envelope. */
    public StubServer.Handler platform(PlatformHandler h) {
        return req -> {
            String account;
            try {
                account = account(req);
            } catch (TokenError e) {
                return StubServer.Reply.platformError(e.code, e.getMessage());
            }
            try {
                return StubServer.Reply.platform(h.handle(account, req.data(), req));
            } catch (IllegalArgumentException e) {
                return StubServer.Reply.platformError("paramError", e.getMessage());
            }
        };
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) throw new IllegalArgumentException("缺少参数 " + key);
        return e.getAsString();
    }

    public synchronized Map<String, JsonObject> devicesOf(String uid) {
        return devices.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** Sets a device's status as the device management console would: enable, disabled or clear. */
    public synchronized void setDeviceStatus(String uid, String deviceId, String status) {
        JsonObject d = devicesOf(uid).get(deviceId);
        if (d == null) throw new IllegalArgumentException("no device " + deviceId + " for " + uid);
        d.addProperty("status", status);
    }

    private synchronized JsonObject saveDevice(String uid, JsonObject data) {
        String id = str(data, "deviceId");
        JsonObject d = devicesOf(uid).get(id);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("deviceId", id);
            d.addProperty("status", "enable");
            devicesOf(uid).put(id, d);
        }
        for (String key : new String[]{"deviceName", "deviceModel", "deviceSysVer", "deviceCategory"}) {
            if (data.has(key)) d.add(key, data.get(key));
        }
        return d;
    }

    void register() {
        s.route("/moaServer/MOA_LN_CTCC/api/portal/authentication", req -> {
            JsonObject data = req.data();
            String uid = data.has("uid") ? data.get("uid").getAsString() : "";
            JsonObject user = users.get(uid);
            if (user == null || !user.get("password").getAsString().equals(str(data, "password"))) {
                return StubServer.Reply.netError("用户名或密码错误");
            }
            JsonObject res = new JsonObject();
            res.addProperty("uid", uid);
            res.addProperty("name", user.get("name").getAsString());
            return StubServer.Reply.net(res).cookie("LtpaToken", UUID.randomUUID().toString().replace("-", ""));
        });
        s.route("/moaTimestampServer/common/getTime", req -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", String.valueOf(System.currentTimeMillis()));
            JsonObject o = new JsonObject();
            o.add("response", time);
            return StubServer.Reply.text(o.toString()).header("encrypted", "0");
        });
        s.route("/moaPlatformServer/native/loginAfter", platform((account, data, req) -> {
            JsonObject device = saveDevice(account, data);
            JsonObject log = new JsonObject();
            log.addProperty("userId", account);
            log.addProperty("deviceId", device.get("deviceId").getAsString());
            log.addProperty("deviceModel", data.has("deviceModel") ? data.get("deviceModel").getAsString() : "");
            log.addProperty("loginTime", System.currentTimeMillis());
            synchronized (this) {
                loginLogs.computeIfAbsent(account, k -> new ArrayList<>()).add(log);
            }
            return ok();
        }));
        s.route("/moaPlatformServer/deviceManage/native/bindingDevice",
                platform((account, data, req) -> saveDevice(account, data)));
        s.route("/moaPlatformServer/deviceManage/native/getDeviceStates", platform((account, data, req) -> {
            String id = str(data, "deviceId");
            JsonObject d = devicesOf(str(data, "userId")).get(id);
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", id);
            o.addProperty("status", d == null ? "enable" : d.get("status").getAsString());
            return o;
        }));
        s.route("/moaPlatformServer/security/native/deviceClean", platform((account, data, req) -> {
            String uid = str(data, "userId");
            String id = str(data, "deviceId");
            synchronized (this) {
                devicesOf(uid).remove(id);
                cleaned.add(uid + "/" + id);
            }
            return ok();
        }));
        s.route("/moaHeartbeatServer/native/heartbeat", platform((account, data, req) -> {
            synchronized (this) {
                heartbeats.merge(str(data, "userId"), 1, Integer::sum);
            }
            JsonObject o = new JsonObject();
            o.addProperty("time", System.currentTimeMillis());
            return o;
        }));
        s.route("/moaPlatformServer/statistical/native/offline", platform((account, data, req) -> {
            synchronized (this) {
                offline.add(str(data, "userId") + "/" + str(data, "deviceId"));
            }
            return ok();
        }));
        s.route("/moaPlatformServer/logManage/platform/getLoginLogs", platform((account, data, req) -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                List<JsonObject> logs = loginLogs.get(str(data, "userId"));
                if (logs != null) {
                    for (int i = logs.size() - 1; i >= 0; i--) list.add(logs.get(i));
                }
            }
            return list;
        }));
        s.route("/moaPlatformServer/logManage/native/addLoginLog", platform((account, data, req) -> ok()));
        s.route("/esurfing/loginCenter/ibm_security_logout",
                req -> StubServer.Reply.text("ok").header("Set-Cookie", "LtpaToken=; Max-Age=0; Path=/"));
    }
}
