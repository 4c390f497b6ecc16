/*
 * Captures a web view's content and stores it as a JPEG in the gallery, reporting the outcome
 * through a bridge callback. A single shared helper is configured by init(), which records the
 * view, target folder and file name, a mode string, the context, the callback and the activity
 * current at that moment. startCapture() then builds a ScreenshotTask whose listener hands the
 * finished bitmap to saveToGallery(), which writes the file, registers it with the media store and
 * returns its path. All state lives in fields of the shared instance, so init() must run before
 * each startCapture(), and a second capture started before the first ends overwrites the first
 * one's settings.
 */
package com.quaralia.ejs.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ejs.listener.AbstractViewListener;
import com.quaralia.ejs.listener.ViewListener;
import com.quaralia.ejs.screenshot.core.ScreenshotTask;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能:截屏辅助类
 */

public class ScreenshotHelper {

    private static ScreenshotHelper instance;

    private String savePath = "";     //目录路径
    private String type;             //处理方式
    private String fileName;         //文件名
    private WebView webView;          //当前引用网页视图控制对象
    private Bitmap screenshotBitmap;
    private Context context;         //上下文
    private Activity activity;
    private Callback callback;       //回调对象

    private ScreenshotTask task = null;

    /**
     * Creates the shared helper on first use. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ScreenshotHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenshotHelper.class) {
                if (instance == null) {
                    instance = new ScreenshotHelper();
                }
            }
        }
        return instance;
    }

    public ScreenshotHelper init(WebView webView, String savePath, String type, String fileName, Context context, Callback callback) {
        this.context = context;
        this.type = type;
        this.webView = webView;
        this.callback = callback;
        this.savePath = savePath;
        this.fileName = fileName;
        // The activity is read now rather than at capture time, and addOverlay() later attaches
        // its cover view to it.
        activity = AppContextHolder.getInstance().getCurrentActivity();
        return this;
    }

    /**
     * 获得屏幕截图
     */
    public void startCapture() {
        //不自动保存
        if (!TextUtils.equals(type, "1")) {
            // Any mode other than "1", including null, takes this branch. The task is not told to
            // save the file itself, so the file is written only by saveToGallery().
            ScreenshotTask.Builder builder = new ScreenshotTask.Builder(this.context);
            builder.setWebView(webView);
            builder.setListener(new AbstractViewListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, boolean isLongImage) {
                    screenshotBitmap = bitmap;
                    saveToGallery();
                    // The listener reads the task field, which build() assigns at the end of this
                    // branch before start() is called.
                    task.release();
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.applyFail("截图失败");
                    }
                    task.release();
                }
            });
            task = builder.build();

        } else {
            //自动保存
            ToastUtil.showShort(this.context, "正在处理，请稍等...");

            // In mode "1" the task is also given the full target path and told to save
            // automatically. The image still goes through saveToGallery(), which writes to that
            // same path.
            ScreenshotTask.Builder builder = new ScreenshotTask.Builder(this.context);
            builder.setWebView(webView);
            builder.setAutoSave(true);
            File file = new File(savePath, fileName);
            builder.setSavePath(file.getAbsolutePath());
            builder.setListener(new ViewListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onImageLoaded(Bitmap bitmap, boolean isLongImage) {
                    screenshotBitmap = bitmap;
                    task.release();
                    saveToGallery();
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.applyFail("截图失败");
                    }
                    task.release();
                }
            });
            task = builder.build();
        }

        // start() runs only when the builder returned a task.
        if (task != null) {
            task.start();
        }
    }


    /**
     * 功能: 截屏保存到相册
     */
    private void saveToGallery() {
        File destFile = null;
        //处理方式为隐藏
        if (type.equals("0")) {
            // In mode "0" a white cover is placed over the screen for 300 ms while the file is
            // written.
            addOverlay();
        }

        destFile = new File(savePath, this.fileName);
        if (screenshotBitmap != null) {
            try {
                // The capture is redrawn onto a canvas filled with white because JPEG has no alpha
                // channel, so transparent areas end up white.
                Bitmap bitmap = Bitmap.createBitmap(screenshotBitmap.getWidth(), screenshotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(screenshotBitmap, 0, 0, null);
                OutputStream outputStream = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                try {
                    try {
                        // A missing file here is only logged, so the scan broadcast below is still
                        // sent.
                        MediaStore.Images.Media.insertImage(this.context.getContentResolver(), destFile.getAbsolutePath(), this.fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = FileUtil.getFileUri(destFile);
                    //通知相册更新
                    intent.setData(uri);
                    this.context.sendBroadcast(intent);
                } catch (Exception e) {
                    callback.applyFail("创建失败");
                }
            } catch (IOException e) {
                // A failed write reports "创建失败" and returns before any success is sent.
                callback.applyFail("创建失败");
                return;
            }

            // From here on savePath holds the full file path rather than the folder, which is why
            // the next capture needs a fresh init() call.
            savePath = destFile.getAbsolutePath();
            if (callback != null) {
                Map<String, Object> map = new HashMap<>();
                // The bridge receives the saved file's absolute path under the key "picPath".
                map.put("picPath", savePath);
                callback.applySuccess(map);
            }
        }
    }


    /**
     * Adds a full-size white view to the current activity's content and removes it 300 ms later.
     * The removal is posted to the container the view was added to.
     */
    private void addOverlay() {
        final RelativeLayout overlay = new RelativeLayout(context);
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(rllp);
        overlay.setBackgroundColor(0xFFFFFFFF);
        activity.addContentView(overlay, rllp);
        final ViewGroup parent = (ViewGroup) overlay.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(overlay);
            }
        }, 300);
    }

}
