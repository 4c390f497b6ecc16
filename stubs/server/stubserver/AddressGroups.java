/*
 * Stand-in for the business REST server's address-book groups (contact getGroupList, getGroupMemberList,
 * addMyGroup, editMyGroup, deleteMyGroup, addMyGroupMember, deleteMyGroupMember through
 * contact/address/AddressService; base = url() + "rest/", params=<JSON>, Bearer token, the
 * {"status","custom"} envelope). Type "public" means the seed's public groups, which every user reads;
 * any other type the signed-in user's own groups, which only that user reads and changes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class AddressGroups {

    static void register(StandInServer server) {
        Store store = server.store;
        // params {type}; custom {grouplist: {groupguid, objectguid (= groupguid), groupname, ordernumber,
        // addresscount} in order numbers}.
        server.route("rest/frame_myaddressgrouplist_v7", StandInServer.signedIn(r -> {
            JsonArray grouplist = new JsonArray();
            synchronized (store) {
                for (JsonObject group : Contact.sorted(groups(store, r, "public".equals(r.param("type"))), "ordernumber")) {
                    JsonObject row = group.deepCopy();
                    row.remove("members");
                    row.remove("owner");
                    row.add("objectguid", group.get("groupguid"));
                    row.addProperty("addresscount", String.valueOf(group.getAsJsonArray("members").size()));
                    grouplist.add(row);
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("grouplist", grouplist);
            return Reply.ok(custom);
        }));
        // A new own group: params {type, groupname, ordernumber}; custom {groupguid}.
        server.route("rest/frame_myaddressgroup_add_v7", StandInServer.signedIn(r -> {
            if (r.param("groupname").trim().isEmpty()) {
                return Reply.refuse("分组名称不能为空");
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupguid", "group-" + UUID.randomUUID());
            group.addProperty("groupname", r.param("groupname"));
            group.addProperty("ordernumber", r.param("ordernumber").isEmpty() ? "0" : r.param("ordernumber"));
            group.add("owner", r.user().get("userguid"));
            group.add("members", new JsonArray());
            synchronized (store) {
                store.groups.add(group);
            }
            JsonObject custom = new JsonObject();
            custom.add("groupguid", group.get("groupguid"));
            return Reply.ok(custom);
        }));
        // Renames an own group: params {groupguid, groupname, ordernumber}.
        server.route("rest/frame_myaddressgroup_edit_v7", StandInServer.signedIn(r -> onOwnGroup(store, r, group -> {
            if (r.param("groupname").trim().isEmpty()) {
                return Reply.refuse("分组名称不能为空");
            }
            group.addProperty("groupname", r.param("groupname"));
            group.addProperty("ordernumber", r.param("ordernumber"));
            return Reply.ok(new JsonObject());
        })));
        // Deletes an own group with its members: params {groupguid}.
        server.route("rest/frame_myaddressgroup_delete_v7", StandInServer.signedIn(r -> onOwnGroup(store, r, group -> {
            store.groups.remove(group);
            return Reply.ok(new JsonObject());
        })));
        // A group's members: params {type, groupguid, keyword (in the name), currentpageindex (from 1),
        // pagesize (-1 = all)}; custom {userlist: that page, each user's profile with objectguid and
        // objectname, usercount: all matches}.
        server.route("rest/frame_myaddressbooklist_v7", StandInServer.signedIn(r -> {
            List<JsonObject> found = new ArrayList<>();
            synchronized (store) {
                for (JsonObject group : groups(store, r, "public".equals(r.param("type")))) {
                    if (group.get("groupguid").getAsString().equals(r.param("groupguid"))) {
                        for (JsonElement member : group.getAsJsonArray("members")) {
                            for (JsonObject user : Contact.matching(store.users, "userguid", member.getAsString())) {
                                if (user.get("displayname").getAsString().contains(r.param("keyword"))) {
                                    found.add(user);
                                }
                            }
                        }
                    }
                }
            }
            int size = Integer.parseInt(r.param("pagesize"));
            int from = size < 0 ? 0 : (Integer.parseInt(r.param("currentpageindex")) - 1) * size;
            JsonArray userlist = new JsonArray();
            for (int i = from; i < found.size() && (size < 0 || i < from + size); i++) {
                JsonObject row = Contact.profile(store, found.get(i));
                row.add("objectguid", row.get("userguid"));
                row.add("objectname", row.get("displayname"));
                userlist.add(row);
            }
            JsonObject custom = new JsonObject();
            custom.add("userlist", userlist);
            custom.addProperty("usercount", found.size());
            return Reply.ok(custom);
        }));
        // Adds a user to an own group: params {groupguid, objectguid (a userguid)}; a member already in
        // it stays once.
        server.route("rest/frame_myaddressbook_add_v7", StandInServer.signedIn(r -> onOwnGroup(store, r, group -> {
            if (Contact.matching(store.users, "userguid", r.param("objectguid")).isEmpty()) {
                return Reply.refuse("用户不存在");
            }
            JsonArray members = group.getAsJsonArray("members");
            if (!members.contains(new JsonPrimitive(r.param("objectguid")))) {
                members.add(r.param("objectguid"));
            }
            return Reply.ok(new JsonObject());
        })));
        // Removes a user from an own group: params {groupguid, objectguid}.
        server.route("rest/frame_myaddressbook_delete_v7", StandInServer.signedIn(r -> onOwnGroup(store, r, group -> {
            group.getAsJsonArray("members").remove(new JsonPrimitive(r.param("objectguid")));
            return Reply.ok(new JsonObject());
        })));
    }

    /** The public groups or the caller's own. */
    private static List<JsonObject> groups(Store store, Request r, boolean publicOnes) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement userguid = r.user().get("userguid");
        for (JsonElement g : store.groups) {
            JsonElement owner = g.getAsJsonObject().get("owner");
            if (publicOnes ? owner == null : userguid.equals(owner)) {
                list.add(g.getAsJsonObject());
            }
        }
        return list;
    }

    private interface GroupChange {
        Reply apply(JsonObject group);
    }

    /** Applies the change to the caller's own group params.groupguid; any other group is refused. */
    private static Reply onOwnGroup(Store store, Request r, GroupChange change) {
        synchronized (store) {
            for (JsonObject group : groups(store, r, false)) {
                if (group.get("groupguid").getAsString().equals(r.param("groupguid"))) {
                    return change.apply(group);
                }
            }
        }
        return Reply.refuse("分组不存在");
    }
}
