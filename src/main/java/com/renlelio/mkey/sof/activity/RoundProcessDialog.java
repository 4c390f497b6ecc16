/*
 * Shows a code-built progress popup on an AlertDialog, made of a spinner, a hidden image slot and
 * a caption. Both show methods do nothing unless ConfigConstants.viewSwitch equals "1"; in that
 * case mDialog keeps its previous value and the views stay unbuilt. changeRoundProcessText swaps
 * the spinner for the image and replaces the caption, so it needs an earlier show call with the
 * switch on. dissmissProcessDialog closes the dialog and clears the reference; a second call finds
 * mDialog null and does nothing.
 */
package com.renlelio.mkey.sof.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.crypto.config.ConfigConstants;

import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;

public class RoundProcessDialog {
    /**
     * Static, so all instances share it; it is rebuilt on each show call.
     */
    private static LinearLayout mainLL;
    private AlertDialog mDialog;
    ImageView imageView;
    ProgressBar progressBar;
    TextView textView;
    /**
     * Stacks the spinner, the image (gone until changeRoundProcessText) and the caption vertically
     * on the loading shape; the caption defaults to "证书下载".
     */
    private void generateLayout(Context context) {
        mainLL = new LinearLayout(context);
        LayoutParams pram = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainLL.setLayoutParams(pram);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLL.setBackgroundDrawable(LayoutUtil.getLoadShape(context));
        progressBar = new ProgressBar(context);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(LayoutUtil.dip2px(context, 20), LayoutUtil.dip2px(context, 10),
            LayoutUtil.dip2px(context, 20), 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(false);
        mainLL.addView(progressBar);
        imageView = new ImageView(context);
        LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutUtil.dip2px(context, 60),
            LayoutUtil.dip2px(context, 40));
        imageParams.setMargins(LayoutUtil.dip2px(context, 20), LayoutUtil.dip2px(context, 10),
            LayoutUtil.dip2px(context, 20), 0);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageParams);
        imageView.setVisibility(View.GONE);
        mainLL.addView(imageView);
        // 文字显示
        textView = new TextView(context);
        // Reuses the root's params object for the caption and adds 10dp top and bottom margins to
        // it.
        pram.setMargins(0, LayoutUtil.dip2px(context, 10), 0, LayoutUtil.dip2px(context, 10));
        textView.setLayoutParams(pram);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setText("证书下载");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mainLL.addView(textView);
    }
    /**
     * Makes the image visible in place of the spinner and sets the caption to the given text.
     */
    public void changeRoundProcessText(String str) {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setText(str);
    }
    public void dissmissProcessDialog(Context context) {
        // 关闭之前的dialog控件
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mDialog == null) {
            return;
        }
    }
    public void showRoundProcessDialog(Context context) {
        // Applies a translucent, title-less theme to the caller's context before the dialog is
        // created from that context.
        context.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // 开始生成View
        if ("1".equals(ConfigConstants.viewSwitch)) {
            mDialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before setContentView so that the custom layout replaces the
            // default content the AlertDialog installs when it is shown.
            mDialog.show();
            // The back key can cancel the dialog, but a touch outside it cannot.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            // A ColorDrawable with no color is transparent, so only the rounded loading shape
            // stays visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

            generateLayout(context);
            mDialog.setContentView(mainLL);
        }

    }
    /**
     * Same as showRoundProcessDialog, except that the caption is collapsed so only the spinner
     * appears.
     */
    public void showRoundProcessDialogloading(Context context) {
        context.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // 开始生成View
        if ("1".equals(ConfigConstants.viewSwitch)) {
            mDialog = new AlertDialog.Builder(context).create();
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

            generateLayout(context);
            mDialog.setContentView(mainLL);
            // Zero height removes the caption's text area and INVISIBLE hides its text, while its
            // 10dp margins still apply.
            textView.setHeight(0);
            textView.setVisibility(View.INVISIBLE);
        }

    }
}
