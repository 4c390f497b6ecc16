/*
 * Stand-in for the cert SDK's server (mkey/, see Cert), the calls that need no certificate: the
 * phone white-list check by text message and the SDK's user log. A code is "sent" only to a mobile
 * on the seed's white-list (mkey_whitelist): it is kept in Store.smsSent, where a test reads it as a
 * phone would; any other mobile is refused with 0150. Each log entry the SDK uploads is kept in
 * Store.userLogs.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class CertExtra {

    /** How long a sent code can be checked: ten minutes, as the white-list screen tells the user. */
    private static final long CODE_LIFETIME = 10 * 60_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    /** mobile -> {code, sent at} of the last code sent to it and not yet matched. */
    private final Map<String, String[]> codes = new HashMap<>();

    private CertExtra(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        CertExtra extra = new CertExtra(server.store);
        // busiNo, mobile -> a code sent to a white-listed mobile; 0150 otherwise.
        server.route("mkey/checkWithelist.action", extra::sendCode);
        // busiNo, mobile, smsVeriCode -> checkMark "00" when it is the code sent, "01" when not.
        server.route("mkey/checkSMSCode.action", extra::checkCode);
        // busiUserName, operation, result, code, failReason, operationTime, parameter (certNo).
        server.route("mkey/recordUserLog.action", extra::userLog);
    }

    private static Reply reply(String code, String desc, JsonObject reply) {
        reply.addProperty("resultCode", code);
        reply.addProperty("resultDesc", desc);
        return Reply.encoded(reply);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private synchronized Reply sendCode(Request r) {
        JsonObject json = r.json();
        String mobile = text(json, "mobile");
        if (mobile.isEmpty() || !json.has("busiNo")) {
            return reply("0001", "参数错误", new JsonObject());
        }
        if (!store.mkey.getAsJsonArray("businesses").contains(json.get("busiNo"))) {
            return reply("0010", "业务不存在", new JsonObject());
        }
        if (!store.mkeyWhitelist.contains(new JsonPrimitive(mobile))) {
            return reply("0150", "白名单审核失败", new JsonObject());
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", code);
        synchronized (store.smsSent) {
            store.smsSent.add(sms);
        }
        return reply("0000", "操作成功", new JsonObject());
    }

    private synchronized Reply checkCode(Request r) {
        JsonObject json = r.json();
        String[] sent = codes.get(text(json, "mobile"));
        if (sent == null) {
            return reply("0001", "参数错误", new JsonObject());
        }
        boolean match = sent[0].equals(text(json, "smsVeriCode"))
                && System.currentTimeMillis() - Long.parseLong(sent[1]) < CODE_LIFETIME;
        if (match) {
            codes.remove(text(json, "mobile"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("checkMark", match ? "00" : "01");
        return reply("0000", "操作成功", reply);
    }

    private Reply userLog(Request r) {
        JsonObject json = r.json();
        if (!json.has("busiUserName")) {
            return reply("0001", "参数错误", new JsonObject());
        }
        synchronized (store.userLogs) {
            store.userLogs.add(json);
        }
        return reply("0000", "操作成功", new JsonObject());
    }
}
