package com.quaralia.app.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.contract.DownloadModel;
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
import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.g_2;
import com.liulishuo.okdownload.h_2;
import com.liulishuo.okdownload.i.d.a_2;
import com.liulishuo.okdownload.i.j.b_2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloadPresenter implements MediaView {
    private ProgressView view;
    private PageControl control;
    private DownloadModel args;
    private c_2 task;

    public FileDownloadPresenter(PageControl control, ProgressView view) {
        this.view = view;
        this.control = control;
        args = new DownloadArgs(control.getActivity().getIntent());
        if (args.isPublic()) {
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
    private void startDownload() {
        task.a(new b_2() {
            private long lastSofar;

            @Override
            public void a(@NonNull c_2 task, @NonNull com.liulishuo.okdownload.core.breakpoint.c_2 c, boolean fromBreakpoint,
                          @NonNull com.liulishuo.okdownload.i.j.c.b_2.b_3 model) {
                lastSofar = c.h();
                postProgress(1, c.i(), lastSofar, null);
            }

            @Override
            public void a(@NonNull c_2 task, int blockIndex, long currentOffset, @NonNull g_2 info) {

            }

            @Override
            public void a(@NonNull c_2 task) {

            }

            @Override
            public void a(@NonNull c_2 task, int responseCode, int blockIndex, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void a(@NonNull c_2 task, long currentOffset, @NonNull g_2 info) {
                String speed = info.f();
                postProgress(1, currentOffset, lastSofar, speed);
            }

            @Override
            public void a(@NonNull c_2 task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.a_2 cause, @NonNull g_2 info) {

            }

            @Override
            public void a(@NonNull c_2 task, @NonNull a_2 cause, @Nullable Exception e, @NonNull g_2 info) {
                task.a((Object) null);
                if (cause == a_2.COMPLETED) {
                    if (task.g() != null && task.g().exists()) {
                        postProgress(3, 0, 0, null);
                        if (args != null && args.isRequired()) {
                            //不能打开时提示
                            boolean b = FileUtil.openFile(control.getActivity(), task.g());
                            if (!b) {
                                control.toast(control.getContext().getString(R.string.file_open_fail));
                            }
                        }
                    } else {
                        postProgress(0, 0, 0, null);
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                } else if (cause == a_2.CANCELED) {
                    postProgress(2, 0, 0, null);
                } else {
                    postProgress(0, 0, 0, null);
                    if (control != null) {
                        control.toast(control.getContext().getString(R.string.download_error));
                    }
                }
            }

            @Override
            public void b(@NonNull c_2 task, int blockIndex, @NonNull Map<String, List<String>> responseHeaderFields) {

            }
        });
    }

    @Override
    public void prepare() {
        if (task.g() != null && task.g().exists()) {
            boolean b = FileUtil.openFile(control.getActivity(), task.g());
            if (!b) {
                control.toast(control.getContext().getString(R.string.file_open_fail));
            }
        } else {
            control.toast(control.getContext().getString(R.string.file_not_found));
        }
    }

    @Override
    public void pause() {
        view.showPaused();
        if (task != null) {
            task.f();
        }
    }

    @Override
    public void start() {
        view.showFileInfo(args.getLabel(), null);
        buildTask();
        refreshState();
        if (args.isLocked()) {//是否自动下载
            view.showDownloading();
            startDownload();
        }
    }

    @Override
    public void stop() {
        view.showDownloading();
        startDownload();
    }

    private void buildTask() {
        Map<String, List<String>> header = new HashMap<String, List<String>>();
        List<String> cookies = new ArrayList<String>();
        cookies.add(ApiClient.getAuthorization());
        header.put("Authorization", cookies);

        String parentPath = PathUtil.getDirPath(args.getName());
        String path = parentPath + args.getIcon();
        c_2.a_2 builder = new c_2.a_2(args.getUrl(), path, args.getLabel());
        builder.c(150);
        builder.b(!args.isShared());
        builder.a(header);
        task = builder.a();

    }

    /**
     * 跳出预览
     */
    private void openPreview() {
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
            params.put("pageurl", args.getDescription());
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
        h_2.a_2 status = h_2.b(task);
        if (status == h_2.a_2.COMPLETED) {
            //文件已下载过
            view.showCompleted();
            if (task.g() != null) {
                view.showFileInfo(args.getLabel(), FileUtil.formatSize(task.g().length()));
            }
        } else {
            //文件下载中途退出了
            com.liulishuo.okdownload.core.breakpoint.c_2 info = h_2.a(task);
            if (info != null) {
                view.showProgress(info.i(), info.h(), null);
                view.showPaused();
            }
        }
    }

    /**
     * 进度条经过的字节数和任务总字节数，以及文件的状态
     */
    private void postProgress(int state, long sofarBytes, long totalBytes, String speed) {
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
