/*
 * Stand-in for the platform server's feedback endpoint (app/restapi/IEmpApi feedback, base =
 * R.string.platform_url = url() + "mobile/"), which FeedbackActivity sends to: params {userid,
 * content, appguid, deviceinfo, displayname}. The feedback is kept in Store.feedback; an unknown app or
 * empty content is refused.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StandInServer.Reply;

final class Feedback {

    static void register(StandInServer server) {
        Store store = server.store;
        server.route("mobile/feedback", r -> {
            if (!r.param("appguid").equals(store.app.get("appguid").getAsString())) {
                return Reply.refuse("应用不存在");
            }
            if (r.param("content").trim().isEmpty()) {
                return Reply.refuse("反馈内容不能为空");
            }
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"userid", "displayname", "content", "deviceinfo"}) {
                entry.addProperty(key, r.param(key));
            }
            store.feedback.add(entry);
            return Reply.ok(new JsonObject());
        });
    }
}
