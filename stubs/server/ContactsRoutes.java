/*
 * Stand-in back end, part "contacts": the info server's directory (organisation tree, the people of a department,
 * one person's details, fuzzy search). Plain GETs answered in Net's envelope. Units (organisations and departments,
 * each with its parent's name) and people come from data/contacts.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactsRoutes {

    private static final String BASE = "/info/public/moaconfig.nsf/";

    private final List<JsonObject> units = new ArrayList<>();
    private final List<JsonObject> people = new ArrayList<>();

    static void register(StubServer s) {
        ContactsRoutes c = new ContactsRoutes();
        JsonObject d = s.data("contacts.json");
        for (JsonElement e : d.getAsJsonArray("units")) c.units.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("people")) c.people.add(e.getAsJsonObject());
        s.route(BASE + "getOrgList", req -> c.orgList(req.query.getOrDefault("orgName", "")));
        s.route(BASE + "getPersonList", req -> c.personList(req.query.getOrDefault("orgName", "")));
        s.route(BASE + "getPersonDetail", req -> c.detail(req.query.getOrDefault("userId", "")));
        s.route(BASE + "getPersonListQuery", req -> c.search(req.query.getOrDefault("query", ""), req.query.get("org")));
    }

    private JsonObject unit(String name) {
        for (JsonObject u : units) {
            if (u.get("name").getAsString().equals(name)) return u;
        }
        return null;
    }

    /** The units under an organisation ("" = the top level): name, isOrg / isDep, sequenceNumber. */
    private StubServer.Reply orgList(String orgName) {
        if (!orgName.isEmpty() && unit(orgName) == null) return StubServer.Reply.netError("组织不存在: " + orgName);
        JsonArray list = new JsonArray();
        for (JsonObject u : units) {
            if (!u.get("parent").getAsString().equals(orgName)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", u.get("name").getAsString());
            if (u.has("isOrg")) o.addProperty("isOrg", u.get("isOrg").getAsBoolean());
            if (u.has("isDep")) o.addProperty("isDep", u.get("isDep").getAsBoolean());
            o.addProperty("sequenceNumber", u.get("sequenceNumber").getAsInt());
            list.add(o);
        }
        return StubServer.Reply.net(list);
    }

    /** The people of one department. */
    private StubServer.Reply personList(String orgName) {
        if (unit(orgName) == null) return StubServer.Reply.netError("部门不存在: " + orgName);
        JsonArray list = new JsonArray();
        for (JsonObject p : people) {
            if (p.get("department").getAsString().equals(orgName)) list.add(p);
        }
        return StubServer.Reply.net(list);
    }

    private StubServer.Reply detail(String userId) {
        for (JsonObject p : people) {
            if (p.get("userId").getAsString().equals(userId)) {
                JsonArray list = new JsonArray();
                list.add(p);
                return StubServer.Reply.net(list);
            }
        }
        return StubServer.Reply.netError("人员不存在: " + userId);
    }

    /** People whose name, account or phone contains the key; with org, only those in that unit or below it. */
    private StubServer.Reply search(String key, String org) {
        JsonArray list = new JsonArray();
        for (JsonObject p : people) {
            boolean match = p.get("name").getAsString().contains(key) || p.get("userId").getAsString().contains(key)
                    || p.get("tel").getAsString().contains(key);
            if (match && (org == null || org.isEmpty() || within(p.get("department").getAsString(), org))) list.add(p);
        }
        return StubServer.Reply.net(list);
    }

    private boolean within(String unitName, String org) {
        for (JsonObject u = unit(unitName); u != null; u = unit(u.get("parent").getAsString())) {
            if (u.get("name").getAsString().equals(org)) return true;
        }
        return false;
    }
}
