/*
 * Stand-in for the business REST server's endpoints of the signed-in user's own record (contact
 * plugin getPersonalDetailInfo, editPersonalInfo, updatePersonalPhoto, editPersonalPwd; base = the app
 * configuration's business-rest-url = url() + "rest/"). Calls are POST with a Bearer token, the user is
 * the token's; what is sent changes that seed user in the Store, so the profile, the contact calls and
 * the sign-in (Sso) answer with it afterwards. Pictures are kept in memory and served at the URL
 * returned for them.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StandInServer.Reply;

final class Personal {

    /** The contact fields users edit themselves (the personal info page's rows). */
    private static final Set<String> EDITABLE = Set.of("mobile", "telephoneoffice", "shortmobile", "telephonehome", "email");

    static void register(StandInServer server) {
        Store store = server.store;
        AtomicInteger pictures = new AtomicInteger();
        // The user's profile, as getuserinfo_guid_v7 gives it: params {}.
        server.route("rest/personal_getdetail_v7", StandInServer.signedIn(r -> Reply.ok(Contact.profile(store, r.user()))));
        // One field: params {<key>: <value>}; only the EDITABLE fields, one a call.
        server.route("rest/personalinfo_edit_v7", StandInServer.signedIn(r -> {
            JsonObject params = r.params();
            String key = params.size() == 1 ? params.keySet().iterator().next() : "";
            if (!EDITABLE.contains(key)) {
                return Reply.refuse("不能修改该项");
            }
            synchronized (store) {
                r.user().addProperty(key, r.param(key));
            }
            return Reply.ok(new JsonObject());
        }));
        // A new photo: params {piccontenttype (the file's extension, ".jpg"), piccontent (Base64)};
        // custom {photourl}.
        server.route("rest/personalphoto_edit_v7", StandInServer.signedIn(r -> photo(server, r.user(), pictures,
                r.param("piccontenttype"), Base64.getDecoder().decode(r.param("piccontent")))));
        // The same as a multipart upload: parts piccontenttype (a MIME type) and file (its name gives the extension).
        server.route("rest/personalphoto_edit2_v7", StandInServer.signedIn(r -> {
            String data = new String(r.raw(), StandardCharsets.ISO_8859_1);
            int eol = data.indexOf("\r\n");
            for (String part : eol < 0 ? new String[0] : data.split(Pattern.quote(data.substring(0, eol)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher file = Pattern.compile("name=\"file\"; filename=\"[^\"]*?(\\.\\w+)?\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (file.find()) {
                    return photo(server, r.user(), pictures, file.group(1) == null ? "" : file.group(1),
                            part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return Reply.refuse("没有上传图片");
        }));
        // params {loginid, oldpwd, newpwd}: the old password must be the user's own; the new one signs
        // in from then on.
        server.route("rest/personalpasswod_edit_v7", StandInServer.signedIn(r -> {
            JsonObject user = r.user();
            synchronized (store) {
                if (!user.get("loginid").getAsString().equals(r.param("loginid"))) {
                    return Reply.refuse("用户不符");
                }
                if (!user.get("password").getAsString().equals(r.param("oldpwd"))) {
                    return Reply.refuse("原密码错误");
                }
                if (r.param("newpwd").isEmpty()) {
                    return Reply.refuse("新密码不能为空");
                }
                user.addProperty("password", r.param("newpwd"));
                // a user told to change the password at sign-in (forcemodifypwd) has done so
                user.addProperty("forcemodifypwd", "0");
            }
            return Reply.ok(new JsonObject());
        }));
    }

    /** Keeps the picture, serves it at rest/photo/<userguid>-<n><extension> and makes that the user's photourl. */
    private static Reply photo(StandInServer server, JsonObject user, AtomicInteger pictures, String extension, byte[] picture) {
        if (picture.length == 0) {
            return Reply.refuse("图片内容为空");
        }
        String path = "rest/photo/" + user.get("userguid").getAsString() + "-" + pictures.incrementAndGet()
                + (extension.matches("\\.\\w+") ? extension : "");
        String type = URLConnection.guessContentTypeFromName(path);
        server.route(path, r -> Reply.file(picture, type == null ? "application/octet-stream" : type));
        JsonObject custom = new JsonObject();
        custom.addProperty("photourl", server.url() + path);
        synchronized (server.store) {
            user.add("photourl", custom.get("photourl"));
        }
        return Reply.ok(custom);
    }
}
