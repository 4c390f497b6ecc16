/*
 * Stand-in for the business REST server's contact endpoints (contact/address/AddressService, base =
 * the app configuration's business-rest-url = url() + "rest/"). Calls are POST form-urlencoded with
 * one field, params=<JSON>, and a Bearer token; replies come in the {"status","custom"} envelope.
 * Later issues add the org, user and group endpoints here in the same way.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Reply;

final class Contact {

    static void register(StandInServer server) {
        Store store = server.store;
        // The signed-in user's profile (contact getUserInfo, which the login reads): params
        // {devicenumber}; the user is the one of the Bearer token. custom = the seed user's fields
        // without the password, plus ouname of its department.
        server.route("rest/getuserinfo_guid_v7", StandInServer.signedIn(r -> {
            JsonObject user = r.user().deepCopy();
            user.remove("password");
            for (JsonElement ou : store.ous) {
                if (ou.getAsJsonObject().get("ouguid").equals(user.get("ouguid"))) {
                    user.add("ouname", ou.getAsJsonObject().get("ouname"));
                }
            }
            return Reply.ok(user);
        }));
    }
}
