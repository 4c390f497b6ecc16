/*
 * Static helpers that build ConfirmDialog and ImageDialog instances through their builders and
 * show them. Most text-and-button variants pass their fixed labels and flags down a chain
 * (showConfirmDialog, showConfirmCancelDialog, showDialogWithButtons,
 * showDialogWithButtonsAndDismiss) that ends in showCustomDialog. Picker and list dialogs instead
 * build a vertical LinearLayout holding a 1px separator line and the picker or list, and set it as
 * the builder's custom view. Every method that shows a dialog first skips showing when the context
 * is a finishing Activity. The shared static pickerStyle styles both the date and time pickers.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DialogHelper {
    // 日期、时间选择控件构造时传入的样式参数
    static int pickerStyle = 3;

    /**
     * 显示自定义弹窗
     *
     * @param context           上下文
     * @param title             弹窗标题
     * @param center            标题对齐方式
     * @param content           弹窗内容
     * @param contentGravity    内容对齐方式
     * @param multiline         点击返回或空白区域是否关闭对话框
     * @param positiveText      确定按钮文字
     * @param negativeText      取消按钮文字
     * @param positiveListener  确定按钮点击事件
     * @param negativeListener  取消按钮点击事件
     * @param onDismissListener dialog隐藏事件
     */
    public static void showCustomDialog(Context context, String title, int center, String content, int contentGravity, boolean multiline, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener onDismissListener) {
        // Base of the button-dialog chain. A null or empty title, message or button label is left
        // off the dialog entirely. Gravity values of 0 or less keep the builder's default
        // alignment, which is why the chain passes 0 for both.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCancelable(multiline);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            if (center > 0) {
                builder.setTitleGravity(center);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
            if (contentGravity > 0) {
                builder.setMessageGravity(contentGravity);
            }
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // The dismiss listener is only attached on API 17 and above; on older devices it is
        // dropped without notice.
        if (onDismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(onDismissListener);
        }
        final Dialog dialog = builder.create();
        if (null != dialog) {
            // The dialog is still built, but it is not shown on an Activity that is finishing,
            // because a dialog cannot be shown on a window that is being torn down. Contexts that
            // are not an Activity always reach show().
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            dialog.show();
        }
    }

    /**
     * 显示确定取消dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     */
    public static void showConfirmDialog(Context context, String title, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Empty content means no message is set, and the dialog stays cancelable.
        showConfirmCancelDialog(context, title, "", true, positiveListener, negativeListener);
    }

    /**
     * 显示日期选择dialog
     *
     * @param context            上下文
     * @param title              标题
     * @param initDate           日期
     * @param onDateSetListener 确定按钮点击事件
     */
    public static void showDatePickerDialog(Context context, String title, Calendar initDate, final DatePickerDialog.OnDateSetListener onDateSetListener) {
        // The dialog has only a confirm button, with no cancel button. initDate is only read here,
        // and its zero-based Calendar month goes straight to the picker, so the listener also gets
        // a zero-based month.
        LinearLayout customView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        customView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title_line = new LinearLayout(context);
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        title_line.setBackgroundColor(context.getResources().getColor(R.color.line));
        title_line.setLayoutParams(line_params);
        customView.addView(title_line);
        final DatePicker datePicker = new DatePicker(context, null, pickerStyle);
        datePicker.setLayoutParams(layoutParams);
        // No change listener is attached; values are read from the picker only when confirm is
        // clicked.
        datePicker.init(initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH), initDate.get(Calendar.DATE), null);
        // Hides the calendar widget so only the date fields show.
        datePicker.setCalendarViewShown(false);

        customView.addView(datePicker);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCustomView(customView);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then reports the picker's current values. The listener is
                // called without a null check, so it must be non-null.
                dialog.dismiss();
                onDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        final Dialog dialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 显示自定义两个按钮dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param multiline        点击返回或空白区域是否返回对话框
     * @param positiveText     确定按钮名字
     * @param negativeText     取消按钮名字
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     */
    public static void showDialogWithButtons(Context context, String title, String content, boolean multiline, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Same as the dismiss variant, with no dismiss listener.
        showDialogWithButtonsAndDismiss(context, title, content, multiline, positiveText, negativeText, positiveListener, negativeListener, null);
    }

    /**
     * 显示自定义两个按钮dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param multiline        点击返回或空白区域是否返回对话框
     * @param positiveText     确定按钮名字
     * @param negativeText     取消按钮名字
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     * @param onDismissListener dialog隐藏监听器
     */
    public static void showDialogWithButtonsAndDismiss(Context context, String title, String content, boolean multiline, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener onDismissListener) {
        // Passes 0 for both gravities so the title and message keep the builder's alignment.
        showCustomDialog(context, title, 0, content, 0, multiline, positiveText, negativeText, positiveListener, negativeListener, onDismissListener);
    }

    /**
     * 显示自定义确定/取消dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容区
     * @param multiline        点击返回或空白区域是否返回对话框
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     */
    public static void showConfirmCancelDialog(Context context, String title, String content, boolean multiline, final DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Button labels come from the string resources, so they follow the app's locale.
        showDialogWithButtons(context, title, content, multiline, context.getString(R.string.confirm), context.getString(R.string.cancel), positiveListener, negativeListener);
    }

    /**
     * 显示带两个按钮的dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     */

    public static void showSimpleDialog(Context context, String title, String content, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Always cancelable by back or an outside tap.
        showConfirmCancelDialog(context, title, content, true, positiveListener, negativeListener);
    }

    public static void showSingleButtonDialog(Context context, String title, String content, boolean multiline, DialogInterface.OnClickListener positiveListener) {
        // A null negative label makes showCustomDialog skip the second button, which leaves one
        // confirm button.
        showDialogWithButtons(context, title, content, multiline, context.getString(R.string.confirm), null, positiveListener, null);
    }

    public static void showOkDialog(Context context, String title, String content, DialogInterface.OnClickListener positiveListener) {
        showSingleButtonDialog(context, title, content, true, positiveListener);
    }

    /**
     * 显示权限申请的弹窗
     */
    public static void showPermissionRequestDialog(Context context, String module,
                                                   DialogInterface.OnClickListener positiveListener,
                                                   DialogInterface.OnClickListener negativeListener) {
        String title = context.getString(R.string.permission_request);
        String remind_content = context.getString(R.string.permission_remind_content);
        String app_name = context.getString(R.string.app_name);
        // The template gets three arguments in this order: app name, module, app name. Its
        // placeholders must match that count and order.
        remind_content = String.format(remind_content, app_name, module, app_name);
        String perm_goset = context.getString(R.string.permission_goset);
        String cancel_goset = context.getString(R.string.cancel);
        // Not cancelable, so the user has to choose one of the two buttons.
        showDialogWithButtons(context, title, remind_content, false, perm_goset, cancel_goset, positiveListener, negativeListener);
    }

    /**
     * 显示权限申请的弹窗，点击设置按钮后跳转设置页面<br/>
     */
    public static void showPermissionSettingsDialog(final Context context, String module) {
        // The positive button opens this app's system settings page; the negative listener adds no
        // action of its own.
        showPermissionRequestDialog(context, module, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openAppSettings(context);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 显示带图标的弹框
     *
     * @param context          上下文
     * @param rightIcon        右侧图标
     * @param title            标题
     * @param content          内容区
     * @param multiline        点击返回或空白区域是否返回对话框
     * @param positiveText     确定按钮文字
     * @param positiveListener 确定按钮点击事件
     * @param onDismissListener dialog隐藏事件
     */
    public static void showIconDialog(Context context, int rightIcon, String title, String content, boolean multiline, String positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnDismissListener onDismissListener) {
        // Like showCustomDialog, but it uses ImageDialog with a single positive button and no
        // gravity options. The right icon id is always passed to the builder, even when it is 0.
        ImageDialog.Builder builder = new ImageDialog.Builder(context);
        builder.setCancelable(multiline);
        builder.setRightImageResId(rightIcon);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (onDismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(onDismissListener);
        }
        final Dialog dialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 显示完成框，点击可以复制和发送
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容，为空时复制和发送标题
     */
    public static void showCopySendDialog(final Context context, String title, final String content) {
        // Title is centered and content is start-aligned. Copy is the positive button and send the
        // negative one; both fall back to the title when content is empty, as the javadoc says.
        showCustomDialog(context, title, Gravity.CENTER, content, Gravity.START, true, context.getString(R.string.copy), context.getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardUtil.copyToClipboard(context, TextUtils.isEmpty(content) ? title : content);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? title : content);
                share.setType("text/plain");
                // The chooser lets the user pick which app receives the plain text.
                context.startActivity(Intent.createChooser(share, context.getString(R.string.send)));
            }
        }, null);

    }

    /**
     * Grid列表选择Dialog
     *
     * @param context  上下文
     * @param title    标题
     * @param multiline   点击back或点击屏幕外，是否关闭
     * @param contents 内容
     * @param columnCount 列数
     * @param listener 回调监听
     */
    public static void showGridListDialog(Context context, String title, boolean multiline, String[] contents, int columnCount, DialogInterface.OnClickListener listener) {
        // Each string is wrapped in a map under the key "text", which both SelectAdapter and the
        // frm_simple_adapter layout read. The separator line is added only when there is a title.
        LinearLayout customView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        customView.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            LinearLayout title_line = new LinearLayout(context);
            LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            title_line.setBackgroundColor(context.getResources().getColor(R.color.line));
            title_line.setLayoutParams(line_params);
            customView.addView(title_line);
        }
        ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
        for (String content : contents) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("text", content);
            datas.add(data);
        }
        final AbsListView listView;
        // Example: columnCount 1 gives a left-aligned single-select ListView backed by
        // SelectAdapter. columnCount 3 gives a centered 3-column GridView backed by SimpleAdapter,
        // with 15px top and bottom margins.
        if (columnCount <= 1) {
            listView = new ListView(context);
            listView.setLayoutParams(layoutParams);
            final SelectAdapter adapter = new SelectAdapter(context, datas);
            ((ListView) listView).setAdapter(adapter);
        } else {
            listView = new GridView(context);
            ((GridView) listView).setNumColumns(columnCount);
            LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridLayoutParams.setMargins(0, 15, 0, 15);
            listView.setLayoutParams(gridLayoutParams);
            SimpleAdapter adapter = new SimpleAdapter(context, datas, R.layout.frm_simple_adapter, new String[]{"text"}, new int[]{R.id.tv});
            ((GridView) listView).setAdapter(adapter);
        }

        customView.addView(listView);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCustomView(customView);
        builder.setTitle(title);
        builder.setHasTitleBackground(true);
        builder.setCancelable(multiline);
        builder.setGravity(columnCount <= 1 ? Gravity.LEFT : Gravity.CENTER);
        builder.setPositiveButton("", null);
        final ConfirmDialog confirmDialog = builder.create();
        // The click handler is attached after create() so it can hand the dialog itself to the
        // listener. The position is the index into contents. The listener is called without a null
        // check, and the dialog is dismissed after the callback runs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(confirmDialog, position);
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            }
        });
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        confirmDialog.show();
    }

    /**
     * 简单列表选择框
     *
     * @param context  上下文
     * @param contents 列表元素
     */
    public static void showSimpleListDialog(final Context context, String[] contents, DialogInterface.OnClickListener listener) {
        // Empty title, so no separator line; cancelable and single-column.
        showGridListDialog(context, "", true, contents, 1, listener);
    }

    /**
     * 带标题的列表选择框
     *
     * @param context  上下文
     * @param title    标题
     * @param multiline   点击back或点击屏幕外，是否关闭
     * @param contents 列表元素
     * @param listener 回调监听
     */
    public static void showTitledListDialog(final Context context, String title, boolean multiline, String[] contents, DialogInterface.OnClickListener listener) {
        showGridListDialog(context, title, multiline, contents, 1, listener);
    }

    /**
     * 带多项选择的adapter列表对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param multiline   点击back或点击屏幕外，是否关闭
     * @param contents 列表元素
     * @param listener 确定按钮的监听
     */
    public static void showAdapterListDialog(final Context context, String title, boolean multiline, final List<HashMap<String, Object>> contents, DialogInterface.OnClickListener listener) {
        // Each item's selection is stored as "isChecked" ("1" or "0") inside the maps of contents
        // itself, so the positive listener can read the choices back from the same list the caller
        // passed in. Button labels here are fixed strings, not resources.
        LinearLayout customView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        customView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title_line = new LinearLayout(context);
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        title_line.setBackgroundColor(context.getResources().getColor(R.color.line));
        title_line.setLayoutParams(line_params);
        customView.addView(title_line);

        final ListView listView = new ListView(context);
        listView.setLayoutParams(layoutParams);
        final SelectAdapter adapter = new SelectAdapter(context, contents, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the item's stored state and restyles the tapped row straight away.
                adapter.onCheckClick(view, position);
            }
        });
        customView.addView(listView);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCustomView(customView);
        builder.setTitle(title);
        builder.setGravity(Gravity.LEFT);
        builder.setCancelable(multiline);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", null);
        final Dialog dialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 显示日期时间选择对话框，先选日期再选时间
     *
     * @param context                上下文
     * @param date_title             日期选择标题
     * @param time_title             时间选择标题
     * @param initDate               初始时日期
     * @param onTimeSetListener 时间选择回调
     */
    public static void showDateTimePickerDialog(final Context context, final String date_title, final String time_title, final Calendar initDate, final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        // The one-element array is a mutable flag that the anonymous listener can change. It makes
        // sure the time dialog opens at most once, even if onDateSet fires again.
        final boolean[] unCheck = {false};
        showDatePickerDialogWithListener(context, date_title, initDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the chosen date into the caller's Calendar, keeping its hour and minute,
                // which then seed the time picker. The time listener only gets hour and minute, so
                // the caller reads the date back from initDate.
                initDate.set(year, month, dayOfMonth);
                if (!unCheck[0]) {
                    unCheck[0] = true;
                    showTimePickerDialog(context, time_title, initDate, onTimeSetListener);
                }
            }
        });
    }

    /**
     * 显示时间选择对话框
     *
     * @param context           上下文
     * @param titlestr          标题
     * @param initDate          初始时间
     * @param onTimeSetListener 时间选择回调
     */
    public static void showTimePickerDialog(final Context context, String titlestr, Calendar initDate, final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        LinearLayout customView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        customView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title_line = new LinearLayout(context);
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        title_line.setBackgroundColor(context.getResources().getColor(R.color.line));
        title_line.setLayoutParams(line_params);
        customView.addView(title_line);
        final TimePicker timePicker = new TimePicker(context, null, pickerStyle);
        timePicker.setLayoutParams(layoutParams);
        // Only hour and minute are read from initDate; the picker uses the 24-hour format.
        timePicker.setCurrentHour(initDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initDate.get(Calendar.MINUTE));
        timePicker.setIs24HourView(true);
        customView.addView(timePicker);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCustomView(customView);
        builder.setTitle(titlestr);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then reports the hour and minute. As with the date dialog,
                // there is no cancel button, and the listener must be non-null.
                dialog.dismiss();
                onTimeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
        final Dialog dialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 显示日期选择对话框
     *
     * @param context            上下文
     * @param titlestr           标题
     * @param initDate           初始时间
     * @param onDateSetListener 确定选时间的回调函数
     */
    public static void showDatePickerDialogWithListener(final Context context, String titlestr, Calendar initDate, final DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Delegates directly to showDatePickerDialog.
        showDatePickerDialog(context, titlestr, initDate, onDateSetListener);
    }

    /**
     * 显示自定义布局的对话框
     *
     * @param context          上下文
     * @param title            标题
     * @param multiline           点击返回或空白区域是否返回对话框
     * @param customView       自定义布局
     * @param gravity          对齐方式
     * @param positiveText     确定按钮名字
     * @param negativeText     取消按钮名字
     * @param positiveListener 确定按钮点击事件
     * @param negativeListener 取消按钮点击事件
     */
    public static void showCustomViewDialog(Context context, String title, boolean multiline, View customView, int gravity, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Unlike showCustomDialog, both buttons are passed to the builder even when their text is
        // null or empty. Gravity is applied only when it is greater than 0.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setCustomView(customView);
        builder.setTitle(title);
        builder.setCancelable(multiline);
        if (gravity > 0) {
            builder.setGravity(gravity);
        }
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        final Dialog dialog = builder.create();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

}
