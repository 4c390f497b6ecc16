/*
 * Builds a certificate-request screen in code that collects a mobile number and a six-digit SMS
 * code and passes each to static callbacks registered from outside. onCreate registers the
 * activity with ActivtyManager, builds the view tree, attaches two text watchers and four click
 * listeners. Tapping the countdown button validates the number, stores it in the shared
 * whiteListInfo and hands it to whiteListPhoneCallBack. Confirm validates again, adds the code to
 * the same object and hands it to vertificationCodeBack. Views and callbacks live in static
 * fields, so the static helpers act on the most recently created screen and only work after its
 * onCreate has run.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cert.api.CertManager;
import app.crypto.config.ResultCode;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;
import com.renlelio.mkey.sof.utils.CountDownButton;
import com.renlelio.mkey.sof.utils.ParamUtils;

public class CheckWhiteListActivity extends Activity {
    private LinearLayout mainLL;
    private LinearLayout commonLL;
    private ImageButton exitButton;
    private LinearLayout contentLL;
    private LinearLayout contentLL1;
    private LinearLayout subContentLL1;
    /**
     * CountDownButton that replaces auth_bun1 once the phone field has text; public static so
     * other code can reach it, and startCountDown casts it back to CountDownButton.
     */
    public static Button auth_bun;
    /**
     * Static so success and wrong can switch it between enabled and disabled from a static
     * context.
     */
    private static Button confirmBun;
    /**
     * Placeholder request button shown only while the phone field is empty; its click only shows a
     * toast.
     */
    private static Button auth_bun1;

    /**
     * Status icon beside the code field, hidden until success or wrong first sets its image.
     */
    private static TextView iv_dc;

    private ImageView ivTipTitle;
    private TextView tvTipTitle;
    private TextView tvTipContent1;
    private TextView tvTipContent2;
    private TextView tvTipContent3;
    private LinearLayout tipTitleLL;
    /**
     * Public static, so code outside this class can read the entered code or change its focus
     * flags.
     */
    public static EditText edit_auth;

    protected CertManager certOperLogicService;
    private String auth;
    private String phone;
    /**
     * Most recently created screen, set in onCreate and handed to ActivtyManager by closeActivity.
     */
    private static Activity instance;
    private static ActivtyManager activtyManager;
    /**
     * Receives the user-cancel ResultVo when the exit button is tapped, then the screen finishes.
     */
    public static CheckWhiteListCallBack checkWhiteListCallBack;
    /**
     * One object shared by both click paths: auth_bun stores the phone and confirm stores the
     * code, so the phone sent with the code is the one saved at request time, not what the field
     * shows at confirm.
     */
    private WhiteListInfo whiteListInfo = new WhiteListInfo();
    private static EditText phone_tx;
    private static VertificationCodeBack vertificationCodeBack;
    private static WhiteListPhoneCallBack whiteListPhoneCallBack;


    /**
     * 从ActivtyManager中移除当前实例
     */
    public static void closeActivity () {
        // Does nothing if no screen was ever created or no manager was fetched.
        if (activtyManager != null)
            if (instance != null)
                activtyManager.popOneActivity(instance);
    }

    /**
     * Children are added to mainLL in this order, which is their top-to-bottom order: title bar,
     * phone row, code row, confirm button, tip heading, then three tip lines.
     */
    private void generateContextView() {
        mainLL = new LinearLayout(this);
        LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLL.setLayoutParams(mainLP);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        
        commonLL = LayoutUtil.getCommonTitleLayout(this, "申请证书", "#00aaef");
        exitButton = LayoutUtil.getCommonButtonFinish(this, "申请证书", "#00aaef");
        
        mainLL.addView(commonLL);
        contentLL = new LinearLayout(this);
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // dip2px converts these dp values so the spacing scales with the device: 20 on the sides
        // and 30 on top.
        contentLP.setMargins(LayoutUtil.dip2px(this, 20),LayoutUtil.dip2px(this, 30),LayoutUtil.dip2px(this, 20),0);
        contentLL.setLayoutParams(contentLP);
        contentLL.setOrientation(LinearLayout.HORIZONTAL);
        

        phone_tx = new EditText(this);
        LinearLayout.LayoutParams phoneLP = new LinearLayout.LayoutParams(0,
                LayoutUtil.dip2px(this, 50));
        // The field has width 0 and weight 5, and the visible button has weight 2. The phone field
        // therefore takes 5/7 of the row, because a GONE button adds no weight.
        phoneLP.weight = 5;
        phone_tx.setLayoutParams(phoneLP);
        phone_tx.setTextColor(Color.parseColor("#000000"));
        phone_tx.setHintTextColor(Color.parseColor("#959BB4"));
        phone_tx.setPadding(LayoutUtil.dip2px(this, 20), 0, 0, 0);
        phone_tx.setInputType(InputType.TYPE_CLASS_NUMBER);
        phone_tx.setHint("请输入手机号");
        phone_tx.setBackgroundDrawable(LayoutUtil.getEditShape(this));
        contentLL.addView(phone_tx);

        auth_bun1 = new Button(this);
        LinearLayout.LayoutParams au1LP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        au1LP.weight=2;
        au1LP.gravity = Gravity.CENTER_VERTICAL;
        au1LP.setMargins(LayoutUtil.dip2px(this, 16), 0, LayoutUtil.dip2px(this, 5), 0);
        auth_bun1.setLayoutParams(au1LP);
        auth_bun1.setTextColor(Color.parseColor("#ffffff"));
        auth_bun1.setText("获取短信验证码");
        auth_bun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        auth_bun1.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this, "#00aaef"));
        contentLL.addView(auth_bun1);
        // auth_bun reuses the same au1LP object as auth_bun1, so both fill the same slot and only
        // one is ever visible.
        auth_bun = new CountDownButton(this);
        auth_bun.setLayoutParams(au1LP);
        auth_bun.setTextColor(Color.parseColor("#ffffff"));
        auth_bun.setText("获取短信验证码");
        auth_bun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Starts hidden because the phone field starts empty, which matches what tw would show.
        auth_bun.setVisibility(View.GONE);
        auth_bun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this,"#00aaef"));
        contentLL.addView(auth_bun);
        mainLL.addView(contentLL);

        contentLL1 = new LinearLayout(this);
        LinearLayout.LayoutParams contentLP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLP1.setMargins(LayoutUtil.dip2px(this, 20),LayoutUtil.dip2px(this, 20),LayoutUtil.dip2px(this, 20),0);
        contentLL1.setLayoutParams(contentLP1);
        contentLL1.setBackgroundDrawable(LayoutUtil.getEditShape(this));
        contentLL1.setOrientation(LinearLayout.HORIZONTAL);
        edit_auth = new EditText(this);
        LinearLayout.LayoutParams edit_authLP = new LinearLayout.LayoutParams(0,LayoutUtil.dip2px(this,50
        ));
        edit_authLP.setMargins(LayoutUtil.dip2px(this, 1),LayoutUtil.dip2px(this, 10),0,LayoutUtil.dip2px(this, 10));
        // Weight 8 against subContentLL1's weight 1 gives the code field 8/9 of the row and the
        // icon area 1/9.
        edit_authLP.weight=8;
        edit_auth.setLayoutParams(edit_authLP);
        // A cap of six characters means tw_auth sees length 6 only when the code is complete.
        // Confirm's length<6 check then amounts to "not exactly six".
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        edit_auth.setFilters(filters);
        edit_auth.setTextColor(Color.parseColor("#000000"));
        edit_auth.setHintTextColor(Color.parseColor("#959BB4"));
        edit_auth.setBackgroundDrawable(LayoutUtil.getEditShape1(this));
        edit_auth.setHint("请输入短信验证码");
        edit_auth.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Created with focus disabled, so it takes no keyboard input until its focusable flags are
        // set again.
        edit_auth.setFocusable(false);
        edit_auth.setFocusableInTouchMode(false);
        edit_auth.setPadding(LayoutUtil.dip2px(this, 19), 0, 0, 0);

        contentLL1.addView(edit_auth);
        subContentLL1 = new LinearLayout(this);
        LinearLayout.LayoutParams subcontentLP1 = new LinearLayout.LayoutParams(0,LayoutUtil.dip2px(this,50));
        subcontentLP1.weight=1;
        subContentLL1.setLayoutParams(subcontentLP1);
        subContentLL1.setBackgroundColor(Color.parseColor(LayoutUtil.white));

        iv_dc = new TextView(this);
        LinearLayout.LayoutParams iv_dcLP = new LinearLayout.LayoutParams(LayoutUtil.dip2px(this, 24), LayoutUtil.dip2px(this, 24));
        iv_dcLP.gravity = Gravity.CENTER;
        iv_dc.setLayoutParams(iv_dcLP);
        BitmapDrawable dc_d = LayoutUtil.getBitMapDrawable(this, "hint1");
        iv_dc.setBackgroundDrawable(dc_d);
        // Hidden at start, so no status icon shows before the first code edit.
        iv_dc.setVisibility(View.GONE);

        subContentLL1.addView(iv_dc);
        contentLL1.addView(subContentLL1);
        mainLL.addView(contentLL1);
        confirmBun = new Button(this);
        LinearLayout.LayoutParams confirmLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmLP.setMargins(LayoutUtil.dip2px(this, 16),LayoutUtil.dip2px(this, 40),LayoutUtil.dip2px(this, 16), 0);
        confirmBun.setLayoutParams(confirmLP);
        // Starts with the second selector shape but is not disabled. success and wrong only change
        // it once the code field is edited, so the click handler repeats both checks.
        confirmBun.setBackgroundDrawable(LayoutUtil.getButtonSelector2Shape(this));
        confirmBun.setText("确定");
        confirmBun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmBun.setTextColor(Color.parseColor("#ffffff"));
        mainLL.addView(confirmBun);
        tipTitleLL=new LinearLayout(this);
        LinearLayout.LayoutParams tipTitleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTitleLP.setMargins(LayoutUtil.dip2px(this, 16),LayoutUtil.dip2px(this, 40),0, 0);
        tipTitleLL.setLayoutParams(tipTitleLP);
        ivTipTitle=new ImageView(this);
        LinearLayout.LayoutParams tipTitleImageLP = new LinearLayout.LayoutParams(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20));
        ivTipTitle.setLayoutParams(tipTitleImageLP);
        BitmapDrawable dTipTitleImage = LayoutUtil.getBitMapDrawable(this, "ico_tips");
        ivTipTitle.setBackgroundDrawable(dTipTitleImage);
        tipTitleLL.addView(ivTipTitle);
        tvTipTitle = new TextView(this);
        LinearLayout.LayoutParams tipTitleTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTipTitle.setLayoutParams(tipTitleTextLP);
        tvTipTitle.setText("温馨提示：");
        tipTitleLL.addView(tvTipTitle);
        mainLL.addView(tipTitleLL);
        tvTipContent1=new TextView(this);
        LinearLayout.LayoutParams tvTipContentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTipContentLP.setMargins(LayoutUtil.dip2px(this, 16),0,LayoutUtil.dip2px(this, 16), 0);
        tvTipContent1.setLayoutParams(tvTipContentLP);
        tvTipContent1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent1.setText("1.短信验证码是您申请证书的唯一凭证，请妥善保管。");
        mainLL.addView(tvTipContent1);
        tvTipContent2=new TextView(this);
        LinearLayout.LayoutParams tvTipContentLP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTipContentLP1.setMargins(LayoutUtil.dip2px(this, 16),LayoutUtil.dip2px(this, 1),LayoutUtil.dip2px(this, 16), 0);
        tvTipContent2.setLayoutParams(tvTipContentLP1);
        tvTipContent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent2.setText("2.短信验证码有效期10分钟，可重复获取短信验证码。");
        mainLL.addView(tvTipContent2);
        tvTipContent3=new TextView(this);
        // Shares tvTipContentLP1 with the second tip, so both lines get identical margins.
        tvTipContent3.setLayoutParams(tvTipContentLP1);
        tvTipContent3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTipContent3.setText("3.短信验证码将以短信的形式发送，请输入正确的手机号码，以保证及时送达。");
        mainLL.addView(tvTipContent3);
        setContentView(mainLL);
    }
    /**
     * Overloaded by parameter type: this one sets the callback for the code request, the next one
     * sets the callback for confirm.
     */
    public static void setOnClickListenerCallBack(WhiteListPhoneCallBack call){
        whiteListPhoneCallBack=call;
    }
    public static void setOnClickListenerCallBack(VertificationCodeBack call){
        vertificationCodeBack=call;
    }
    /**
     * Works only after onCreate has built auth_bun. The request click does not call it, so the
     * countdown starts only when other code calls this.
     */
    public static void startCountDown(){
        ((CountDownButton)auth_bun).startCountDown();
    }
    /**
     * Shows the hint1 icon, gives confirm the blue selector and enables it. Reads static views, so
     * it affects the latest screen whatever context is passed.
     */
    public static void success(Context context){
        BitmapDrawable dc_d=LayoutUtil.getBitMapDrawable(context,"hint1");
        iv_dc.setBackgroundDrawable(dc_d);
        iv_dc.setVisibility(View.VISIBLE);
        confirmBun.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(context, "#00aaef"));
        confirmBun.setEnabled(true);
    }
    /**
     * Shows the hint2 icon, disables confirm and restores its second selector shape.
     */
    public static void wrong(Context context){
        BitmapDrawable dc_d=LayoutUtil.getBitMapDrawable(context,"hint2");
        iv_dc.setBackgroundDrawable(dc_d);
        iv_dc.setVisibility(View.VISIBLE);
        confirmBun.setEnabled(false);
        confirmBun.setBackgroundDrawable(LayoutUtil.getButtonSelector2Shape(context));
    }

    // 手机号输入为空时显示提示按钮，否则显示倒计时按钮
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().isEmpty()) {
                auth_bun1.setVisibility(View.GONE);
                auth_bun.setVisibility(View.VISIBLE);
            } else {
                auth_bun.setVisibility(View.GONE);
                auth_bun1.setVisibility(View.VISIBLE);
            }
        }
    };

    TextWatcher tw_auth = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length()==6) {
                success(CheckWhiteListActivity.this);
            } else {
                wrong(CheckWhiteListActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Window features must be requested before content is set, and generateContextView calls
        // setContentView, so this runs before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing FLAG_NOT_FOCUSABLE lets the window take focus and keyboard input for the text
        // fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while a
        // number and code are on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activtyManager = ActivtyManager.getInstance();
        activtyManager.pushOneActivity(this);
        // Set before the views are built, so closeActivity can reach this screen as soon as
        // onCreate runs.
        instance = this;
        generateContextView();
        // Watchers are attached after the views are built, so the initial button and icon states
        // come from generateContextView, not from the watchers.
        phone_tx.addTextChangedListener(tw);
        edit_auth.addTextChangedListener(tw_auth);

        exitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Builds a cancel result from the user-cancel ResultCode and reports it before
                // finishing, so the caller learns the screen was left without a code.
                ResultVo resultVo=new ResultVo();
                resultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode());
                resultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getDesc());
                checkWhiteListCallBack.checkWhiteListCallBack(resultVo);
                finish();
            }
        });
        confirmBun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The phone is checked first, then the code. For example, a valid number with
                // "1234" shows the code-failure toast, and an invalid number shows the phone toast
                // whatever the code is.
                String p=phone_tx.getEditableText().toString();
                String a=edit_auth.getEditableText().toString();
                if(!ParamUtils.isMobile(p)){
                    Toast.makeText(CheckWhiteListActivity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                }else if(a.length()<6){
                    Toast.makeText(CheckWhiteListActivity.this,"短信验证码验证失败",Toast.LENGTH_SHORT).show();
                }else{
                    // Only the code is set here; the phone in whiteListInfo is whatever the last
                    // successful request stored.
                    whiteListInfo.setAuth(a);
                    vertificationCodeBack.vertificationCodeBack(CheckWhiteListActivity.this,
                            whiteListInfo);
                }
            }
        });
        auth_bun.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Shows a toast if the number fails ParamUtils.isMobile. Otherwise it stores the
                // number and passes the screen and whiteListInfo to the request callback.
                String p=phone_tx.getEditableText().toString();
                if(!ParamUtils.isMobile(p)){
                    Toast.makeText(CheckWhiteListActivity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                }else{
                    whiteListInfo.setPhone(p);
                    whiteListPhoneCallBack.whiteListPhoneCallBack(CheckWhiteListActivity.this,
                            whiteListInfo);
                }
            }
        });
        auth_bun1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // While the phone field is empty this button stands in for the request button and
                // only asks for a number.
                Toast.makeText(CheckWhiteListActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();

            }
        });

    }

}
