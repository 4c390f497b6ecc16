/*
 * Native handlers behind a web page's "io" calls: each static method reads its options from a JSON
 * object and answers through the supplied Callback, most of them directly with applySuccess or
 * applyFail. The file helpers act on a path taken from the JSON. downloadFile either runs an
 * OkDownload task in the app, restarting it once over a single connection when the server shows no
 * range support, or hands the request to a plugin page. screenShot and selectFile do not answer
 * directly: the first passes the callback to ScreenshotHelper, and the second stores the callback
 * port as a page parameter for the picker's later result.
 */
package com.quaralia.ejs.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.net.ApiClient;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.PathUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.screenshot.ScreenshotHelper;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IOApi implements IBridgeImpl {

    public static String RegisterName = "io";

    public static void downloadFile(EJSHost host, WebView webView, JSONObject jsonObject, final Callback c) {
        final String url = jsonObject.optString("url");
        String fileName = jsonObject.optString("fileName");
        String type = jsonObject.optString("type");
        boolean reDownloaded = "1".equals(jsonObject.optString("reDownloaded"));
        boolean isBackground = "1".equals(jsonObject.optString("isBackground"));
        boolean defaultStart = "1".equals(jsonObject.optString("defaultStart"));
        boolean openAfterComplete = "1".equals(jsonObject.optString("openAfterComplete"));
        if (TextUtils.isEmpty(url)) {
            c.applyFail("地址不能为空");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            c.applyFail("地址有误");
            return;
        }

        if (!TextUtils.isEmpty(fileName)) {
            // Shortens long names but keeps the extension: a name whose last dot sits at index 50
            // keeps its first 40 characters plus ".pdf". Names with no dot (index -1) or a dot at
            // index 40 or less are left whole.
            if (fileName.lastIndexOf(".") > 40) {
                fileName = fileName.substring(0, 40) + fileName.substring(fileName.lastIndexOf("."));
            }
            // A "/" would be read as a path separator under the target directory, so it is swapped
            // for ":".
            fileName = fileName.replace("/", ":");
        }
        if (isBackground) {
            Map<String, List<String>> map = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add(ApiClient.getAuthorization());
            // The Authorization header is sent only to URLs the ApiClient treats as its own
            // server; otherwise the header map stays empty.
            if (ApiClient.isOwnServer(url)) {
                map.put("Authorization", list);
            }
            // The task sits in a one-slot array so the listener below can swap in a rebuilt task.
            // Unless reDownloaded is set, a file that has already completed is accepted instead of
            // fetched again.
            DownloadTask[] tasks = new DownloadTask[]{new DownloadTask.Builder(url, PathUtil.getDirByType(type), fileName).setMinIntervalMillisCallbackProcess(150).setPassIfAlreadyCompleted(!reDownloaded).setHeaderMapFields(map).build()};
            tasks[0].enqueue(new DownloadListener4WithSpeed() {

                @Override
                public void taskStart(@NonNull DownloadTask task) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                    super.connectTrialEnd(task, responseCode, responseHeaderFields);
                    // A task already limited to one connection is the retry, so it is not checked
                    // or cancelled again.
                    if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1) {
                        return;
                    }
                    boolean isSupportRange = false;
                    // The whole-map string test is a cheap pre-check. The header name is then
                    // matched case-insensitively, and a value containing "/" (for example "bytes
                    // 0-0/1234") counts as range support.
                    if (responseHeaderFields.toString().toLowerCase().contains("content-range")) {
                        for (String key : responseHeaderFields.keySet()) {
                            if ("content-range".equalsIgnoreCase(key)) {
                                for (String string : responseHeaderFields.get(key)) {
                                    if (string.contains("/")) {
                                        isSupportRange = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    if (!isSupportRange) {
                        // 不支持RANGE头字段，需重新下载
                        task.setTag("redownload");
                        // The "redownload" tag marks this cancel as deliberate, so taskEnd
                        // restarts the download rather than treating it as a user cancel.
                        task.cancel();
                    }
                }

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {

                }

                @Override
                public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                    // a task replaced by its retry (same id) may still end; only the current one answers
                    if (task != tasks[0]) {
                        return;
                    }
                    // The restart drops the old task's dispatcher entry and stored breakpoint so
                    // the new task begins from byte zero. It then rebuilds the task with one
                    // connection and re-enqueues it with this same listener; no callback is sent
                    // at this point.
                    if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                        OkDownload.with().downloadDispatcher().cancel(task.getId());
                        OkDownload.with().breakpointStore().remove(task.getId());
                        tasks[0] = task.toBuilder().setConnectionCount(1).build();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                        return;
                    } else {
                        // Clears the tag once the task has truly finished, so a later run of the
                        // same task does not inherit it.
                        task.setTag(null);
                    }
                    // On success the page receives the absolute path, or an empty string when the
                    // task has no file, and the file is opened afterwards only if
                    // openAfterComplete was set.
                    if (cause == EndCause.COMPLETED) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("filePath", task.getFile() != null ? task.getFile().getAbsolutePath() : "");
                        c.applySuccess(map);
                        if (openAfterComplete) {
                            FileUtil.openFile(host.getNavBar().getActivity(), task.getFile());
                        }
                    } else if (cause == EndCause.SAME_TASK_BUSY) {
                        // Here tasks[0] is the same task, because the guard above returned for any
                        // other. The partial file is removed and the task is queued again.
                        File file = task.getFile();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        tasks[0].cancel();
                        tasks[0].removeTag();
                        tasks[0].enqueue(this);
                    } else if (cause == EndCause.CANCELED) {
                        // A cancel that was not the range restart only removes the partial file;
                        // neither applySuccess nor applyFail is called.
                        File file = task.getFile();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } else {
                        // Any other end cause fails with the enum constant's name as the message.
                        c.applyFail(cause.toString());
                    }
                }
            });
        } else {
            // Off the background path, the options go to the plugin provider as strings, with each
            // flag turned back into "1" or "0". Success then carries no file path.
            Map<String, String> params = new HashMap<>();
            params.put("method", "goDownloadFile");
            params.put("url", url);
            params.put("filename", fileName);
            params.put("redownload", reDownloaded ? "1" : "0");
            params.put("type", type);
            params.put("autoopen", openAfterComplete ? "1" : "0");
            params.put("autostart", defaultStart ? "1" : "0");

            PluginRouter.getInstance().callByName(webView.getContext(), "workplatform.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    c.applySuccess();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject data) {
                    c.applyFail(errorMessage);
                }
            });
        }
    }

    /**
     * An empty or missing path becomes new File(""), which does not exist, so the call fails. A
     * directory fails the same way, and success depends on whether FileUtil.openFile reports that
     * it could open the file.
     */
    public static void openFile(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String filePath = jsonObject.optString("path");
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            c.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            if (FileUtil.openFile(host.getNavBar().getActivity(), file)) {
                // 成功
                c.applySuccess();
            } else {
                // 失败
                c.applyFail(webView.getContext().getString(R.string.file_open_fail));
            }
        }
    }

    /**
     * Only the source is checked for existence; any IOException from the copy is returned to the
     * page as its message.
     */
    public static void copyFile(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String filePath = jsonObject.optString("path");
        String newFilePath = jsonObject.optString("newPath");
        File file = new File(filePath);
        if (!file.exists()) {
            c.applyFail(webView.getContext().getString(R.string.file_not_found));
        } else {
            try {
                FileUtil.copyFile(filePath, newFilePath);
                c.applySuccess();
            } catch (IOException e) {
                e.printStackTrace();
                c.applyFail(e.getMessage());
            }
        }
    }

    /**
     * The size is the byte count from File.length(), sent as a decimal string.
     */
    public static void getFileSize(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String filePath = jsonObject.optString("path");
        File file = new File(filePath);
        if (!file.exists()) {
            c.applyFail(webView.getContext().getString(R.string.file_not_found));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("size", file.length() + "");
            c.applySuccess(map);
        }
    }

    public static void deleteFile(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String filePath = jsonObject.optString("path");
        // Success is reported without checking whether anything was deleted.
        FileUtil.delete(new File(filePath));
        c.applySuccess();
    }

    public static void renameFile(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String filePath = jsonObject.optString("path");
        String name = jsonObject.optString("newName");
        File file = new File(filePath);
        // A path that does not exist is also not a file, so this fails exactly when the path is
        // missing; an existing directory passes.
        if (!file.exists() && !file.isFile()) {
            c.applyFail(webView.getContext().getString(R.string.file_not_found));
            return;
        }
        // newSuffix is appended exactly as given, so it must include its own dot. With
        // "report.pdf" and newName "q3", no newSuffix gives "q3.pdf" and newSuffix ".txt" gives
        // "q3.txt".
        if (jsonObject.has("newSuffix")) {
            name += jsonObject.optString("newSuffix");
        } else {
            String originalName = file.getName();
            if (originalName.contains(".")) {
                name += originalName.substring(originalName.lastIndexOf("."), originalName.length());
            }
        }
        // The renamed file stays in the original parent directory.
        File newFile = new File(file.getParent(), name);
        if (file.renameTo(newFile)) {
            Map<String, String> map = new HashMap<>();
            map.put("path", newFile.getAbsolutePath());
            c.applySuccess(map);
        } else {
            c.applyFail("重命名失败");
        }
    }

    public static void screenShot(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        // A captureType of 1, or a missing one, gives "1"; any other number gives "0".
        String resultType = String.valueOf(jsonObject.optInt("captureType", 1) == 1 ? 1 : 0);

        String path = PathUtil.getScreenshotPath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds names the image, so each capture writes a new file.
        String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
        //截屏
        ScreenshotHelper screenshotHelper = ScreenshotHelper.getInstance();
        // The helper is a shared instance, so init has to run before startCapture to set this
        // call's target, file name and callback, which the helper uses to answer.
        screenshotHelper.init(webView, path, resultType, filename, host.getNavBar().getContext(), c);
        screenshotHelper.startCapture();
    }

    public static void selectFile(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        // "multi" defaults to 0 when absent and is passed to the picker unchanged.
        int issingle = jsonObject.optInt("multi");
        // FileChoose2Activity 存在时优先使用，否则使用 FileChooseActivity
        Boolean isfullfile = true;
        // The reflective lookup picks FileChoose2Activity when that class can be loaded at
        // runtime; otherwise the simpler picker is used.
        try {
            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
        } catch (ClassNotFoundException e) {
            isfullfile = false;
            e.printStackTrace();
        }
        if (isfullfile) {
            FileChoose2Activity.startFileChooseWithOptions(host.getNavBar().getFragment(), issingle, true, EJSPageController.REQUEST_CODE_CHOOSE_FILE);
        } else {
            FileChooseActivity.startFileChooseFrom(host.getNavBar().getFragment(), EJSPageController.REQUEST_CODE_CHOOSE_FILE);
        }
        // The callback port is saved under "OnChooseFile" so the result that comes back with
        // REQUEST_CODE_CHOOSE_FILE can be delivered later; this method itself sends nothing.
        host.getController().putPageParam("OnChooseFile", c.getPort());
    }
}
