/*
 * Stand-in back end, part "mine": the bound-device list per user and its removal (safety screen), the app
 * setting (customizable, per user from data/mine.json), and device
 * binding with a verification code (the device-bind screens). A code is "sent" by phone (the user's mobile
 * from data/mine.json must match) or to the user's bound devices; it goes to an SMS inbox that a run reads
 * like a user reads the SMS: GET /stub/sms?to=<phone or uid>. Devices live in CoreRoutes' per-user table.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MineRoutes {

    private final StubServer s;
    /** uid -> mobile number. */
    private final Map<String, String> mobiles = new LinkedHashMap<>();
    /** "uid/deviceId" -> the code sent and not used yet, and the device name given with the request. */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    /** phone or uid -> last text "sent" to it. */
    private final Map<String, String> sms = new LinkedHashMap<>();
    /** Users whose app centre may be customised (the app setting "customizable"). */
    private final Set<String> customizable = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private MineRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        new MineRoutes(s).routes();
    }

    private static JsonObject codeReply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String opt(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user named by userId/pwd of the request, or null when they don't match. */
    private JsonObject user(JsonObject data) {
        JsonObject user = s.core.users.get(opt(data, "userId"));
        return user != null && user.get("password").getAsString().equals(opt(data, "pwd")) ? user : null;
    }

    /** A verification-code request; the reply is the plain {"code","message"} the bind screens read. */
    private synchronized StubServer.Reply sendCode(StubServer.Req req, boolean byPhone) throws Exception {
        try {
            s.core.account(req);
        } catch (CoreRoutes.TokenError e) {
            return StubServer.Reply.text(codeReply(0, e.getMessage()).toString());
        }
        JsonObject data = req.data();
        String uid = opt(data, "userId");
        String device = opt(data, "deviceUDID");
        if (user(data) == null) {
            return StubServer.Reply.text(codeReply(0, "用户名或密码错误").toString());
        }
        if (device.isEmpty()) {
            return StubServer.Reply.text(codeReply(0, "缺少设备标识").toString());
        }
        String to;
        if (byPhone) {
            to = opt(data, "phone");
            if (!to.equals(mobiles.get(uid))) {
                return StubServer.Reply.text(codeReply(0, "手机号码与账号登记的号码不一致").toString());
            }
        } else {
            to = uid;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(uid + "/" + device, new String[]{code, opt(data, "deviceName")});
        sms.put(to, "您的设备绑定验证码为 " + code + "，请勿告知他人。");
        String where = byPhone ? "手机 " + to.substring(0, 3) + "****" + to.substring(to.length() - 4) : "您已绑定的设备";
        return StubServer.Reply.text(codeReply(1, "验证码已发送至" + where + "，请查收").toString());
    }

    private void routes() {
        JsonObject file = s.data("mine.json");
        for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("mobiles").entrySet()) {
            mobiles.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement uid : file.getAsJsonArray("customizable")) {
            customizable.add(uid.getAsString());
        }
        for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("devices").entrySet()) {
            for (JsonElement d : e.getValue().getAsJsonArray()) {
                JsonObject device = d.getAsJsonObject().deepCopy();
                s.core.devicesOf(e.getKey()).put(device.get("deviceId").getAsString(), device);
            }
        }

        s.route("/moaPlatformServer/deviceManage/common/getBindingDevices", s.core.platform((account, data, req) -> {
            String uid = CoreRoutes.str(data.getAsJsonObject("query"), "userId");
            JsonArray list = new JsonArray();
            synchronized (s.core) {
                for (JsonObject d : s.core.devicesOf(uid).values()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("deviceId", d.get("deviceId").getAsString());
                    item.addProperty("deviceName", d.has("deviceName") ? d.get("deviceName").getAsString() : "");
                    list.add(item);
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("deviceList", list);
            JsonArray reply = new JsonArray();
            reply.add(bean);
            return reply;
        }));
        s.route("/moaPlatformServer/deviceManage/common/delBindingDevice", s.core.platform((account, data, req) -> {
            JsonObject param = data.getAsJsonObject("param");
            String uid = CoreRoutes.str(param, "userId");
            if (!uid.equals(account)) throw new IllegalArgumentException("只能解除自己的设备");
            synchronized (s.core) {
                if (s.core.devicesOf(uid).remove(CoreRoutes.str(param, "deviceId")) == null) {
                    throw new IllegalArgumentException("设备未绑定");
                }
            }
            return CoreRoutes.ok();
        }));
        s.route("/moaPlatformServer/native/getAppSetting", s.core.platform((account, data, req) -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("customizable", customizable.contains(CoreRoutes.str(data, "userId")));
            return setting;
        }));
        s.route("/moaPlatformServer/deviceManage/native/sendVerCodeByPhone", req -> sendCode(req, true));
        s.route("/moaPlatformServer/deviceManage/native/sendVerCodeByDevice", req -> sendCode(req, false));
        s.route("/moaPlatformServer/deviceManage/native/bindingDeviceByVerCode", req -> {
            try {
                s.core.account(req);
            } catch (CoreRoutes.TokenError e) {
                return StubServer.Reply.platformError(e.code, e.getMessage());
            }
            JsonObject data = req.data();
            if (user(data) == null) return StubServer.Reply.platformError("authError", "用户名或密码错误");
            String uid = opt(data, "userId");
            String device = opt(data, "deviceUDID");
            synchronized (this) {
                String[] sent = codes.get(uid + "/" + device);
                if (sent == null || !sent[0].equals(opt(data, "authCode"))) {
                    return StubServer.Reply.platformError("verCodeError", "验证码错误");
                }
                codes.remove(uid + "/" + device);
                JsonObject d = new JsonObject();
                d.addProperty("deviceId", device);
                d.addProperty("deviceName", sent[1]);
                d.addProperty("status", "enable");
                synchronized (s.core) {
                    s.core.devicesOf(uid).put(device, d);
                }
            }
            JsonObject res = new JsonObject();
            res.addProperty("ticket", UUID.randomUUID().toString());
            return StubServer.Reply.platform(res);
        });
        s.route("/stub/sms", req -> {
            String text;
            synchronized (this) {
                text = sms.get(req.query.getOrDefault("to", ""));
            }
            return text == null ? StubServer.Reply.status(404, "no message") : StubServer.Reply.text(text);
        });
    }
}
