/*
 * Stand-in for the business REST server's org sync endpoints (contact/sync/ContactSyncManager through
 * contact/address/AddressService; base = url() + "rest/", params=<JSON>, Bearer token, the
 * {"status","custom"} envelope). The full lists answer from the seed's departments and users; the
 * delta ones from when the server changed a user or department (Store.change).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer.Reply;

final class OrgSync {

    static void register(StandInServer server) {
        Store store = server.store;
        // All departments: params {}; custom {oulist: each with usercount, haschildou, haschilduser}.
        server.route("rest/address_getalloulist_v7", StandInServer.signedIn(r -> {
            JsonArray oulist = new JsonArray();
            store.ous.forEach(ou -> oulist.add(Contact.ouRow(store, ou.getAsJsonObject())));
            JsonObject custom = new JsonObject();
            custom.add("oulist", oulist);
            return Reply.ok(custom);
        }));
        // Users of a department and the departments under it, all users for parentouguid "": params
        // {parentouguid, keyword, currentpageindex (from 1), pagesize (-1 = all)}; custom {userlist: that
        // page in order numbers, each user's profile with secondoulist (the seed has none)}.
        server.route("rest/address_getalluserlist_v7", StandInServer.signedIn(r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement u : store.users) {
                if (r.param("parentouguid").isEmpty() || within(store, u.getAsJsonObject().get("ouguid").getAsString(), r.param("parentouguid"))) {
                    found.add(u.getAsJsonObject());
                }
            }
            int size = Integer.parseInt(r.param("pagesize"));
            int from = size < 0 ? 0 : (Integer.parseInt(r.param("currentpageindex")) - 1) * size;
            JsonArray userlist = new JsonArray();
            List<JsonObject> users = Contact.sorted(found, "ordernumber");
            for (int i = from; i < users.size() && (size < 0 || i < from + size); i++) {
                userlist.add(syncedUser(store, users.get(i)));
            }
            JsonObject custom = new JsonObject();
            custom.add("userlist", userlist);
            return Reply.ok(custom);
        }));
        // What changed since the client's last sync: params {lasttime: "yyyy-MM-dd HH:mm:ss"}; custom
        // {add, update, delete}. The server changes rows (Store.change) but neither adds nor removes any.
        server.route("rest/org_makesame_ou_v7", StandInServer.signedIn(r -> delta(store, store.ous, "ouguid", r.param("lasttime"))));
        server.route("rest/org_makesame_user_v7", StandInServer.signedIn(r -> delta(store, store.users, "userguid", r.param("lasttime"))));
    }

    private static Reply delta(Store store, JsonArray rows, String guidField, String lasttime) {
        JsonArray update = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            if (store.changedSince(o.get(guidField).getAsString(), lasttime)) {
                update.add("userguid".equals(guidField) ? syncedUser(store, o) : Contact.ouRow(store, o));
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("add", new JsonArray());
        custom.add("update", update);
        custom.add("delete", new JsonArray());
        return Reply.ok(custom);
    }

    private static JsonObject syncedUser(Store store, JsonObject user) {
        JsonObject row = Contact.profile(store, user);
        row.add("secondoulist", new JsonArray());
        return row;
    }

    /** True when department ouguid is root or lies under it. */
    private static boolean within(Store store, String ouguid, String root) {
        while (!ouguid.isEmpty() && !ouguid.equals(root)) {
            List<JsonObject> ou = Contact.matching(store.ous, "ouguid", ouguid);
            ouguid = ou.isEmpty() ? "" : ou.get(0).get("parentouguid").getAsString();
        }
        return !ouguid.isEmpty();
    }
}
