package com.quaralia.ejs.api;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 实现JS Bridge for 用户界面 相关能力接口
 */
public class UIApi implements IBridgeImpl {
    public static String RegisterName = "ui";

    public static void toast(EJSHost host, WebView view, JSONObject param, Callback callback) {
        ToastUtil.showShort(view.getContext(), param.optString("message"));
        callback.applySuccess();
    }

    public static void showWaiting(EJSHost host, WebView view, JSONObject param, Callback callback) {
        // Replies at once. The loading indicator stays on the nav bar until closeWaiting.
        host.getNavBar().showLoading(param.optString("message"));
        callback.applySuccess();
    }

    public static void closeWaiting(EJSHost host, WebView view, JSONObject param, Callback callback) {
        host.getNavBar().hideLoading();
        callback.applySuccess();
    }

    // 下拉刷新时回调到此port
    public static void pullToRefreshEnable(EJSHost host, WebView view, JSONObject param, Callback callback) {
        // The colour may be given with or without "#", so "ff0000" becomes "#ff0000". An
        // unparsable value is only logged, and the refresh colour is left unchanged.
        String color = param.optString("color");
        if (!TextUtils.isEmpty(color)) {
            try {
                host.setRefreshColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // No immediate reply. The port is stored under "OnSwipeRefresh", so
        // PageEventDispatcher.triggerRefresh answers on this same port at every pull.
        host.setRefreshEnabled(true);
        host.getController().putPageParam("OnSwipeRefresh", callback.getPort());
    }

    public static void pullToRefreshStop(EJSHost host, WebView view, JSONObject param, Callback callback) {
        host.setRefreshing(false);
        callback.applySuccess();
    }

    public static void pullToRefreshDisable(EJSHost host, WebView view, JSONObject param, Callback callback) {
        host.setRefreshEnabled(false);
        // Removing the entry stops refresh events from reaching the previously registered port.
        host.getController().removePageParam("OnSwipeRefresh");
        callback.applySuccess();
    }

    /**
     * "which" is the zero-based button or item index. "content" is added only when it is non-null.
     */
    private static Map<String, Object> which(int which, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("which", which);
        if (content != null) {
            map.put("content", content);
        }
        return map;
    }

    /**
     * A missing or empty array gives the defaults. Elements are read as strings, so [1,"a"]
     * becomes {"1","a"}. With no defaults the result is an empty array.
     */
    private static String[] labels(JSONArray array, String... def) {
        if (array == null || array.length() == 0) {
            return def;
        }
        String[] ret = new String[array.length()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = array.optString(i);
        }
        return ret;
    }

    /**
     * 确认框，按钮序号从0开始
     */
    public static void confirm(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        // By default "取消" is index 0 on the negative button and "确定" is index 1 on the positive
        // button. A one-element array gives only the negative button.
        String[] buttons = labels(param.optJSONArray("buttonLabels"), "取消", "确定");
        // "cancelable" defaults to 1, and any other value blocks back and outside dismissal. No
        // cancel listener is set, so a dismissal sends no reply.
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getNavBar().getActivity())
                .setTitle(param.optString("title"))
                .setMessage(param.optString("message"))
                .setCancelable(param.optInt("cancelable", 1) == 1);
        builder.setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                callback.applySuccess(which(0, null));
            }
        });
        if (buttons.length > 1) {
            builder.setPositiveButton(buttons[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    callback.applySuccess(which(1, null));
                }
            });
        }
        builder.show();
    }

    /**
     * 输入框
     */
    public static void prompt(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        String[] buttons = labels(param.optJSONArray("buttonLabels"), "取消", "确定");
        // Built from the activity so both button handlers can read the typed text.
        final EditText input = new EditText(host.getNavBar().getActivity());
        input.setHint(param.optString("hint"));
        input.setText(param.optString("text"));
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getNavBar().getActivity())
                .setTitle(param.optString("title"))
                .setView(input)
                .setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        // Both buttons send back the current text, so the page also gets it on
                        // button 0.
                        callback.applySuccess(which(0, input.getText().toString()));
                    }
                });
        if (buttons.length > 1) {
            builder.setPositiveButton(buttons[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    callback.applySuccess(which(1, input.getText().toString()));
                }
            });
        }
        builder.show();
    }

    /**
     * 列表选择，返回选中序号与内容
     */
    public static void select(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        // There are no default items, so a missing "items" shows an empty list. Tapping item w
        // returns w and its label.
        final String[] items = labels(param.optJSONArray("items"));
        new AlertDialog.Builder(host.getNavBar().getActivity())
                .setTitle(param.optString("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        callback.applySuccess(which(w, items[w]));
                    }
                }).show();
    }

    public static void actionSheet(EJSHost host, WebView view, JSONObject param, Callback callback) {
        // Same dialog and parameters as select.
        select(host, view, param, callback);
    }

    public static void pickDate(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(host.getNavBar().getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Map<String, Object> map = new HashMap<>();
                // DatePicker months are zero-based, hence +1, so month 0 is written "01".
                // Locale.CHINA keeps the digits and padding the same on every device locale.
                map.put("date", String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
                callback.applySuccess(map);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void pickMonth(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(host.getNavBar().getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Map<String, Object> map = new HashMap<>();
                // The chosen day is ignored; only the year and month are returned.
                map.put("month", String.format(Locale.CHINA, "%04d-%02d", year, month + 1));
                callback.applySuccess(map);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    // 先选日期再选时间
    public static void pickDateTime(final EJSHost host, WebView view, JSONObject param, final Callback callback) {
        // Both pickers start from this one moment. The date parts are final so the nested time
        // listener can use them.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(host.getNavBar().getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, final int year, final int month, final int day) {
                // The time dialog opens only after a date is set. Dismissing the date dialog sends
                // nothing.
                new TimePickerDialog(host.getNavBar().getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("datetime", String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
                        callback.applySuccess(map);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void pickTime(EJSHost host, WebView view, JSONObject param, final Callback callback) {
        Calendar c = Calendar.getInstance();
        // 24-hour mode, so hour is 0–23 and is padded to two digits, e.g. "09:05".
        new TimePickerDialog(host.getNavBar().getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                Map<String, Object> map = new HashMap<>();
                map.put("time", String.format(Locale.CHINA, "%02d:%02d", hour, minute));
                callback.applySuccess(map);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }
}
