/*
 * Stand-in for the business REST server's contact endpoints (contact/address/AddressService, base =
 * the app configuration's business-rest-url = url() + "rest/"). Calls are POST form-urlencoded with
 * one field, params=<JSON>, and a Bearer token; replies come in the {"status","custom"} envelope.
 * Org and user endpoints answer from the seed's ous and users; the org sync (OrgSync) and the address
 * groups (AddressGroups) have files of their own.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import stubserver.StandInServer.Reply;

final class Contact {

    static void register(StandInServer server) {
        Store store = server.store;
        // The signed-in user's profile (contact getUserInfo, which the login reads): params
        // {devicenumber}; the user is the one of the Bearer token. custom = the seed user's fields
        // without the password, plus ouname of its department.
        server.route("rest/getuserinfo_guid_v7", StandInServer.signedIn(r -> Reply.ok(profile(store, r.user()))));
        // One level of the org (contact getOUAndUserList): params {ouguid}, "" = the top level;
        // custom {oulist: the child departments with usercount (their own users), haschildou and
        // haschilduser ("1"/"0"), userlist: the department's own users}, each in seed order numbers.
        server.route("rest/address_getoulistwithuser_v7", StandInServer.signedIn(r -> {
            String ouguid = r.param("ouguid");
            JsonArray oulist = new JsonArray();
            for (JsonObject ou : sorted(matching(store.ous, "parentouguid", ouguid), "ordernum")) {
                oulist.add(ouRow(store, ou));
            }
            JsonArray userlist = new JsonArray();
            for (JsonObject user : sorted(matching(store.users, "ouguid", ouguid), "ordernumber")) {
                userlist.add(profile(store, user));
            }
            JsonObject custom = new JsonObject();
            custom.add("oulist", oulist);
            custom.add("userlist", userlist);
            return Reply.ok(custom);
        }));
        // A department's parents (contact getParentOUList): params {ouguid}; custom {parentoulist: the
        // departments above it, root first, as rows of oulist}. A department's detail (contact
        // getOUInfo): params {ouguid}; custom {ouinfo: its row}. Unknown departments are refused.
        server.route("rest/address_getallparentou_v7", StandInServer.signedIn(r -> department(store, r.param("ouguid"), true)));
        server.route("rest/address_getoudetail_v7", StandInServer.signedIn(r -> department(store, r.param("ouguid"), false)));
        // Users by guid or sequence number (contact getUserInfoList): params {userguid, sequenceid},
        // each a list "a;b;"; custom {infolist: those users}, unknown ones left out.
        server.route("rest/address_getuserinfolist_v7", StandInServer.signedIn(r -> {
            JsonArray infolist = new JsonArray();
            for (String key : new String[]{"userguid", "sequenceid"}) {
                for (String id : r.param(key).split(";")) {
                    if (!id.isEmpty()) {
                        matching(store.users, key, id).forEach(u -> infolist.add(profile(store, u)));
                    }
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("infolist", infolist);
            return Reply.ok(custom);
        }));
        // One user's detail (contact getContactDetailInfo): params {userguid} or {sequenceid}; custom
        // = the user's profile with secondoulist (the seed has no second departments); unknown users
        // are refused.
        server.route("rest/address_getuserdetail_v7", StandInServer.signedIn(r -> detail(store, "userguid", r.param("userguid"))));
        server.route("rest/address_getuserdetail_seqid_v7", StandInServer.signedIn(r -> detail(store, "sequenceid", r.param("sequenceid"))));
        // Users found by a keyword (contact searchContactsWithKeyword): params {keyword, currentpageindex
        // (from 1), pagesize (-1 = all)}; a user matches when its name, pinyin initials (any case) or
        // mobile holds the keyword. custom {userlist: that page, usercount: all matches}.
        server.route("rest/address_searchuserbycondition_v7", StandInServer.signedIn(r -> {
            String keyword = r.param("keyword").toLowerCase();
            List<JsonObject> found = StreamSupport.stream(store.users.spliterator(), false).map(JsonElement::getAsJsonObject)
                    .filter(u -> u.get("displayname").getAsString().contains(keyword)
                            || u.get("pinyininitials").getAsString().contains(keyword)
                            || u.get("mobile").getAsString().contains(keyword))
                    .collect(Collectors.toList());
            int size = Integer.parseInt(r.param("pagesize"));
            int from = size < 0 ? 0 : (Integer.parseInt(r.param("currentpageindex")) - 1) * size;
            JsonArray userlist = new JsonArray();
            for (int i = from; i < found.size() && (size < 0 || i < from + size); i++) {
                userlist.add(profile(store, found.get(i)));
            }
            JsonObject custom = new JsonObject();
            custom.add("userlist", userlist);
            custom.addProperty("usercount", found.size());
            return Reply.ok(custom);
        }));
    }

    private static Reply detail(Store store, String key, String id) {
        List<JsonObject> found = matching(store.users, key, id);
        if (found.isEmpty()) {
            return Reply.refuse("用户不存在");
        }
        JsonObject user = profile(store, found.get(0));
        user.add("secondoulist", new JsonArray());
        return Reply.ok(user);
    }

    private static Reply department(Store store, String ouguid, boolean parents) {
        List<JsonObject> ou = matching(store.ous, "ouguid", ouguid);
        if (ou.isEmpty()) {
            return Reply.refuse("部门不存在");
        }
        JsonObject custom = new JsonObject();
        if (!parents) {
            custom.add("ouinfo", ouRow(store, ou.get(0)));
            return Reply.ok(custom);
        }
        List<JsonObject> path = new ArrayList<>();
        while (!(ou = matching(store.ous, "ouguid", ou.get(0).get("parentouguid").getAsString())).isEmpty()) {
            path.add(0, ouRow(store, ou.get(0)));
        }
        JsonArray parentoulist = new JsonArray();
        path.forEach(parentoulist::add);
        custom.add("parentoulist", parentoulist);
        return Reply.ok(custom);
    }

    /** A department with usercount (its own users), haschildou and haschilduser ("1"/"0"). */
    static JsonObject ouRow(Store store, JsonObject ou) {
        JsonObject row = ou.deepCopy();
        String guid = ou.get("ouguid").getAsString();
        row.addProperty("usercount", String.valueOf(matching(store.users, "ouguid", guid).size()));
        row.addProperty("haschildou", matching(store.ous, "parentouguid", guid).isEmpty() ? "0" : "1");
        row.addProperty("haschilduser", matching(store.users, "ouguid", guid).isEmpty() ? "0" : "1");
        return row;
    }

    /**
     * A seed user's fields without the password, plus ouname of its department and baseouname of the
     * unit (top-level department) it belongs to; photourl is "" until a photo is set.
     */
    static JsonObject profile(Store store, JsonObject seedUser) {
        JsonObject user = seedUser.deepCopy();
        user.remove("password");
        if (!user.has("photourl")) {
            user.addProperty("photourl", "");
        }
        List<JsonObject> ou = matching(store.ous, "ouguid", user.get("ouguid").getAsString());
        while (!ou.isEmpty()) {
            user.add(user.has("ouname") ? "baseouname" : "ouname", ou.get(0).get("ouname"));
            ou = matching(store.ous, "ouguid", ou.get(0).get("parentouguid").getAsString());
        }
        return user;
    }

    /** The rows whose field equals value. */
    static List<JsonObject> matching(JsonArray rows, String field, String value) {
        return StreamSupport.stream(rows.spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(o -> o.has(field) && o.get(field).getAsString().equals(value)).collect(Collectors.toList());
    }

    /** The rows ordered by a numeric order field. */
    static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt(o -> Integer.parseInt(o.get(field).getAsString())));
        return rows;
    }
}
