/*
 * Stand-in for the module endpoints (see StandInServer): the platform's module list (IEmpApi modulelist,
 * under mobile/), the business REST server's badge counts (IFrameApi getcornercountlist_v7, under
 * rest/) and the H5 pages that the seed's web modules and home cards open (h5/<name>, text/html).
 * Modules and pages come from the seed (seed.json: modules, pages); the home cards are the app
 * configuration's "card" (app.params), which the launcher stores as the preference the cards read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StandInServer.Reply;

final class Modules {

    static void register(StandInServer server) {
        Store store = server.store;
        // The app's modules (ModuleCardManager): params {appguid, platform}; custom = the seed's
        // modules in order, each forward (its entry: h5Enter, androidEnter or menukey, and params)
        // as JSON text, "{server}" replaced by url(). An unknown appguid is refused.
        server.route("mobile/modulelist", r -> {
            if (!r.param("appguid").equals(store.app.get("appguid").getAsString())) {
                return Reply.refuse("应用不存在");
            }
            JsonArray custom = new JsonArray();
            for (JsonElement m : store.modules) {
                JsonObject module = m.getAsJsonObject().deepCopy();
                module.addProperty("forward", module.get("forward").toString().replace("{server}", server.url()));
                custom.add(module);
            }
            return Reply.ok(custom);
        });
        // Badge counts (ModuleCardManager tips): params {typestr: "t1;t2;"}; custom {cornerlist:
        // [{type, count}]}, one per asked type, count = the items of the page of that name (0 when
        // there is none).
        server.route("rest/getcornercountlist_v7", StandInServer.signedIn(r -> {
            JsonArray cornerlist = new JsonArray();
            for (String type : r.param("typestr").split(";")) {
                if (!type.isEmpty()) {
                    JsonObject corner = new JsonObject();
                    corner.addProperty("type", type);
                    corner.addProperty("count", store.pages.has(type) ? items(store, type).size() : 0);
                    cornerlist.add(corner);
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("cornerlist", cornerlist);
            return Reply.ok(custom);
        }));
        for (String name : store.pages.keySet()) {
            server.route("h5/" + name, r -> {
                String title = store.pages.getAsJsonObject(name).get("title").getAsString();
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                        .append("</title></head><body><h3>").append(title).append("</h3><ul>");
                for (JsonElement item : items(store, name)) {
                    html.append("<li>").append(item.getAsString()).append("</li>");
                }
                return Reply.page(html.append("</ul></body></html>").toString());
            });
        }
    }

    private static JsonArray items(Store store, String page) {
        return store.pages.getAsJsonObject(page).getAsJsonArray("items");
    }
}
