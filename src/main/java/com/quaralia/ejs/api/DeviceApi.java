/*
 * Exposes device facts and device actions to web pages. The facts cover device, screen, network
 * and vendor info; the actions cover sharing, SMS and calls, orientation, sound, vibration, shake
 * detection, screenshot blocking, zoom controls, keyboard hiding and runtime permissions. Most
 * methods take the activity or context from host.getNavBar(), hand the work to helpers such as
 * KeyboardUtil, PermissionUtil and ShakeManager, and then answer through the Callback. sendTo and
 * requestPermissions run on a new thread, and closeInputKeyboard waits 200 ms on the WebView.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.shake.OnShakeListener;
import com.quaralia.core.shake.ShakeManager;
import com.quaralia.core.support.DateUtils;
import com.quaralia.core.support.PathUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ui.util.phone.PhoneCallUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实现JS Bridge for 设备 相关能力接口
 */

public class DeviceApi implements IBridgeImpl {
    public static String RegisterName = "device";

    public static void getDeviceInfo(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceName", Build.MANUFACTURER);
        map.put("osType", "android");
        // Build.VERSION.SDK is the platform API level given as a string.
        map.put("osVersion", Build.VERSION.SDK);
        String deviceId = KeyboardUtil.getDeviceId(host.getNavBar().getActivity());
        map.put("deviceID", deviceId);
        callback.applySuccess(map);
    }

    public static void getScreenInfo(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Point point = KeyboardUtil.getScreenSize(host.getNavBar().getActivity());
        Map retData = new HashMap();
        // Size is formatted as x*y, so a point of 1080 by 1920 gives "1080*1920".
        retData.put("pixel", point.x + "*" + point.y);
        callback.applySuccess(retData);
    }

    public static void sendTo(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        final String url = jsonObject.optString("url");
        final String imgBase64 = jsonObject.optString("imgBase64");
        final String imgUrl = jsonObject.optString("imgURL");
        final String sdPath = jsonObject.optString("sdPath");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The text is the title alone, or title, newline and url when a url is given; the
                // type starts as text/plain.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                if (!TextUtils.isEmpty(url)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
                }
                shareIntent.setType("text/plain");
                if (!TextUtils.isEmpty(imgBase64)) {
                    try {
                        String filePath = PathUtil.getImageDirectory() + DateUtils.formatDate(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        FileUtil.saveBase64ToFile(imgBase64, filePath);
                        Uri imageUri = FileUtil.getFileUri(new File(filePath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An sdPath file is also attached as the stream, replacing any base64 image, while
                // the type is left as set above.
                if (!TextUtils.isEmpty(sdPath)) {
                    File sdFile = new File(sdPath);
                    // Files inside the app's own data directory are refused with a fixed message,
                    // and no chooser is shown.
                    if (isInAppDataDir(host.getNavBar().getContext(), sdFile)) {
                        callback.applyFail("\u53c2\u6570\u4e0d\u5408\u6cd5");
                        return;
                    }
                    Uri imageUri = FileUtil.getFileUri(sdFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }

                // Success means the chooser was launched, not that the user picked a target.
                host.getNavBar().getContext().startActivity(Intent.createChooser(shareIntent, host.getNavBar().getContext().getString(R.string.send)));
                callback.applySuccess();
            }
        });
        thread.start();
    }

    private static boolean isInAppDataDir(Context context, File file) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison. The
            // separator suffix keeps a sibling directory from matching: with dataDir /data/data/x,
            // /data/data/x/files/a is inside while /data/data/x2/a is not. If either path cannot
            // be resolved, the file is treated as inside.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public static void sendMsg(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        String number = jsonObject.optString("phoneNum");
        String content = jsonObject.optString("message");
        // Number and message pass straight to the helper; success means only that the helper was
        // invoked.
        KeyboardUtil.sendMsg(host.getNavBar().getActivity(), number, content);
        callback.applySuccess();
    }

    public static void callPhone(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        String number = jsonObject.optString("phoneNum");
        // The number is passed to the call helper as given, and success is reported right after.
        PhoneCallUtil.call(host.getNavBar().getActivity(), number);
        callback.applySuccess();
    }

    public static void setOrientation(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        // Defaults to portrait. Values from SCREEN_ORIENTATION_UNSPECIFIED (-1) to
        // SCREEN_ORIENTATION_LOCKED (14) are accepted, so 0 or 1 pass while 15 fails.
        int orientation = jsonObject.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && orientation <= ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            host.getNavBar().getActivity().setRequestedOrientation(orientation);
            callback.applySuccess();
        } else {
            callback.applyFail("orientation\u503c\u8d85\u51fa\u8303\u56f4\uff0c\u8bf7\u8bbe\u7f6e-1\u523014");
        }
    }

    public static void getNetWorkInfo(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("netWorkType", KeyboardUtil.getNetWorkType(host.getNavBar().getActivity()));
        callback.applySuccess(map);

    }

    public static void beep(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        try {
            // Each call builds a new SoundPool. Playback starts in the load listener only when
            // status is 0, at full volume on both channels, priority 0, no loop and normal rate.
            SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
            sp.load(view.getContext().getAssets().openFd("audio/NewMsg.mp3"), 1);
            // Success is reported once loading starts, before any sound plays; a missing asset
            // makes openFd throw, and the call fails.
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public static void shakeDisable(final EJSHost host, final WebView view,
                                    JSONObject jsonObject, final Callback callback) {
        // Stopping the manager ends the repeated answers that shakeEnable set up.
        ShakeManager.getInstance().stop();
        callback.applySuccess();
    }

    public static void shakeEnable(final EJSHost host, final WebView view,
                                   JSONObject jsonObject, final Callback callback) {
        // Init, listener and start are redone on every call; each detected shake calls
        // applySuccess again on the same callback.
        ShakeManager.getInstance().init(view.getContext());
        ShakeManager.getInstance().setOnShakeListener(new OnShakeListener() {
            @Override
            public void onShake() {
                callback.applySuccess();
            }
        });
        ShakeManager.getInstance().start();
    }

    public static void vibrate(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        // Duration is in milliseconds, 200 when absent; success is still reported when no vibrator
        // service exists.
        long duration = jsonObject.optLong("duration", 200);
        Vibrator vibrator = (Vibrator) host.getNavBar().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
        callback.applySuccess();
    }

    public static void isEnableShot(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        String isEnable = jsonObject.optString("isEnableShot");
        // Screenshots are blocked unless isEnableShot is exactly "1", so a missing key and "0"
        // both set FLAG_SECURE.
        if (!TextUtils.equals(isEnable, "1")) {
            host.getNavBar().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            host.getNavBar().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        callback.applySuccess();
    }

    public static void getMacAddress(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("macAddress", KeyboardUtil.getMacAddress());
        callback.applySuccess(map);
    }

    public static void isTablet(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // The boolean is sent as 1 or 0, the same form checkPermissions uses.
        map.put("isTablet", KeyboardUtil.isTablet(host.getNavBar().getActivity()) ? 1 : 0);
        callback.applySuccess(map);
    }

    public static void getDeviceId(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", KeyboardUtil.getDeviceId(host.getNavBar().getActivity()));
        callback.applySuccess(map);
    }

    public static void getVendorInfo(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        Map<String, Object> map = new HashMap<>();
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        // uaInfo reads "android <manufacturer> <model>"; the other entries repeat the values of
        // getScreenInfo, getDeviceId and getNetWorkInfo.
        map.put("uaInfo", "android" + " " + device);
        Point point = KeyboardUtil.getScreenSize(host.getNavBar().getActivity());
        map.put("pixel", point.x + "*" + point.y);
        String deviceId = KeyboardUtil.getDeviceId(host.getNavBar().getActivity());
        map.put("deviceId", deviceId);
        map.put("netWorkType", KeyboardUtil.getNetWorkType(host.getNavBar().getActivity()));
        callback.applySuccess(map);
    }

    public static void closeInputKeyboard(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        // Waits 200 ms on the WebView's message queue before hiding the keyboard, and reports
        // success only after that.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboard(host.getNavBar().getActivity());
                callback.applySuccess();
            }
        }, 200);
    }

    public static void setZoomControl(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        String isShow = jsonObject.optString("isShow");
        // Zoom controls show only for the string "1"; any other value, or a missing one, hides
        // them.
        view.getSettings().setDisplayZoomControls("1".equals(isShow));
        callback.applySuccess();
    }

    public static void checkPermissions(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        // A missing permissionsType reads as 0; a type the helper rejects with
        // IllegalArgumentException fails the call with the exception text.
        int permissionsType = jsonObject.optInt("permissionsType");
        try {
            boolean result = PermissionUtil.checkPermission(host.getNavBar().getContext(), permissionsType);
            Map<String, Object> map = new HashMap<>();
            map.put("permissionGranted", result ? 1 : 0);
            callback.applySuccess(map);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public static void goAppSetting(final EJSHost host, final WebView view, JSONObject jsonObject, final Callback callback) {
        // Opens the app's settings screen and reports success at once, without seeing what the
        // user changes there.
        PermissionUtil.openAppSettings(host.getNavBar().getActivity());
        callback.applySuccess();
    }

    public static void requestPermissions(final EJSHost host, final WebView view,
                                          JSONObject jsonObject, final Callback callback) {
        final int permissionsType = jsonObject.optInt("permissionsType");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The type and the callback's port are stored on the page controller before
                    // the request is made; this method itself sends no success, only a failure for
                    // a rejected type.
                    host.getController().setPermissionRequestCode(permissionsType);
                    host.getController().putPageParam("OnRequestPermissions", callback.getPort());
                    PermissionUtil.requestPermission(host.getNavBar().getActivity(), permissionsType, EJSPageController.REQUEST_CODE_PERMISSION);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }
            }
        });
        thread.start();
    }
}
