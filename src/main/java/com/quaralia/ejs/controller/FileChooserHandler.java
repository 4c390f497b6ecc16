/*
 * Answers a WebView's file-input requests by offering album, camera or file-browser choices and
 * returning the chosen files as Uris. Both WebView entry points store their callback and pass the
 * accept type to openChooserByType, which either starts one picker directly or shows an action
 * sheet of labels. Pickers start with request codes 8193 (camera), 8194 (album) and 8195 (file).
 * onActivityResult turns their results into paths, checks each file and calls deliverResult, the
 * only place where the stored callbacks are answered and cleared.
 */
package com.quaralia.ejs.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.media.ImageCaptureHelper;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.FileChooseActivity;
import com.quaralia.ui.widget.popup.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * fileChooser 执行或者管理类
 */
public class FileChooserHandler implements com.quaralia.ejs.view.webview.FileChooserHandler {

    /**
     * uri callback
     */
    private ValueCallback<Uri[]> multiUriCallback;

    /**
     * Raw callback from the older single-file entry point; it receives one Uri, or null.
     */
    private ValueCallback singleUriCallback;

    /**
     * 从相机获取图片
     */
    private ImageCaptureHelper picker;

    /**
     * 底部弹出框
     */
    private ActionSheet sheet;

    private EJSHost page;
    /**
     * Resolved once from resources; they serve both as sheet button text and as the keys matched
     * in onItemClick, so the two must stay the same strings.
     */
    private String albumLabel, takePhotoLabel, fileLabel;

    public FileChooserHandler(EJSHost page) {
        this.page = page;
        picker = new ImageCaptureHelper();

        albumLabel = page.getNavBar().getContext().getString(R.string.album);
        takePhotoLabel = page.getNavBar().getContext().getString(R.string.take_photo);
        fileLabel = page.getNavBar().getContext().getString(R.string.file_name);

    }

    @Override
    public void onDestroy() {
        // Only drops the reference; the next showActionSheet builds a new sheet.
        if (sheet!=null) {
            sheet = null;
        }
    }

    public void setMultiUriCallback(ValueCallback<Uri[]> msgCallback) {
        this.multiUriCallback = msgCallback;
    }

    @Nullable
    private Uri[] pathToUris(String path) {
        //文件大小需要限制在50MB
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The limit is 50 MB, i.e. 52,428,800 bytes, and a file of exactly that size
                // passes; an empty path returns null with no toast.
                if (file.length() <= 50 * 1024 * 1024) {
                    return new Uri[]{FileUtil.getFileUri(file)};
                }else {
                    page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.file_too_large));
                }
            }else {
                page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.file_not_found));
            }
        }
        return null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        setSingleUriCallback(uploadMsg);
        openChooserByType(acceptType);
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        setMultiUriCallback(filePathCallback);
        String[] acceptTypes = new String[0];
        // Before API 21 the accept types are not read, so the empty type leads to the
        // album-and-camera sheet.
        if (Build.VERSION.SDK_INT >= 21) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        openChooserByType(acceptTypes.length > 0 ? acceptTypes[0] : "");

    }

    public void setSingleUriCallback(ValueCallback callback) {
        this.singleUriCallback = callback;
    }

    public void openChooserByType(String acceptType) {
        //未设置type
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image" + "_" + "camera";
        } else if ("*/*".equals(acceptType)) {//全部都可以选择,则支持 albumLabel  takePhotoLabel  fileLabel
            acceptType = "image" + "_" + "camera" + "_" + "file";
        } else {
            // For "image/png" the prefix "image" becomes the album label and opens the gallery
            // directly. For "video/mp4" the token "video" matches no label, so a sheet with a lone
            // "video" item is shown, and tapping it delivers null.
            acceptType = acceptType.split("/")[0];
        }
        String[] buttons = acceptType.replace("image", albumLabel).replace("camera", takePhotoLabel).replace("file", fileLabel).split("_");

        if (buttons.length == 1) {
            //直接处理,弹出对应type的chooser
            if (takePhotoLabel.equals(buttons[0])) {

                // Without camera permission, the request is made and the pending callback is
                // answered with null at once, so after granting, the user has to start a new
                // choice.
                if (!PermissionUtil.checkPermission(page.getNavBar().getContext(), PermissionUtil.PERMISSION_CAMERA)) {
                    PermissionUtil.requestPermission(page.getNavBar().getContext(), PermissionUtil.PERMISSION_CAMERA, PermissionUtil.REQUEST_CODE_CAMERA);
                    //权限回调，如果被拒绝，运行此处
                    deliverResult(null);
                    return;
                }
                // 拍照
                picker.takePhoto(page.getNavBar().getFragment(), 8193);
            } else if (albumLabel.equals(buttons[0])) {
                try {
                    // 相册
                    picker.pickPhoto(page.getNavBar().getFragment(), 8194);
                } catch (Exception e) {
                    page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.toast_no_album));
                    deliverResult(null);
                }
            } else if (fileLabel.equals(buttons[0])) {
                //文件选择，支持多选
                try {
                    // Uses FileChoose2Activity when that class can be loaded, otherwise falls back
                    // to FileChooseActivity; both report back under 8195.
                    Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                    FileChoose2Activity.startFileChooseFrom(page, 8195);
                } catch (ClassNotFoundException cnf) {
                    FileChooseActivity.startFileChooseFrom(page, 8195);
                    cnf.printStackTrace();
                }

            } else {
                showActionSheet(buttons);
            }
        } else {
            showActionSheet(buttons);
        }
    }

    /**
     * Answers whichever callback is pending and clears it, so a second call for the same request
     * does nothing; the single callback gets the first Uri, or null when the array is null or
     * empty.
     */
    public void deliverResult(Uri[] uris) {
        if (multiUriCallback != null) {
            multiUriCallback.onReceiveValue(uris);
            multiUriCallback = null;
        }
        if (singleUriCallback != null) {
            singleUriCallback.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
            singleUriCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8193) {
                // The photo path arrives through the helper's callback after compression and is
                // then size-checked like any other file.
                picker.compressCapture(new ImageCaptureHelper.ImageCallback() {
                    @Override
                    public void onResult(String src) {
                        deliverResult(pathToUris(src));
                    }
                });
            } else if (requestCode == 8194) {

                // The gallery result in data is compressed by the helper before its path is
                // checked.
                picker.compressFromIntent(page.getNavBar().getActivity(), data, new ImageCaptureHelper.ImageCallback() {
                    @Override
                    public void onResult(String path) {
                        deliverResult(pathToUris(path));
                    }
                });

            } else if (requestCode == 8195) {

                String pathList = FileUtil.getPathFromResult(page.getNavBar().getActivity(),data);
                try {
                    // The file pickers may return a JSON array of paths or a single path; an array
                    // goes through listToUris and anything else through pathToUris.
                    if (new JsonParser().parse(pathList).isJsonArray()) {

                        List<String> list = new Gson().fromJson(new JsonParser().parse(pathList), new TypeToken<List<String>>(){}.getType());
                        deliverResult(listToUris(list));
                    } else {
                        deliverResult(pathToUris(pathList));
                    }
                }catch (Exception e){
                    // When the text can't be parsed as JSON, non-blank text is treated as one
                    // path.
                    if(!TextUtils.isEmpty(pathList.trim())){
                        deliverResult(pathToUris(pathList));
                    }
                }
            }
        } else {
            // A cancelled or failed result answers with null, whatever the request code.
            deliverResult(null);
        }
    }

    private ActionSheet. ItemClickListener showItemClickListener = new ActionSheet.ItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Items are identified by their text, so a label matching none of the three falls to
            // the last branch and answers null.
            String title = ((TextView) view).getText().toString();
            //根据返回的按钮的文字进行判定
            if (albumLabel.equals(title)) {

                try {
                    picker.pickPhoto(page.getNavBar().getFragment(), 8194);
                } catch (Exception e) {
                    page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.toast_no_album));
                    deliverResult(null);
                }
            } else if (takePhotoLabel.equals(title)) {

                if (!PermissionUtil.checkPermission(page.getNavBar().getContext(), PermissionUtil.PERMISSION_CAMERA)) {
                    PermissionUtil.requestPermission(page.getNavBar().getContext(), PermissionUtil.PERMISSION_CAMERA, PermissionUtil.REQUEST_CODE_CAMERA);
                    //权限回调，如果被拒绝，运行此处
                    deliverResult(null);
                    return;
                }
                picker.takePhoto(page.getNavBar().getFragment(), 8193);
            } else if (fileLabel.equals(title)) {
                try {
                    Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                    FileChoose2Activity.startFileChooseFrom(page, 8195);
                } catch (ClassNotFoundException cnf) {
                    FileChooseActivity.startFileChooseFrom(page, 8195);
                    cnf.printStackTrace();
                }
            } else {
                deliverResult(null);
            }
        }
    };

    public void showActionSheet(String[] buttons) {
        // A null array or an empty first label falls back to camera and album.
        if (buttons == null || TextUtils.isEmpty(buttons[0])) {
            buttons = new String[]{takePhotoLabel, albumLabel};
        }
        // The sheet and its listeners are built once and reused; later calls only replace the
        // items.
        if(sheet == null ){
            sheet = new ActionSheet(page.getNavBar().getActivity());
            sheet.setItemClickListener(showItemClickListener);
            sheet.setDismissListener(new ActionSheet.DismissListener() {
                @Override
                public  void onDismiss(boolean isCancel){
                    //取消选择时,注意给Html返回null
                    if(isCancel){
                        // Only dismissals flagged as cancel answer null here; item clicks answer
                        // through their own branches.
                        deliverResult(null);
                    }
                }
            });
        }
        sheet.showItems(buttons);
        sheet.showSheet();
    }

    /**
     * list转换为uris,遇到不存在或过大的文件时提示并提前返回
     */
    private Uri[] listToUris(List<String> pathList) {

        // Arrays.copyOf trims to the count accepted, e.g. [a.jpg (1 MB), "", b.mp4 (80 MB), c.jpg]
        // skips the empty path, stops at b.mp4 and yields only a.jpg's Uri, without ever checking
        // c.jpg.
        Uri[] uris = new Uri[pathList.size()];
        int count = 0;

        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.length() <= 50 * 1024 * 1024) {
                        uris[count++]=FileUtil.getFileUri(file);
                    }else {
                        page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.file_too_large));
                        return Arrays.copyOf(uris, count);
                    }
                }else {
                    page.getNavBar().toast(page.getNavBar().getContext().getString(R.string.file_not_found));
                    return Arrays.copyOf(uris, count);
                }
            }
        }

        return Arrays.copyOf(uris, count);
    }

}
