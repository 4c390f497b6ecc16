/*
 * Shows a code-built confirmation dialog that lists the serial numbers of the certificates about
 * to be deleted, and passes the confirm tap to a callback supplied by the caller. Callers must
 * call setOnClickListenerCallBack before starting the activity, because onCreate reads the static
 * certificate set and the button reads the static callback. onCreate registers the activity with
 * the shared ActivtyManager and keeps it in a static field, so closeActivity can finish it from
 * outside, for example from inside the callback. The close icon finishes the screen without
 * calling the callback.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelio.mkey.sof.activity.commonactivity.AbstractSpinerAdapter;
import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ShowConfirmCallBack;

import java.util.ArrayList;
import java.util.List;

public class ForgetPinConfirmActivity extends Activity {

    // 显示确认callback
    private static ShowConfirmCallBack showConfirmCallBack;
    /**
     * Root view; its transparent background is set in onCreate only after the layout has been
     * built.
     */
    private RelativeLayout mainRL;
    /**
     * White rounded card that holds, from top to bottom, the title row, the prompt, the
     * certificate list and the confirm button.
     */
    private LinearLayout contentLL;
    private ScrollView certScrollView;

    private RelativeLayout subContentRL;
    private TextView tvSubContent;

    private ListView certListView;
    private TextView tipText;

    private Button submitBun;

    /**
     * Static so that the static closeActivity can reach the manager and the most recently created
     * instance.
     */
    private static ActivtyManager activtyManager;
    private static Activity instance;
    private String code;

    private ImageView close_img;
    /**
     * One display row per certificate; the adapter holds this same list object, not a copy.
     */
    private List<String> userNames = new ArrayList<>();
    /**
     * Static so the value stored by setOnClickListenerCallBack lasts until onCreate of the next
     * launch; it also stays set for later launches until it is replaced.
     */
    private static UserCert userCert;

    /**
     * Finishes and unregisters the most recently created instance, and does nothing if no instance
     * has been created yet; the static field keeps pointing at that instance even after it has
     * finished.
     */
    public static void closeActivity() {
        if (null != activtyManager && null != instance) {
            activtyManager.popOneActivity(instance);
        }
    }
    /**
     * Builds the whole view tree in code (title row with close icon, prompt text, certificate
     * list, confirm button) and installs it as the content view; it must run after instance is
     * set, because the list margins are computed from instance.
     */
    private void generateContextView() {
        mainRL = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mainRL.setLayoutParams(mainParams);
        mainRL.setGravity(Gravity.CENTER_VERTICAL);
        // 内容
        contentLL = new LinearLayout(this);
        RelativeLayout.LayoutParams contentllParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 30dp side margins keep the card inset from the screen edges.
        contentllParam.setMargins(LayoutUtil.dip2px(this, 30), 0, LayoutUtil.dip2px(this, 30), 0);
        contentLL.setLayoutParams(contentllParam);
        contentLL.setBackgroundDrawable(LayoutUtil.getDialogShape(this, ""));
        contentLL.setOrientation(LinearLayout.VERTICAL);

        subContentRL = new RelativeLayout(this);
        LayoutParams subContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        subContentParams.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10),
                LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10));
        subContentRL.setLayoutParams(subContentParams);
        subContentRL.setGravity(Gravity.CENTER_HORIZONTAL);
        tvSubContent = new TextView(this);
        RelativeLayout.LayoutParams paramsLast = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tvSubContent.setLayoutParams(paramsLast);
        tvSubContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvSubContent.setText("提示");
        tvSubContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvSubContent.setTextColor(Color.parseColor("#000000"));
        subContentRL.addView(tvSubContent);
        // 关闭按钮
        close_img = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtil.dip2px(this, 15),
                LayoutUtil.dip2px(this, 15));
        // Pins the 15dp close icon to the right edge of the centered title row.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_img.setLayoutParams(layoutParams);
        BitmapDrawable bitMapDrawable = LayoutUtil.getBitMapDrawable(this, "ico_guanbi");
        close_img.setBackgroundDrawable(bitMapDrawable);
        subContentRL.addView(close_img);
        contentLL.addView(subContentRL);

        // 提示文字
        tipText = new TextView(this);
        // The prompt has a fixed 50dp height, whatever the length of its text.
        LayoutParams tipTextParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutUtil.dip2px(this, 50));
        tipTextParam.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 16),
                LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 6));
        tipText.setLayoutParams(tipTextParam);
        tipText.setFocusable(true);
        tipText.setBackgroundDrawable(null);
        tipText.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL);
        tipText.setPadding(LayoutUtil.dip2px(this, 10), 0, 0, 0);
        tipText.setText("将要删除以下证书，是否继续操作？");
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipText.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
        tipText.setHintTextColor(Color.parseColor("#959BB4"));
        contentLL.addView(tipText);

        // 证书列表
        LayoutParams certListViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Uses the static instance rather than this; onCreate assigns instance before calling this
        // method, so both refer to this activity.
        certListViewParam.setMargins(LayoutUtil.dip2px(instance, 36), LayoutUtil.dip2px(instance, 10),
                LayoutUtil.dip2px(instance, 36), LayoutUtil.dip2px(instance, 10));
        certListView = new ListView(this);
        certListView.setLayoutParams(certListViewParam);
        certListView.setVerticalScrollBarEnabled(true);
        contentLL.addView(certListView);

        // 按钮
        submitBun = new Button(this);
        submitBun.setText("确认");
        submitBun.setTextColor(Color.parseColor("#ffffff"));
        submitBun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        submitBun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this, ""));
        LayoutParams submitBunParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 50));
        submitBunParams.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20),
                LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10));
        submitBun.setLayoutParams(submitBunParams);

        contentLL.addView(submitBun);
        mainRL.addView(contentLL);

        setContentView(mainRL);

    }

    /**
     * 外部添加onClickListener实现
     */
    public static void setOnClickListenerCallBack(final UserCert userCerts, final ShowConfirmCallBack showConfirmCallBack) {
        // Stores both values statically; call this before starting the activity so that onCreate
        // sees the certificates and the confirm button has a callback.
        ForgetPinConfirmActivity.showConfirmCallBack = showConfirmCallBack;
        ForgetPinConfirmActivity.userCert = userCerts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Window window = getWindow();
        // The no-title feature has to be requested before any content is set, so this comes before
        // generateContextView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing FLAG_NOT_FOCUSABLE lets the window take focus and key input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.onCreate(savedInstanceState);
        activtyManager = ActivtyManager.getInstance();
        // Registering here lets closeActivity and ActivtyManager.finishAllActivity finish this
        // screen later.
        activtyManager.pushOneActivity(this);
        instance = this;
        // FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        generateContextView();
        // Set here because mainRL exists only after generateContextView has run.
        mainRL.setBackgroundColor(LayoutUtil.transparentColor);
        // 显示证书序列号
        if(null != userCert){
            for (int i = 0; i < userCert.getCertList().size(); i++) {
                // Each element of the certificate list is cast to CertInfo; for example, serial
                // 12345 becomes the row "证书序列号: 12345".
                userNames.add("证书序列号: "+((CertInfo) userCert.getCertList().get(i)).getSerial());
            }
        }
        // An anonymous subclass is needed only because the adapter class is abstract; it adds no
        // behaviour.
        AbstractSpinerAdapter<String> adapter = new AbstractSpinerAdapter<String>(this) {
        };
        // Passes the list object itself, so the adapter shows whatever userNames holds; the
        // adapter clamps selection index 0 to the list's range.
        adapter.refreshData(userNames, 0);
        certListView.setAdapter(adapter);

        submitBun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hands this activity to the callback, which decides whether and how to close it;
                // setOnClickListenerCallBack must have supplied the callback beforehand.
                ForgetPinConfirmActivity.showConfirmCallBack.confirmCallBack(ForgetPinConfirmActivity.this);
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the screen without telling the callback.
                    finish();
                }
            });
        }
    }
