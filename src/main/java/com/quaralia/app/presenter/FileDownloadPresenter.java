/*
 * Drives a single file download page. Download arguments come from the launching intent, and
 * start() builds an okdownload task from them, shows any earlier finished or partial state, and
 * enqueues the task when auto start is set. Listener callbacks are turned into EventBus messages
 * through postProgress, while the user-facing methods switch the ProgressView between downloading,
 * stopped and completed. The task field is shared by every method and exists only after start()
 * has run buildTask, so openFile and startDownload assume start() came first. Previewable
 * downloads also get a nav bar text that routes a preview URL through the plugin router.
 */
package com.quaralia.app.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.c.LinkInfo;
import com.quaralia.app.c.MediaView;
import com.quaralia.app.c.ProgressView;
import com.quaralia.app.home.DownloadArgs;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.PathUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloadPresenter implements MediaView {
    private ProgressView view;
    private PageControl control;
    private LinkInfo args;
    private DownloadTask task;

    public FileDownloadPresenter(PageControl control, ProgressView view) {
        this.view = view;
        this.control = control;
        // Arguments are read once from the activity's intent; every later method takes the label,
        // URL, file name and flags from this object.
        args = new DownloadArgs(control.getActivity().getIntent());
        // Only previewable downloads get the first right-hand nav bar text set up with the preview
        // label and a click handler that calls openPreview.
        if (args.isPreviewable()) {
            control.getNbView().getViews().rightTexts[0].setText(control.getContext().getString(R.string.download_preview));
            control.getNbView().getViews().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview();
                }
            });
            control.getNbView().getViews().rightTexts[0].setVisibility(View.GONE);
        }
    }

    /**
     * 下载任务
     */
    private void enqueueDownload() {
        // Each call enqueues the task object built in start(), so buildTask must have run; the
        // anonymous listener keeps its own totalLength between callbacks.
        task.enqueue(new DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.breakpoint.BreakpointInfo c, boolean fromBreakpoint,
                          @NonNull com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The total is stored because later progress callbacks report only the current
                // offset; on a resumed breakpoint the first event already shows the saved offset,
                // e.g. 4096 of 10240 bytes.
                totalLength = c.getTotalLength();
                postProgress(1, c.getTotalOffset(), totalLength, null);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentOffset, @NonNull SpeedCalculator info) {

            }

            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int responseCode, int blockIndex, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator info) {
                // Updates arrive at most every 150 ms, as set in buildTask, and each one posts
                // state 1 with the offset, the stored total and the speed text.
                String speed = info.speed();
                postProgress(1, currentOffset, totalLength, speed);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo cause, @NonNull SpeedCalculator info) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull SpeedCalculator info) {
                task.setTag(null);
                // End causes map to states: a completed task whose file is on disk posts 3, a
                // completed task whose file is missing posts 0 with an error toast, a cancel posts
                // 2, and any other cause posts 0.
                if (cause == EndCause.COMPLETED) {
                    if (task.getFile() != null && task.getFile().exists()) {
                        postProgress(3, 0, 0, null);
                        // Opening is attempted only when the arguments ask for it, and a false
                        // result from FileUtil.openFile produces a toast.
                        if (args != null && args.isOpenAfterComplete()) {
                            //不能打开时提示
                            boolean b = FileUtil.openFile(control.getActivity(), task.getFile());
                            if (!b) {
                                control.toast(control.getContext().getString(R.string.file_open_fail));
                            }
                        }
                    } else {
                        postProgress(0, 0, 0, null);
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                } else if (cause == EndCause.CANCELED) {
                    postProgress(2, 0, 0, null);
                } else {
                    postProgress(0, 0, 0, null);
                    if (control != null) {
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> responseHeaderFields) {

            }
        });
    }

    @Override
    public void openFile() {
        // Relies on the task from start(); a missing or deleted target file gives a not-found
        // toast instead of an open attempt.
        if (task.getFile() != null && task.getFile().exists()) {
            boolean b = FileUtil.openFile(control.getActivity(), task.getFile());
            if (!b) {
                control.toast(control.getContext().getString(R.string.file_open_fail));
            }
        } else {
            control.toast(control.getContext().getString(R.string.file_not_found));
        }
    }

    @Override
    public void cancelDownload() {
        // The view is set to stopped before the cancel, and the listener's taskEnd later posts
        // state 2 for it.
        view.showStopped();
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void start() {
        // The size is left null here; refreshState fills it in when the file is already complete.
        view.showFileInfo(args.getLabel(), null);
        // The task is built first and its status queried next, because refreshState reads the
        // task's file and breakpoint info.
        buildTask();
        refreshState();
        if (args.isAutoStart()) {//是否自动下载
            view.showDownloading();
            enqueueDownload();
        }
    }

    @Override
    public void startDownload() {
        view.showDownloading();
        enqueueDownload();
    }

    private void buildTask() {
        Map<String, List<String>> header = new HashMap<String, List<String>>();
        List<String> cookies = new ArrayList<String>();
        // The header value is a list because okdownload takes each header field as a list of
        // values; it is attached only when ApiClient reports the URL as its own server, so other
        // hosts get no Authorization header.
        cookies.add(ApiClient.getAuthorization());
        if (ApiClient.isOwnServer(args.getUrl())) {
            header.put("Authorization", cookies);
        }

        String parentPath = PathUtil.getDirPath(args.getDirType());
        // The directory path and file name are joined without adding a separator, so the path from
        // PathUtil is used exactly as returned.
        String path = parentPath + args.getFileName();
        DownloadTask.Builder builder = new DownloadTask.Builder(args.getUrl(), new File(path));
        builder.setMinIntervalMillisCallbackProcess(150);
        // Unless a re-download is asked for, a file this task already completed is passed over
        // without fetching it again.
        builder.setPassIfAlreadyCompleted(!args.isRedownload());
        builder.setHeaderMapFields(header);
        task = builder.build();

    }

    /**
     * 跳出预览
     */
    private void openPreview() {
        // The extension keeps its dot and is lower-cased, e.g. the label Report.PDF gives .pdf; a
        // label with no dot, or one ending in a dot, gives an empty type and the unable-to-preview
        // toast.
        String label = args.getLabel();
        String labelType = "";
        if (label.contains(".") && !label.endsWith(".")) {
            labelType = label.substring(label.lastIndexOf("."), label.length()).toLowerCase();
        }
        boolean isViewable = false;
        if (!TextUtils.isEmpty(labelType)) {
            if ("".contains(labelType)) {
                isViewable = true;
            }
        }
        if (isViewable) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageurl", args.getPreviewUrl());
            // The preview page is opened by name through the plugin router, with the preview URL
            // under pageurl; only a failure is handled, by toasting its message.
            PluginRouter.getInstance().callByName(control.getContext(), "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {

                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject object) {
                    control.toast(msg);
                }
            });
        } else {
            control.toast(control.getContext().getString(R.string.download_preview_unable));
        }
    }

    private void refreshState() {
        // A completed status shows the finished state with the file's formatted size; otherwise
        // saved breakpoint info, if any, restores a partial bar, e.g. 512 of 2048 bytes, in the
        // stopped state.
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            //文件已下载过
            view.showCompleted();
            if (task.getFile() != null) {
                view.showFileInfo(args.getLabel(), FileUtil.formatSize(task.getFile().length()));
            }
        } else {
            //文件下载中途退出了
            com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            if (info != null) {
                view.updateProgress(info.getTotalOffset(), info.getTotalLength(), null);
                view.showStopped();
            }
        }
    }

    /**
     * 进度条经过的字节数和任务总字节数，以及文件的状态
     */
    private void postProgress(int state, long sofarBytes, long totalBytes, String speed) {
        // Each event carries the state and the download URL, so subscribers can tell which
        // download it belongs to; offset, total and speed are added only for state 1.
        MessageEvent event = new MessageEvent(4101);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("state", state);
        param.put("url", args.getUrl());
        if (state == 1) {
            param.put("sofar", sofarBytes);
            param.put("total", totalBytes);
            param.put("speed", speed);
        }
        event.data = param;
        EventBus.getDefault().post(event);
    }
}
