/*
 * Exposes utility operations to bridge pages, each as a static method that takes the host, the web
 * view, a JSON parameter object and a callback. Each method reads its options from the JSON with
 * defaults and checks them. Some answer at once through applySuccess or applyFail: encryption, QR
 * codes and preview URLs. Others start a picker, scanner, previewer or player from the host's
 * fragment or activity, after storing the callback port as a page parameter on the shared
 * controller. invokePluginApi answers later, from the plugin router's callback, and the deprecated
 * methods forward unchanged to IOApi.
 */
package com.quaralia.ejs.api;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.media.ImageCaptureHelper;
import com.quaralia.core.media.QrCodeUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.GlideImageEngine;
import com.quaralia.core.support.JsonUtils;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.core.util.security.SecurityUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类API
 */
public class UtilApi implements IBridgeImpl {
    public static String RegisterName = "util";

    public static void cameraImage(EJSHost host,
                                   WebView view,
                                   JSONObject param,
                                   Callback callback) {
        // The "width" option becomes the helper's maximum size (default 720), and quality defaults
        // to 70.
        int max = param.optInt("width", 720);
        int quality = param.optInt("quality", 70);
        // Only the string "1" selects camera index 1; any other value, or a missing key, passes 0.
        String cameraType = param.optString("defaultCamera", "0");
        boolean defaultCamera = "1".equals(cameraType);
        // The port is stored before capture starts, so it is already set when the request code's
        // result comes back to this page.
        host.getController().putPageParam("OnChoosePic", callback.getPort());
        ImageCaptureHelper helper = host.getController().getPickHelper();
        helper.setQuality(quality);
        helper.setMaxSize(max);
        helper.capturePhoto(host.getNavBar().getFragment(), EJSPageController.REQUEST_CODE_CHOOSE_PIC, defaultCamera ? 1 : 0);
    }

    /**
     * Kept only as an alias: the same parameters and callback are handed to IOApi.downloadFile.
     */
    @Deprecated
    public static void downloadFile(EJSHost host,
                                    WebView view,
                                    JSONObject param,
                                    Callback callback) {
        IOApi.downloadFile(host, view, param, callback);
    }

    public static void getPreviewUrl(EJSHost host,
                                     WebView view,
                                     JSONObject param,
                                     Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // optString returns an empty string for a missing key, so "previewUrl" is always in the
        // result, possibly empty.
        map.put("previewUrl", AppSession.getInstance().getUserInfo().optString("previewurl"));
        String previebnwurl = AppSession.getInstance().getUserInfo().optString("previebnwurl");
        String repalceurl = AppSession.getInstance().getUserInfo().optString("repalceurl");
        // Unlike previewUrl, these two keys are added only when non-empty, so the page sees them
        // missing rather than blank.
        if (!TextUtils.isEmpty(previebnwurl)) {
            map.put("previebnwurl", previebnwurl);
        }
        if (!TextUtils.isEmpty(repalceurl)) {
            map.put("repalceurl", repalceurl);
        }
        callback.applySuccess(map);
    }

    public static void goSearch(EJSHost host,
                                WebView view,
                                JSONObject param,
                                Callback callback) {
        try {
            //使用本地搜索页面
            param.putOpt("className", CommonSearchActivity.class.getName());
        } catch (JSONException e) {
            // If the put fails, the error is only printed and openLocal still runs with the param
            // as it was.
            e.printStackTrace();
        }
        PageApi.openLocal(host, view, param, callback);
    }

    @Deprecated
    public static void openFile(EJSHost host,
                                WebView view,
                                JSONObject param,
                                Callback callback) {
        IOApi.openFile(host, view, param, callback);
    }

    /**
     * Key under which scan stores its needResult flag in the controller's extras map.
     */
    public static final String PARAM_KEY_SCAN_NEEDRESULT = "ejs.util.scan#needResult";

    public static void scan(EJSHost host,
                            WebView view,
                            JSONObject param,
                            Callback callback) {
        String showHistory = param.optString("showHistory");
        // optInt also accepts numeric strings, so "1" and 1 both give true; 0, 2 or a non-number
        // give false, and a missing key gives true.
        boolean needResult = 1 == param.optInt("needResult", 1);
        //key：PARAM_KEY_SCAN_NEEDRESULT value：是否需要返回结果
        host.getController().extras.put(PARAM_KEY_SCAN_NEEDRESULT, needResult);
        Fragment fragment = host.getNavBar().getFragment();
        // Without a fragment the method returns without calling the callback, so the page gets
        // neither success nor failure.
        if (null != fragment) {
            host.getController().putPageParam("OnScanCode", callback.getPort());
            ScanCaptureActivity.go(fragment, showHistory);
        }
    }

    @Deprecated
    public static void selectFile(EJSHost host,
                                  WebView view,
                                  JSONObject param,
                                  Callback callback) {
        IOApi.selectFile(host, view, param, callback);
    }

    public static void selectImage(EJSHost host,
                                   WebView view,
                                   JSONObject param,
                                   Callback callback) {
        int photoCount = param.optInt("photoCount", 9);
        String showCameraStr = param.optString("showCamera", "0");
        String showGifStr = param.optString("showGif", "0");
        String previewEnabledStr = param.optString("previewEnabled", "1");
        boolean showCamera = "1".equals(showCameraStr);
        boolean showGif = "1".equals(showGifStr);
        boolean previewEnabled = "1".equals(previewEnabledStr);
        String[] dftPhotos = {};
        // A missing or non-array "selectedPhotos" falls back to the empty array, giving an empty
        // preselection.
        String[] selList = JsonUtils.toStringArray(param.optJSONArray("selectedPhotos"), dftPhotos);
        ArrayList<String> selectedPhotos;
        // Copied into an ArrayList because the builder takes an ArrayList, and Arrays.asList alone
        // is a fixed-size view.
        selectedPhotos = new ArrayList<>(Arrays.asList(selList));
        // A count of 0 or a negative value is rejected before any state changes. For example,
        // photoCount 0 fails with the generic request-error text.
        if (photoCount < 1) {
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            // Here the port is stored before the fragment check, so it is set even if the picker
            // never starts.
            host.getController().putPageParam("OnChoosePic", callback.getPort());

            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
            builder.setPhotoCount(photoCount);
            builder.setShowCamera(showCamera);
            builder.setShowGif(showGif);
            builder.setSelected(selectedPhotos);
            builder.setPreviewEnabled(previewEnabled);
            Intent selpic = builder.getIntent(host.getNavBar().getActivity());

            Fragment fragment = host.getNavBar().getFragment();
            if (null != fragment) {
                // Request code 233 is a literal here, while cameraImage and selectVideo pass
                // constants from EJSPageController.
                fragment.startActivityForResult(selpic, 233);
            }
        }
    }

    public static void selectVideo(EJSHost host,
                                   WebView view,
                                   JSONObject param,
                                   Callback callback) {
        int videoCount = param.optInt("videoCount", 1);
        // Same guard as selectImage: videoCount must be at least 1; the default is 1.
        if (videoCount < 1) {
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            Fragment fragment = host.getNavBar().getFragment();
            if (null != fragment) {
                host.getController().putPageParam("OnChoosePic", callback.getPort());
                // Matisse is limited to video MIME types, and the picker is built in steps on one
                // SelectionCreator before forResult launches it.
                SelectionCreator selectionCreator = Matisse.from(fragment)
                        .choose(MimeType.ofVideo());
                selectionCreator.countable(true);
                selectionCreator.showSingleMediaType(false);
                // In-picker recording is turned on and uses the app's file provider authority, so
                // captured files can be shared by content URI.
                selectionCreator.captureStrategy(
                        new CaptureStrategy(true, FileUtil.fileProviderAuthority));
                selectionCreator.capture(true);
                // The user can pick up to videoCount items. For example, videoCount 3 allows three
                // videos.
                selectionCreator.maxSelectable(videoCount);
                selectionCreator.restrictOrientation(1);
                selectionCreator.thumbnailScale(.8f);
                selectionCreator.theme(R.style.Matisse_Dracula);
                selectionCreator.imageEngine(new GlideImageEngine());
                // The result returns to the fragment under REQUEST_CODE_MATISSE, paired with the
                // "OnChoosePic" port stored above.
                selectionCreator.forResult(EJSPageController.REQUEST_CODE_MATISSE);
            }
        }
    }

    public static void prevImage(EJSHost host,
                                 WebView view,
                                 JSONObject param,
                                 Callback callback) {
        int currentItem = param.optInt("index", 0);
        String showDeleteButtonStr = param.optString("showDeleteButton", "0");
        boolean showDeleteButton = "1".equals(showDeleteButtonStr);
        String[] selList = new String[]{};
        // With no "selectedPhotos" array the list is empty, so every non-negative index fails the
        // size check below.
        selList = JsonUtils.toStringArray(param.optJSONArray("selectedPhotos"), selList);
        ArrayList<String> selectedPhotos = new ArrayList<>(Arrays.asList(selList));
        // The index must be below the list size. For example, with 3 photos index 2 opens the last
        // one, and index 3 fails.
        if (currentItem >= selectedPhotos.size()) {
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            host.getController().putPageParam("OnChoosePic", callback.getPort());
            PhotoPreview.PhotoPreviewBuilder builder = PhotoPreview.builder();
            builder.setPhotos(selectedPhotos);
            builder.setCurrentItem(currentItem);
            builder.setShowDeleteButton(showDeleteButton);
            Intent prevIntent = builder.getIntent(host.getNavBar().getActivity());
            Fragment fragment = host.getNavBar().getFragment();
            if (null != fragment) {
                // The preview uses request code 666 but the same "OnChoosePic" page parameter as
                // the pickers.
                fragment.startActivityForResult(prevIntent, 666);
            }
        }
    }

    public static void encrypt(EJSHost host,
                               WebView view,
                               JSONObject param,
                               Callback callback) {
        // Runs only when JSBridge.coreVersion compares at or above "7.3.8"; otherwise the page is
        // told to upgrade.
        if (ValueUtils.compareVersion(JSBridge.coreVersion, "7.3.8") >= 0) {
            String text = param.optString("text");
            String type = param.optString("type");
            SecurityParam securityParam;
            // A non-empty "type" builds a SecurityParam from the request itself. A type that is
            // not a number becomes 0, and missing "keys" gives an empty key array.
            if (!TextUtils.isEmpty(type)) {
                int iType = ValueUtils.toIntOrDefault(type, 0);
                String[] dft = {};
                String[] keys = (param.has("keys")) ? JsonUtils.toStringArray(
                        param.optJSONArray("keys"), dft) : dft;
                securityParam = new SecurityParam(iType, keys);
            } else {
                // With no type, the session-wide security parameters are used instead.
                securityParam = AppSession.getInstance().getSecurityParam();
            }
            Map<String, String> _map = new HashMap<>();
            // The outcome is returned under "text", whether or not encryptIfEnabled changed the
            // input.
            _map.put("text", SecurityUtil.encryptIfEnabled(text, securityParam));
            callback.applySuccess(_map);
        } else {
            callback.applyFail("请升级core组件至7.3.8+");
        }
    }

    public static void decrypt(EJSHost host,
                               WebView view,
                               JSONObject param,
                               Callback callback) {
        // Mirrors encrypt, with the same version gate and parameter choice, but passes the text to
        // decryptIfEnabled.
        if (ValueUtils.compareVersion(JSBridge.coreVersion, "7.3.8") >= 0) {
            String text = param.optString("text");
            String type = param.optString("type");
            SecurityParam securityParam;
            // Giving the same type and keys as the matching encrypt call selects the same
            // SecurityParam construction.
            if (!TextUtils.isEmpty(type)) {
                int iType = ValueUtils.toIntOrDefault(type, 0);
                String[] dft = {};
                String[] keys = (param.has("keys")) ? JsonUtils.toStringArray(
                        param.optJSONArray("keys"), dft) : dft;
                securityParam = new SecurityParam(iType, keys);
            } else {
                securityParam = AppSession.getInstance().getSecurityParam();
            }
            Map<String, String> _map = new HashMap<>();
            _map.put("text", SecurityUtil.decryptIfEnabled(text, securityParam));
            callback.applySuccess(_map);
        } else {
            callback.applyFail("请升级core组件至7.3.8+");
        }
    }

    public static void recognizeQRCode(EJSHost host,
                                       WebView view,
                                       JSONObject param,
                                       Callback callback) {
        String imgPath = param.optString("imgPath");
        String imgBase64 = param.optString("imgBase64");
        String resultImgCorePath;
        // A non-empty "imgPath" takes priority; "imgBase64" is read only when no path is given.
        if (!TextUtils.isEmpty(imgPath)) {
            resultImgCorePath = QrCodeUtil.decodeQrFromPath(imgPath);
        } else if (!TextUtils.isEmpty(imgBase64)) {
            resultImgCorePath = QrCodeUtil.decodeBase64Qr(imgBase64);
        } else {
            // With neither input there is nothing to decode, so the method fails and returns
            // before the result check.
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
            return;
        }
        // An empty decode result is reported as a recognition failure; otherwise the decoded text
        // is returned under "corePath".
        if (TextUtils.isEmpty(resultImgCorePath)) {
            callback.applyFail("二维码识别失败");
        } else {
            Map<String, String> _map = new HashMap<>();
            _map.put("corePath", resultImgCorePath);
            callback.applySuccess(_map);
        }
    }

    public static void createQRCode(EJSHost host,
                                    WebView view,
                                    JSONObject param,
                                    Callback callback) {
        String content = param.optString("qrCodeStr");
        int size = param.optInt("size", 200);
        // Size defaults to 200, and both bounds are inclusive. For example, 150 or 2001 fail,
        // while 200 and 2000 pass.
        if (size > 2000 || size < 200) {
            callback.applyFail("参数异常");
        } else {
            try {
                // The code is square, size by size pixels, and the encoded string is prefixed as a
                // JPEG data URI so the page can use it directly as an image source.
                String qrCodeBase64Str = "data:image/jpeg;base64," + QrCodeUtil.encodeQrString(content, BarcodeFormat.QR_CODE, size, size);
                Map<String, String> _map = new HashMap<>();
                _map.put("img", qrCodeBase64Str);
                callback.applySuccess(_map);
            } catch (WriterException e) {
                e.printStackTrace();
                callback.applyFail("二维码生成失败");
            }
        }
    }

    public static void playVideo(EJSHost host,
                                 WebView view,
                                 JSONObject param,
                                 Callback callback) {
        String url = param.optString("videoUrl");
        if (TextUtils.isEmpty(url)) {
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {

            // The "http" prefix also matches https URLs.
            boolean isOnline = url.startsWith("http");
            if (isOnline) {
                url = Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
            }
            if (!isOnline) {
                File file = new File(url);
                // Only a path that exists gets the file scheme; other non-http strings are parsed
                // as they are.
                if (file.exists()) {
                    url = "file://" + url;
                }
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            host.getNavBar().getActivity().startActivity(intent);
            // Success is reported right after the viewer intent is started, not when playback
            // ends.
            callback.applySuccess();
        }
    }

    public static void invokePluginApi(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        // A callback port that is not a number becomes -1 and is rejected below.
        int port = ValueUtils.toIntOrDefault(callback.getPort(), -1);
        //回调id同时作为页面请求码，需在有效范围内
        if (port < 0 || port >= 65536) {
            callback.applyFail("回调id异常，请确认前端框架版本已升级至7.3.2+");
            return;
        }
        // The numeric port is stored so that a page result with this request code can be matched
        // back to the callback.
        host.getController().putPageParam("OnPageResult", port + "");
        final Map<String, String> intentParams = new HashMap<>();
        intentParams.put("port", callback.getPort());
        intentParams.put("requestcode", port + "");
        JSONObject dataMap = param.optJSONObject("dataMap");
        if (null != dataMap) {
            Iterator<String> it = dataMap.keys();
            // dataMap entries are added after "port" and "requestcode", so a dataMap key of the
            // same name replaces them. Every value is taken as a string through optString.
            while (it.hasNext()) {
                String key = it.next();
                String value = dataMap.optString(key);
                intentParams.put(key, value);
            }
        }

        com.quaralia.plugin.dispatch.PluginRouter.getInstance().callByName(view.getContext(), param.optString("path"),
                intentParams, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject body) {
                        // The plugin's Gson JsonObject is converted to an org.json JSONObject
                        // before it reaches the bridge callback.
                        callback.applySuccess(
                                JsonUtils.toJSONObject(body));
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject body) {
                        // An empty or null plugin message is replaced with a generic API-call
                        // error text.
                        callback.applyFail(
                                TextUtils.isEmpty(msg) ? "API调用异常" : msg);
                    }
                });
    }
}
