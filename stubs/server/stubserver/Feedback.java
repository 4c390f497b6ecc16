/*
 * Stand-in for the platform server's feedback endpoint (app/restapi/IEmpApi feedback, base =
 * R.string.platform_url = url() + "mobile/"), which FeedbackActivity sends to: params {userid,
 * content, appguid, deviceinfo, displayname}. The feedback is kept in Store.feedback; an unknown app or
 * empty content is refused. It also serves the feedback page the mine tab opens (h5/feedback, the
 * configuration's feedback_url): a form whose text is kept the same way.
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
        // The page at feedback_url (url() + "h5/feedback?userid={userguid}", the app fills in the user): a form
        // posting back here; its text is kept with the user's id, empty text is refused.
        server.route("h5/feedback", r -> {
            String result = "";
            if (r.field("submit").equals("1")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userid", r.field("userid"));
                entry.addProperty("content", r.field("content").trim());
                result = entry.get("content").getAsString().isEmpty() ? "<p>反馈内容不能为空</p>" : "<p>感谢您的反馈</p>";
                if (!entry.get("content").getAsString().isEmpty()) {
                    store.feedback.add(entry);
                }
            }
            return Reply.page("<html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body><h3>意见反馈</h3>"
                    + result + "<form method=\"post\"><input type=\"hidden\" name=\"submit\" value=\"1\">"
                    + "<textarea name=\"content\" placeholder=\"请输入您的意见或建议\"></textarea><button>提交</button></form></body></html>");
        });
    }
}
