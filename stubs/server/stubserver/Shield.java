/*
 * Stand-in for the mobile shield service (app/restapi/MobileshieldApi, base = preference shield-interface-url,
 * which the app configuration points at url() + "shield/"). Calls are POST form-urlencoded with one field,
 * params = {"token": the signed-in user's mobile, "params": {...}}; replies come in the usual envelope.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class Shield {

    static void register(StandInServer server) {
        server.route("shield/user/facereconize", r -> faceCheck(server.store, r));
    }

    /**
     * The face check (PreviewActivity): params {faceimage: Base64 JPEG}. Accepted when the token is a known user's
     * mobile and the image is a JPEG that decodes; refused otherwise. It compares no faces.
     */
    private static Reply faceCheck(Store store, Request r) {
        if (store.userByMobile(r.param("token")) == null) {
            return Reply.refuse("用户不存在");
        }
        JsonObject params = r.params().getAsJsonObject("params");
        JsonElement image = params == null ? null : params.get("faceimage");
        try {
            byte[] jpeg = Base64.getDecoder().decode(image == null || image.isJsonNull() ? "" : image.getAsString());
            boolean isJpeg = jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8
                    && ImageIO.read(new ByteArrayInputStream(jpeg)) != null;
            return isJpeg ? Reply.ok(new JsonObject()) : Reply.refuse("人脸图片无效");
        } catch (IllegalArgumentException | IOException e) {
            return Reply.refuse("人脸图片无效");
        }
    }
}
