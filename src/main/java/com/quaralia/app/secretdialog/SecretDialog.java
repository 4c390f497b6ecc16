/*
 * Shows a confidentiality agreement page from the app assets in a centred dialog sized to four
 * fifths of the screen. Back presses and outside taps cannot close it. Agreeing stores secretagree
 * as "1"; declining stores "0" and finishes the host activity.
 */
package com.quaralia.app.secretdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

/**
 * 保密协议弹窗
 */

public class SecretDialog extends Dialog {

    /**
     * Must be an Activity, because onCreate and the decline button both cast it.
     */
    private Context context;

    public SecretDialog(@NonNull Context context) {
        super(context, R.style.SecretDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.ztb_secretdialog);
        // For example, a 1080x1920 display gives an 864x1536 dialog. Integer division drops any
        // fraction.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 4 / 5); // 宽度为屏幕的4/5
        p.height = (int) (d.getHeight() * 4 / 5); // 高度为屏幕的4/5
        getWindow().setAttributes(p); // 设置生效

        // Together with setCancelable(false), this leaves the two buttons as the user's only way
        // to close the dialog.
        setCanceledOnTouchOutside(false); //点击外部不可取消
        setCancelable(false);        //返回按钮不可取消

        //初始化webview
        WebView wv_secret = (WebView) findViewById(R.id.wv_secret);
        wv_secret.loadUrl("file:///android_asset/secret.html");

        //控制按钮状态
        ((Button) findViewById(R.id.bt_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecretDialog.this.dismiss();
                // Stores agreement in preferences under secretagree as "1".
                PreferenceUtil.setValue("secretagree", "1");
            }
        });

        ((Button) findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecretDialog.this.dismiss();
                // "0" is stored before the host activity is finished.
                PreferenceUtil.setValue("secretagree", "0");
                ((Activity) context).finish();//不同意保密协议，关闭当前页面
            }
        });
    }
}
