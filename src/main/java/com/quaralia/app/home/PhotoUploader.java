/*
 * Uploads a personal photo: requestQuery reads the file at the given path, encodes it with
 * FileUtil and sends it, along with its extension, to the contact provider, or reports a failure
 * when the file does not exist.
 */
package com.quaralia.app.home;

import android.content.Context;

import com.quaralia.app.c.RemoteQueryDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoUploader extends ContactDetailModel implements RemoteQueryDataSource {

    public PhotoUploader(Context context) {
        super(context);
    }

    @Override
    public void requestQuery(String path, ResponseCallback listener) {
        File fileUpload = new File(path);
        if (fileUpload.exists()) {
            // Keeps the dot, so "/x/me.jpg" gives ".jpg"; for a path with no dot, lastIndexOf
            // returns -1 and substring throws.
            String contentType = path.substring(path.lastIndexOf("."), path.length());
            String content = FileUtil.encodeFile(fileUpload);

            Map<String, String> map = new HashMap<>();
            map.put("method", "updatePersonalPhoto");
            map.put("piccontenttype", contentType);
            map.put("piccontent", content);

            PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, listener);
        } else {
            // A missing file fails at once with code -1 and the file_not_found text, and no
            // request is sent.
            listener.onFailure(-1, context.getString(R.string.file_not_found), null);
        }
    }

}
