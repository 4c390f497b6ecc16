/*
 * Stand-in for the mobile shield service's SMS check and cert application (app/restapi/MobileshieldApi under
 * shield-interface-url, beside Shield's face check). Calls are params = {"token": the user's mobile, "params": {...}}.
 * The SMS code it "sends" is kept per phone for a test to read (smsCode); it is never in a reply.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

public final class MobileShield {
    /** How long a sent code can be used, in seconds. */
    public volatile int codeLifetime = 300;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** phone -> {code, sent (millis)} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** phones whose code was checked, until they apply */
    private final Map<String, Boolean> verified = new ConcurrentHashMap<>();
    /** certapplyno -> the application */
    private final Map<String, JsonObject> applications = new ConcurrentHashMap<>();

    /**
     * The mobile shield page (h5/shield, on the stand-in's host, an authorised domain): it calls event.config
     * with jsApiList naming the app's cert bridge classes, then calls them through the bridge's prompt() form;
     * each answer comes back through JSBridge._handleMessageFromNative(port, result).
     */
    static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>移动证书</title><script>\n"
            + "var JSBridge = {port: 3100, cbs: {}, call: function (api, method, params, cb) {\n"
            + "  var port = ++this.port; this.cbs[port] = cb;\n"
            + "  var err = prompt('EpointJSBridge://' + api + ':' + port + '/' + method + '?' + JSON.stringify(params));\n"
            + "  if (err) { show(api + '.' + method + ': ' + err); } },\n"
            + " _handleMessageFromNative: function (port, res) { var cb = this.cbs[port]; delete this.cbs[port]; if (cb) cb(res); }};\n"
            + "function show(t) { document.getElementById('out').textContent = t; }\n"
            + "function v(id) { return document.getElementById(id).value; }\n"
            + "function shield(method, params) { JSBridge.call('mobileshield', method, params,"
            + " function (res) { show(method + ': ' + JSON.stringify(res)); }); }\n"
            + "JSBridge.call('event', 'config', {jsApiList: [{mobileshield: 'com.quaralia.app.plugin.MobileshieldNewApi'},"
            + " {ztb: 'com.quaralia.app.restapi.ZTBEJSApi'}]}, function (res) { show('config: ' + JSON.stringify(res)); });\n"
            + "</script></head><body><h3>移动证书</h3>\n"
            + "PIN <input id=\"pin\" value=\"135790\"> 新PIN <input id=\"newPin\"><br>\n"
            + "<button onclick=\"shield('getZTBToken', {})\">手机号</button>\n"
            + "<button onclick=\"shield('setPinCacheStatus', {pin: v('pin'), isCache: '1'})\">缓存PIN</button>\n"
            + "<button onclick=\"shield('getPinCacheStatus', {})\">已缓存的PIN</button>\n"
            + "<button onclick=\"shield('getCertOperInstance', {userCN: 'cert', algorithm: 'RSA', algKeyLen: '2048', isDouble: '0'})\">证书操作</button>\n"
            + "<button onclick=\"shield('applyEnterpriseCert', {pin: v('pin'), month: '12', '': '本地单位', entCreditCode: '91110000000000000X'})\">申请企业证书</button>\n"
            + "<button onclick=\"shield('getCertInfo', {})\">证书信息</button>\n"
            + "<button onclick=\"shield('exportUserCert', {})\">导出证书</button>\n"
            + "<button onclick=\"shield('getSerialList', {})\">证书列表</button>\n"
            + "<button onclick=\"shield('modifyPIN', {oldPin: v('pin'), newPin: v('newPin')})\">修改PIN</button>\n"
            + "<button onclick=\"shield('getSignatureInstance', {userCN: 'cert', algorithm: 'RSA', '': 'SHA256_RSA'})\">签名</button>\n"
            + "<button onclick=\"shield('signData', {inputData: btoa('hello'), pin: v('pin')})\">签名数据</button>\n"
            + "<button onclick=\"JSBridge.call('page', 'openLocal', {className: 'com.quaralia.app.view.MobileshieldStartApplyActivity'},"
            + " function (res) { })\">证书申请</button>\n"
            + "<pre id=\"out\"></pre></body></html>";

    private MobileShield(Store store) {
        this.store = store;
    }

    static MobileShield register(StandInServer server) {
        MobileShield shield = new MobileShield(server.store);
        server.route("shield/common/SendSMSCode", shield::sendCode);
        server.route("shield/common/validatecode", shield::validateCode);
        server.route("shield/admin/getuserinfo", shield::userInfo);
        server.route("shield/auth/upApplyCert", shield::apply);
        server.route("shield/qrinfo/queryQRinfo", shield::application);
        server.route("h5/shield", r -> Reply.page(PAGE));
        return shield;
    }

    /** The code last sent to this phone, null when none is waiting. */
    public String smsCode(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[0];
    }

    private static String param(Request r, String name) {
        JsonObject params = r.params().getAsJsonObject("params");
        JsonElement v = params == null ? null : params.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The seed user whose mobile came as the token, or null. */
    private JsonObject caller(Request r) {
        return store.userByMobile(r.param("token"));
    }

    /** params {phone}: a new six-digit code for a known user's phone. */
    private Reply sendCode(Request r) {
        String phone = param(r, "phone");
        if (caller(r) == null || store.userByMobile(phone) == null) {
            return Reply.refuse("用户不存在");
        }
        codes.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(System.currentTimeMillis())});
        return Reply.ok(new JsonObject());
    }

    /** params {phone, code}: right (used up, the phone counts as checked), wrong, expired, or none sent. */
    private Reply validateCode(Request r) {
        String phone = param(r, "phone");
        String[] sent = codes.get(phone);
        if (caller(r) == null || sent == null) {
            return Reply.refuse("请先获取验证码");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > codeLifetime * 1000L) {
            codes.remove(phone);
            return Reply.refuse("验证码已过期");
        }
        if (!sent[0].equals(param(r, "code"))) {
            return Reply.refuse("验证码错误");
        }
        codes.remove(phone);
        verified.put(phone, true);
        return Reply.ok(new JsonObject());
    }

    /** params {phone}: the user with that mobile (name, login id, mobile, e-mail, department). */
    private Reply userInfo(Request r) {
        JsonObject user = caller(r) == null ? null : store.userByMobile(param(r, "phone"));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"loginid", "displayname", "mobile", "email", "ouguid"}) {
            info.add(field, user.get(field));
        }
        return Reply.ok(info);
    }

    /** params {phone}: once the phone's code was checked, records a cert application; custom {certapplyno}. */
    private Reply apply(Request r) {
        String phone = param(r, "phone");
        JsonObject user = caller(r);
        if (user == null || verified.remove(phone) == null) {
            return Reply.refuse("请先完成短信验证");
        }
        String no = String.format("SQ%014d", applications.size() + 1);
        JsonObject application = new JsonObject();
        application.addProperty("certapplyno", no);
        application.addProperty("phone", phone);
        application.add("loginid", user.get("loginid"));
        application.add("displayname", user.get("displayname"));
        application.addProperty("applytime", System.currentTimeMillis());
        applications.put(no, application);
        JsonObject custom = new JsonObject();
        custom.addProperty("certapplyno", no);
        return Reply.ok(custom);
    }

    /** params {certapplyno} (what an application's QR code carries): the application recorded under it. */
    private Reply application(Request r) {
        JsonObject application = caller(r) == null ? null : applications.get(param(r, "certapplyno"));
        return application == null ? Reply.refuse("申请不存在") : Reply.ok(application);
    }
}
