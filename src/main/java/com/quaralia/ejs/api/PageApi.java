/*
 * Static bridge handlers for page navigation: closing one or several activities, optionally
 * returning result data; opening another web page in EJSWebLoader or a native activity by class
 * name; reloading the web view; and setting a title-bar error indicator. Both open handlers parse
 * the callback port as an int and use it as the request code for startActivityForResult on the
 * host's fragment. They then record the port under OnPageResult in the page controller. When the
 * host has no fragment, nothing is started or recorded.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.component.media.ShootActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageApi implements IBridgeImpl {

    public static String RegisterName = "page";

    public PageApi() {
    }

    /**
     * 关闭当前页面
     *
     * @param data     参数名：map, popPageNumber, resultData
     * @param callback 成功失败回调方法
     */
    public static void close(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        // popPageNumber defaults to 1, and zero or negative values also take the single-page
        // branch.
        int popPageNumber = data.has("popPageNumber") ? data.optInt("popPageNumber", 1) : 1;
        if (popPageNumber > 1) {
            List<Activity> activities = FrmApplication.getInstance().getActivityList();
            Activity[] activities_close = new Activity[popPageNumber];
            if (null != activities) {
                // Entries are taken from the end of the list, and the guard i < size - 1 never
                // takes index 0. For example, with 3 activities and popPageNumber 5, indexes 2 and
                // 1 are finished, index 0 survives, and the unfilled slots stay null and are
                // skipped below.
                for (int i = 0; i < popPageNumber; i++) {
                    if (i < activities.size() - 1) {
                        activities_close[i] = activities.get(activities.size() - i - 1);
                    }
                }
            }
            for (Activity activity : activities_close) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            String resultData = data.optString("resultData"); //返回数据

            // Without resultData the activity simply finishes. Otherwise RESULT_OK and a
            // "resultData" extra are set before finishing, so the opener receives the string.
            if (TextUtils.isEmpty(resultData)) {
                host.getNavBar().getActivity().finish();
            } else {
                Intent intent2 = new Intent();
                intent2.putExtra("resultData", resultData);
                host.getNavBar().getActivity().setResult(Activity.RESULT_OK, intent2);
                host.getNavBar().getActivity().finish();
            }
        }
    }

    /**
     * 打开页面
     *
     * @param data     参数名：map, pageUrl, pageStyle, orientation, openStyle
     * @param callback 成功失败回调方法
     */
    public static void open(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        String pageUrl = data.optString("pageUrl");
        int pageStyle = data.optInt("pageStyle", 1);

        int orientation = data.optInt("orientation", 1); //-1为不修改，0为横屏显示，1为纵屏显示，默认为纵屏显示,2为跟随系统
        int openStyle = data.optInt("openStyle", 0); //打开方式：0为push，1为present
        // Per the comment above, -1 ("do not change") is mapped to 2, following the system.
        if (orientation == -1) {
            orientation = 2;
        }

        if (TextUtils.isEmpty(pageUrl)) {
            callback.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            Uri uri = Uri.parse(pageUrl);
            if (uri != null) {
                // An ejs_orientation query parameter overrides the argument when it parses as an
                // int. For example, "page.html?ejs_orientation=0" gives 0, and a non-numeric value
                // keeps the current orientation.
                String ejsOrientation = uri.getQueryParameter("ejs_orientation");
                if (!TextUtils.isEmpty(ejsOrientation)) {
                    orientation = ValueUtils.toIntOrDefault(ejsOrientation, orientation);
                }
            }

            // The orientation travels both inside the bean and as a separate "orientation" extra.
            EJSBean bean = new EJSBean(pageUrl);
            bean.pageStyle = pageStyle;
            bean.orientation = orientation;
            bean.openStyle = openStyle;

            Intent intent = new Intent();
            intent.setClass(host.getNavBar().getContext(), EJSWebLoader.class);
            intent.putExtra("bean", bean);
            intent.putExtra("orientation", orientation);

            if (null != host.getNavBar().getFragment()) {
                int requestCode = Integer.parseInt(callback.getPort());
                // Request codes outside 0–65535 are replaced by
                // EJSPageController.LEGACY_REQUEST_CODE; for example, a port of "70000" uses the
                // legacy code.
                if (requestCode < 0 || requestCode >= 65536) {
                    requestCode = EJSPageController.LEGACY_REQUEST_CODE;
                }
                host.getNavBar().getFragment().startActivityForResult(intent, requestCode);
                host.getController().putPageParam("OnPageResult", callback.getPort());
            }
        }
    }

    /**
     * 打开本地页面
     *
     * @param data     参数名：map, className, isOpenExist, data
     * @param callback 成功失败回调方法
     */
    public static void openLocal(final EJSHost host, final WebView view, final JSONObject data, final Callback callback) {
        String className = data.optString("className");
        // Two specific class names are replaced by other classes before loading, and a third is
        // refused with a message pointing to invokePluginApi.
        if (TextUtils.equals(className, "com.quaralia.baseapp.component.chooseperson.PersonChooseActivity")) {
            className = "com.quaralia.app.widget.chooseperson.ChoosePersonActivity";
        }

        if (TextUtils.equals(className, "com.quaralia.baseapp.component.media.ShootActivity")) {
            className = ShootActivity.class.getName();
        }

        if (TextUtils.equals(className, "com.quaralia.baseapp.component.search.CommonSearchActivity")) {
            callback.applyFail("请通过invokePluginApi调用组件API的方式打开搜索界面");
            return;
        }

        // isOpenExist "1" adds FLAG_ACTIVITY_CLEAR_TOP to the intent.
        final String isOpenExist = data.optString("isOpenExist"); //是否返回已存在的activity
        String intentData = data.optString("data");
        int maxDuration = data.optInt("maxDuration", 20); //视频录制时长，默认最长为20秒

        try {
            // An unknown class name throws here and is reported through the catch below with the
            // exception text.
            Class clz = Class.forName(className);

            Intent intent = new Intent(host.getNavBar().getContext(), clz);
            intent.putExtra("from", "ejs");
            if ("1".equals(isOpenExist)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // A data string starting with "[" is put into the intent as array extras, and one
            // starting with "{" as object extras. Anything else adds no extras, and malformed JSON
            // lands in the catch.
            if (intentData.startsWith("[")) {
                JSONArray dataArray = new JSONArray(intentData);
                IntentUtils.putJsonArrayExtras(dataArray, intent);
            } else if (intentData.startsWith("{")) {
                JSONObject dataObject = new JSONObject(intentData);
                IntentUtils.putJsonExtras(dataObject, intent);
            }

            if (null != host.getNavBar().getFragment()) {
                int requestCode = Integer.parseInt(callback.getPort());
                if (requestCode < 0 || requestCode >= 65536) {
                    requestCode = EJSPageController.LEGACY_REQUEST_CODE; // requestCode 须在 0-65535 之间
                }
                // Any class name containing "ShootActivity" bypasses the built intent. maxDuration
                // (default 20) must lie in 1–120, otherwise the call fails; the value passed to
                // ShootActivity.go is maxDuration * 100.
                if (className.contains("ShootActivity")) {
                    if (maxDuration < 1 || maxDuration > 120) {
                        callback.applyFail("视频录制最长时间在1-120秒之间");
                    } else {
                        ShootActivity.go(host.getNavBar().getActivity(), requestCode, maxDuration * 100);
                    }
                } else {
                    host.getNavBar().getFragment().startActivityForResult(intent, requestCode);
                }

                //选人页面带过渡动画
                if (TextUtils.equals(className, "com.quaralia.app.widget.chooseperson.ChoosePersonActivity")) {
                    host.getNavBar().getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
                }

                // OnPageResult is recorded whenever a fragment exists, including when the duration
                // check above has failed.
                host.getController().putPageParam("OnPageResult", callback.getPort());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }

    }

    /**
     * 刷新页面
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void reload(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        // The reload is delegated to the WebView, and success is reported immediately.
        view.reload();

        callback.applySuccess();
    }

    /**
     * 显示错误页面
     *
     * @param data     参数名：map, type
     * @param callback 成功失败回调方法
     */
    public static void showError(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        // type defaults to 1 and is passed unchanged to the title bar's setRightIcon.
        int type = data.optInt("type", 1);
        host.getNavBar().getTitleBar().setRightIcon(type);
        callback.applySuccess();
    }


}
