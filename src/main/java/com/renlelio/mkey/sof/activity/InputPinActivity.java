/*
 * Shows a PIN pad whose white panel sits at the bottom of a translucent full-screen overlay,
 * collects six digits from a shuffled keypad, and reports the outcome through a statically
 * registered CheckPinResultCallBack. onCreate builds every view in code, then initview wires the
 * keys. Each digit key looks up its value in randomKeys and passes it to input, which stores it in
 * data and masks the matching box; on the sixth digit, cheakPin joins the digits into a
 * PinResultVo for the callback. Cancel, the close icon and the back key send the same object with
 * a user-cancel code and the PIN "C", then pop this activity from ActivtyManager. The callback,
 * the result object and the current instance are static, so setOnClickListenerCallBack must run
 * before any key leads to a callback.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.config.PinLabels;
import app.crypto.config.ResultCode;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.AlarmService;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InputPinActivity extends Activity {

	/**
	 * Shared with the static closeActivity and assigned in onCreate, so closeActivity does nothing
	 * before the first onCreate.
	 */
	private static ActivtyManager activtyManager;
	/**
	 * Holds the most recently created instance; closeActivity pops this one, which need not be the
	 * instance whose button was pressed.
	 */
	private static Activity instance;
	/**
	 * Receives every result and is read at event time, so it must be registered through
	 * setOnClickListenerCallBack before any key press, cancel or back press reaches a callback.
	 */
	private static CheckPinResultCallBack checkPin;
	/**
	 * One object is reused across every result and every instance. Each path overwrites only some
	 * of its fields, so any field a path does not set keeps the value from the previous result.
	 */
	private static PinResultVo pinResultVo = new PinResultVo();
	private RelativeLayout mainRL;		//主布局
	private LinearLayout contentLL;     		//用于展示主内容
	private RelativeLayout subContentRL;		//展示关闭按钮和请输入宣传的相对布局
	private ImageView ivMain;			//分隔线
	private LinearLayout subContentLL;		//展示输入密码的布局
	private RelativeLayout subContentBtnRL;	//分隔线下按钮的相对布局
	private RelativeLayout changePinRL;     //修改密码的相对布局
	private RelativeLayout forgetPinRL;
	private TextView tvChangePin;           //修改密码的按钮
	private TextView tvForgetPin;			//忘记密码按钮
	private LinearLayout subKeyboardLL1;	//数字键盘的第一行
	private LinearLayout subKeyboardLL2;	//数字键盘的第二行
	private LinearLayout subKeyboardLL3;	//数字键盘的第三行
	private LinearLayout subKeyboardLL4;	//数字键盘的第四行
	private Button btn1; 					//数字键盘1	
	private Button btn2;					//数字键盘2
	private Button btn3;					//数字键盘3
	private Button btn4;					//数字键盘4
	private Button btn5;					//数字键盘5
	private Button btn6;					//数字键盘6
	private Button btn7;					//数字键盘7
	private Button btn8;					//数字键盘8
	private Button btn9;					//数字键盘9
	private Button btn0;					//数字键盘0
	private Button btn_dell;				//数字键盘删除键
	private Button btn_conf;				//数字键盘取消键
	private TextView tv1;					//密码显示框1
	private TextView tv2;					//密码显示框2
	private TextView tv3;					//密码显示框3
	private TextView tv4;					//密码显示框4
	private TextView tv5;					//密码显示框5
	private TextView tv6;					//密码显示框6
	/**
	 * Entered digits in order; its size follows flag, because input adds one digit per increment
	 * and the delete key removes one per decrement.
	 */
	private List<String> data;              //数据源
	private List<TextView> listtv;          //密码显示框集合
	/**
	 * Also the index in listtv of the next box to fill; it stays within 0..6.
	 */
	private int flag = 0;					//已输入的密码位数
	private ImageView close;				//关闭按钮
	private RelativeLayout eye_relative;
	/**
	 * A permutation of 0-9 from getRandomNum; randomKeys[k] is both the label shown on btnk and
	 * the digit that key enters, so a key's label and value always match.
	 */
	private int randomKeys[];				//随机显示的数字
	private TextView tvContentTitle;        //请输入宣传标题
	/**
	 * Cleared only by a first HOME key-down and set again by any other key or by a repeat; onPause
	 * reads it to decide whether to start AlarmService.
	 */
	private Boolean needAlarm = true;

	/**
	 * 拼接输入的密码并通过回调传递
	 */
	private void cheakPin() {
		// Reached from input when flag reaches 6, so data normally holds exactly six digits; keys
		// entered as 4, 0, 9, 1, 1, 7 give the PIN "409117".
		if (data.size() >= 6) {
			StringBuilder pin = new StringBuilder();
			for (int i = 0; i < data.size(); i++) {
				pin.append(data.get(i));
			}
			pinResultVo.setSetPin("" + pin);
			pinResultVo.setResultCode(ResultCode.SAR_OK.getResultCode());
			// cheakPin itself does not close the screen; it only hands this activity and the
			// result to the callback.
			checkPin.checkPinResultCallBack(InputPinActivity.this, pinResultVo);
		} else {
			Toast.makeText(this, "请填写6位手机盾密码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭当前的InputPinActivity
	 */
	public static void closeActivity() {
		// Both statics are assigned together in onCreate, so before then this call is a no-op.
		if (activtyManager != null && instance != null) {
			activtyManager.popOneActivity(instance);
		}
	}

	/**
	 * 将Activity对象与CheckPinResultCallBack对象关联
	 * 
	 * @param checkPin 向页面传递输入密码信息的CheckPinResultCallBack对象
	 */
	public static void setOnClickListenerCallBack(CheckPinResultCallBack checkPin) {
		// Static, so one registration serves every later instance until it is replaced.
		InputPinActivity.checkPin = checkPin;
	}
	
	/**
	 * 生成界面布局
	 */
	private void generateContextView() {
		//将主布局实例化对象
		mainRL = new RelativeLayout(this);
		//设置主布局大小为全屏显示
		RelativeLayout.LayoutParams llpRL = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainRL.setLayoutParams(llpRL);
		//设置主布局背景为半透明
		mainRL.setBackgroundColor(LayoutUtil.transparentColor);
		
		//将展示内容布局实例化对象
		contentLL = new LinearLayout(this);
		//设置展示内容布局为验证码键盘对象高度，并显示在底部
		RelativeLayout.LayoutParams subContentLLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the white panel to the bottom, so the translucent rest of mainRL shows above it.
		subContentLLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLL.setLayoutParams(subContentLLParams);
		//设置展示内容布局背景为白色
		contentLL.setBackgroundColor(Color.parseColor("#FFFFFF"));
		contentLL.setOrientation(LinearLayout.VERTICAL);
		
		//将展示请输入宣传信息和关闭按钮图片布局实例化
		subContentRL = new RelativeLayout(this);
		//给显示请输入宣传信息布局设置宽度充满父布局，并将其放在第一行
		LinearLayout.LayoutParams subContentRLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subContentRL.setLayoutParams(subContentRLParams);
		
		//将关闭按钮实例化对象
		close = new ImageView(this);
		//设置关闭按钮大小，并居左垂直居中放置
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15));
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.setMargins(LayoutUtil.dip2px(this, 10), 0, 0, 0);
		close.setLayoutParams(closeParams);
		//从图片集合中选择一张图片作为关闭按钮的背景图
		BitmapDrawable drawCloseImg = LayoutUtil.getBitMapDrawable(this, "ico_guanbi");
		close.setBackgroundDrawable(drawCloseImg);
		subContentRL.addView(close);
		
		//将请输入宣传信息实例化对象
		tvContentTitle = new TextView(this);
		//设置请输入宣传信息的显示位置为水平居中位置且垂直方向上居中放置
		RelativeLayout.LayoutParams tvContentTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvContentTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvContentTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvContentTitleParams.setMargins(0, LayoutUtil.dip2px(this, 12), 0, LayoutUtil.dip2px(this, 12));
		tvContentTitle.setLayoutParams(tvContentTitleParams);
		// The title uses the static PinLabels.userPinLabel as it stands when the view is built; a
		// later change does not update it.
		tvContentTitle.setText("请输入" + PinLabels.userPinLabel);
		tvContentTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvContentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		subContentRL.addView(tvContentTitle);
		
		//将展示请输入宣传的布局添加到展示输入内容布局当中
		contentLL.addView(subContentRL);
		
		//将分割线布局实例化对象
		ivMain = new ImageView(this);
		//设置分割线布局高度大小
		LinearLayout.LayoutParams ivMainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 1));
		//设置上下左右与边界线的距离
		ivMainParams.setMargins(LayoutUtil.dip2px(this, 5), 0, LayoutUtil.dip2px(this, 5), LayoutUtil.dip2px(this, 15));
		ivMain.setLayoutParams(ivMainParams);
		ivMain.setBackgroundColor(Color.parseColor("#dddddd"));
		
		//将分隔线布局添加到展示内容布局当中
		contentLL.addView(ivMain);
		
		//将展示输入密码布局实例化对象
		subContentLL = new LinearLayout(this);
		//设置展示输入密码布局大小
		LinearLayout.LayoutParams subContentLLParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		//设置展示与周围边距
		subContentLLParam.setMargins(LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15), 0);
		subContentLL.setLayoutParams(subContentLLParam);
		subContentLL.setOrientation(LinearLayout.HORIZONTAL);
		//设置权重和为6
		subContentLL.setWeightSum(6.0f);
		
		//请输入密码的布局
		tv1 = new TextView(this);
		// All six boxes share this one LayoutParams: width 0 with weight 1 against the row's
		// weight sum of 6 gives each box one sixth of the row, so editing tvParams changes every
		// box.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LayoutUtil.dip2px(this, 50));
		tvParams.weight = 1.0f;
		tv1.setLayoutParams(tvParams);
		tv1.setTextColor(Color.parseColor("#000000"));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		// The first and last boxes get the left and right edge backgrounds, while tv2 to tv5 share
		// the center drawable.
		BitmapDrawable drawTv1Bg = LayoutUtil.getBitMapDrawable(this, "pswd_bg_l");
		tv1.setBackgroundDrawable(drawTv1Bg);
		tv1.setSingleLine();
		tv1.setGravity(Gravity.CENTER);
		subContentLL.addView(tv1);
		
		tv2 = new TextView(this);
		tv2.setLayoutParams(tvParams);
		tv2.setTextColor(Color.parseColor("#000000"));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		BitmapDrawable drawTvBg = LayoutUtil.getBitMapDrawable(this, "pswd_bg_c");
		tv2.setBackgroundDrawable(drawTvBg);
		tv2.setSingleLine();
		tv2.setGravity(Gravity.CENTER);
		subContentLL.addView(tv2);
		
		
		tv3 = new TextView(this);
		tv3.setLayoutParams(tvParams);
		tv3.setTextColor(Color.parseColor("#000000"));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tv3.setBackgroundDrawable(drawTvBg);
		tv3.setSingleLine();
		tv3.setGravity(Gravity.CENTER);
		subContentLL.addView(tv3);
		
		
		tv4 = new TextView(this);
		tv4.setLayoutParams(tvParams);
		tv4.setTextColor(Color.parseColor("#000000"));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tv4.setBackgroundDrawable(drawTvBg);
		tv4.setSingleLine();
		tv4.setGravity(Gravity.CENTER);
		subContentLL.addView(tv4);
		
		
		tv5 = new TextView(this);
		tv5.setLayoutParams(tvParams);
		tv5.setTextColor(Color.parseColor("#000000"));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tv5.setBackgroundDrawable(drawTvBg);
		tv5.setSingleLine();
		tv5.setGravity(Gravity.CENTER);
		subContentLL.addView(tv5);
		
		
		tv6 = new TextView(this);
		tv6.setLayoutParams(tvParams);
		tv6.setTextColor(Color.parseColor("#000000"));
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		BitmapDrawable drawTv6Bg = LayoutUtil.getBitMapDrawable(this, "pswd_bg_r");
		tv6.setBackgroundDrawable(drawTv6Bg);
		tv6.setSingleLine();
		tv6.setGravity(Gravity.CENTER);
		subContentLL.addView(tv6);
		// The order of the addView calls into contentLL sets the vertical order: title row,
		// divider, boxes, change-PIN row, then the four key rows.
		contentLL.addView(subContentLL);

		subContentBtnRL = new RelativeLayout(this);
		LinearLayout.LayoutParams subContentBtnRLParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		subContentBtnRLParams.setMargins(LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15));
		subContentBtnRL.setLayoutParams(subContentBtnRLParams);
		
		changePinRL = new RelativeLayout(this);
		RelativeLayout.LayoutParams changePinRLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		changePinRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		changePinRLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		changePinRL.setLayoutParams(changePinRLParams);
		
		tvChangePin = new TextView(this);
		RelativeLayout.LayoutParams tvChangePinParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvChangePinParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvChangePin.setLayoutParams(tvChangePinParams);
		tvChangePin.setText("修改密码");
		tvChangePin.setTextColor(Color.parseColor(LayoutUtil.colorselect));
		tvChangePin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvChangePin.setVisibility(View.VISIBLE);
		changePinRL.addView(tvChangePin);
		subContentBtnRL.addView(changePinRL);

		
		contentLL.addView(subContentBtnRL);
		
		subKeyboardLL1 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subKeyboardLL1Params.setMargins(LayoutUtil.dip2px(this, 3), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 3), 0);
		subKeyboardLL1.setLayoutParams(subKeyboardLL1Params);
		subKeyboardLL1.setOrientation(LinearLayout.HORIZONTAL);
		
		btn1 = new Button(this);
		// Every key shares btn1Params, and equal weights split each row into three equal keys. The
		// digit labels set here are replaced by updateKeyBoard when initview runs.
		LinearLayout.LayoutParams btn1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 52));
		btn1Params.weight = 1.0f;
		btn1.setLayoutParams(btn1Params);
		btn1.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn1.setText("1");
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL1.addView(btn1);
		
		btn2 = new Button(this);
		btn2.setLayoutParams(btn1Params);
		btn2.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn2.setText("2");
		btn2.setGravity(Gravity.CENTER);
		btn2.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL1.addView(btn2);
		
		btn3 = new Button(this);
		btn3.setLayoutParams(btn1Params);
		btn3.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn3.setText("3");
		btn3.setGravity(Gravity.CENTER);
		btn3.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL1.addView(btn3);
		
		contentLL.addView(subKeyboardLL1);
		
		subKeyboardLL2 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subKeyboardLL2Params.setMargins(LayoutUtil.dip2px(this, 3), 0, LayoutUtil.dip2px(this, 3), 0);
		subKeyboardLL2.setLayoutParams(subKeyboardLL2Params);
		subKeyboardLL2.setOrientation(LinearLayout.HORIZONTAL);
		
		btn4 = new Button(this);
		btn4.setLayoutParams(btn1Params);
		btn4.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn4.setText("4");
		btn4.setGravity(Gravity.CENTER);
		btn4.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL2.addView(btn4);
		
		btn5 = new Button(this);
		btn5.setLayoutParams(btn1Params);
		btn5.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn5.setText("5");
		btn5.setGravity(Gravity.CENTER);
		
		btn5.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL2.addView(btn5);
		
		btn6 = new Button(this);
		btn6.setLayoutParams(btn1Params);
		btn6.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn6.setText("6");
		btn6.setGravity(Gravity.CENTER);
		btn6.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL2.addView(btn6);
		
		contentLL.addView(subKeyboardLL2);

		subKeyboardLL3 = new LinearLayout(this);
		// Row three reuses row two's params, so both rows get the same side margins and no
		// vertical gap.
		subKeyboardLL3.setLayoutParams(subKeyboardLL2Params);
		subKeyboardLL3.setOrientation(LinearLayout.HORIZONTAL);
		
		btn7 = new Button(this);
		btn7.setLayoutParams(btn1Params);
		btn7.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn7.setText("7");
		btn7.setGravity(Gravity.CENTER);
		btn7.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL3.addView(btn7);
		
		btn8 = new Button(this);
		btn8.setLayoutParams(btn1Params);
		btn8.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn8.setText("8");
		btn8.setGravity(Gravity.CENTER);
		btn8.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL3.addView(btn8);
		
		btn9 = new Button(this);
		btn9.setLayoutParams(btn1Params);
		btn9.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn9.setText("9");
		btn9.setGravity(Gravity.CENTER);
		btn9.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL3.addView(btn9);
		
		contentLL.addView(subKeyboardLL3);
		
		subKeyboardLL4 = new LinearLayout(this);
		LinearLayout.LayoutParams subLL4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the last key row gets a bottom margin, which keeps the keypad off the panel's lower
		// edge.
		subLL4Params.setMargins(LayoutUtil.dip2px(this, 3), 0, LayoutUtil.dip2px(this, 3), LayoutUtil.dip2px(this, 3));
		subKeyboardLL4.setLayoutParams(subLL4Params);
		subKeyboardLL4.setOrientation(LinearLayout.HORIZONTAL);
		
		// Cancel and delete share the digit keys' params, so the bottom row keeps the three-column
		// grid with 0 in the middle.
		btn_conf = new Button(this);
		btn_conf.setLayoutParams(btn1Params);
		BitmapDrawable drawTvConf = LayoutUtil.getBitMapDrawable(this, "close_kong");
		btn_conf.setBackgroundDrawable(drawTvConf);
		btn_conf.setText("取消");
		btn_conf.setGravity(Gravity.CENTER);
		btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL4.addView(btn_conf);
		
		btn0 = new Button(this);
		btn0.setLayoutParams(btn1Params);
		btn0.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn0.setText("0");
		btn0.setGravity(Gravity.CENTER);
		btn0.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL4.addView(btn0);
		
		btn_dell = new Button(this);
		btn_dell.setLayoutParams(btn1Params);
		BitmapDrawable drawTv = LayoutUtil.getBitMapDrawable(this, "close_pay");
		btn_dell.setBackgroundDrawable(drawTv);
		btn_dell.setText("删除");
		btn_dell.setGravity(Gravity.CENTER);
		btn_dell.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn_dell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subKeyboardLL4.addView(btn_dell);
		contentLL.addView(subKeyboardLL4);
		
		mainRL.addView(contentLL);
		
		// initview relies on the fields assigned above, so it must run after this method.
		setContentView(mainRL);
	}

	/**
	 * Builds a random permutation of 0-9 by rejection sampling with SecureRandom: each slot
	 * redraws until it gets a digit that no earlier slot holds.
	 */
	private int[] getRandomNum(){
		Random random = new SecureRandom();
		int[] nums = new int[10];
   	 	int num = 0;
      	boolean isExist = true;
   	 	boolean isFirst = true;
      
   	 	for (int i = 0; i < 10; i++){
	      	//一直循环直到有数字产生
	    	while(isExist){
	       		num = random.nextInt(10);
	       		//数组默认值为0，首次抽到0时直接占用当前位置
	       		if (num==0 && isFirst){
	        		isFirst = false;
	        		// Leaving nums[i] at its default 0 places zero. From then on zero is rejected
	        		// by the duplicate scan, because it sits in an earlier slot. For example,
	        		// draws 7, 0, 7, 2 give nums[0]=7, nums[1]=0, a rejected 7, and then
	        		// nums[2]=2.
	        		break;
	       		}
	       		//验证是否存在相同数字
	       		isExist = false;
	       		// Only slots below i are compared, because later slots still hold the default 0
	       		// and would otherwise reject zero before it had been placed.
	       		for (int j = 0; j < i; j++){
	        		if (num == nums[j]){
	         			isExist = true;
	         			break;
	       			}
	     		}
	     		if(!isExist){
	     			nums[i] = num;
	     		}
	    	}
	    	// Rearms the while loop for the next slot: after an accepted draw isExist is false,
	    	// and after the zero break it is still true.
	    	isExist = true;
      	}
   	 
   	 	return nums;
	}
	
	/**
	 * 更新按键数字信息显示
	 */
	private void updateKeyBoard() {
		// Called only from initview, so the key layout stays the same for the life of this screen;
		// the listeners read randomKeys, not the button text.
		randomKeys = getRandomNum();
		btn0.setText(new StringBuilder().append(randomKeys[0]).toString());
		btn1.setText(new StringBuilder().append(randomKeys[1]).toString());
		btn2.setText(new StringBuilder().append(randomKeys[2]).toString());
		btn3.setText(new StringBuilder().append(randomKeys[3]).toString());
		btn4.setText(new StringBuilder().append(randomKeys[4]).toString());
		btn5.setText(new StringBuilder().append(randomKeys[5]).toString());
		btn6.setText(new StringBuilder().append(randomKeys[6]).toString());
		btn7.setText(new StringBuilder().append(randomKeys[7]).toString());
		btn8.setText(new StringBuilder().append(randomKeys[8]).toString());
		btn9.setText(new StringBuilder().append(randomKeys[9]).toString());
	}
	
	/**
	 * 用于键盘点击和限定只输入6位密码
	 */
	public void initview() {
		// Must run after generateContextView, because it captures tv1 to tv6 and the buttons in
		// listtv and in the listeners.
		data = new ArrayList<String>();
		listtv = new ArrayList<TextView>();
		// The order tv1..tv6 matches flag, so listtv.get(flag) is always the next empty box.
		listtv.add(tv1);
		listtv.add(tv2);
		listtv.add(tv3);
		listtv.add(tv4);
		listtv.add(tv5);
		listtv.add(tv6);
		
		updateKeyBoard();
		
		btn0.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Each digit listener turns randomKeys at its own index into a one-character
				// string and passes it to input; btn0 uses index 0, btn1 uses index 1, and so on.
				String btndata = new StringBuilder().append(randomKeys[0]).toString();
				input(btndata);
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata =  new StringBuilder().append(randomKeys[1]).toString();
				input(btndata);
			}
		});

		btn2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				String btndata = new StringBuilder().append(randomKeys[2]).toString();
				input(btndata);
			}
		});
		btn3.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata =new StringBuilder().append(randomKeys[3]).toString();
						
				input(btndata);
			}
		});
		btn4.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata = new StringBuilder().append(randomKeys[4]).toString();
				input(btndata);
			}
		});
		btn5.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				String btndata = new StringBuilder().append(randomKeys[5]).toString();
				input(btndata);
			}
		});
		btn6.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata = new StringBuilder().append(randomKeys[6]).toString();
				input(btndata);
			}
		});
		btn7.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				String btndata =  new StringBuilder().append(randomKeys[7]).toString();
				input(btndata);
			}
		});
		btn8.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata = new StringBuilder().append(randomKeys[8]).toString();
				input(btndata);
			}
		});
		btn9.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				String btndata =  new StringBuilder().append(randomKeys[9]).toString();
				input(btndata);
			}
		});
		
		btn_dell.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				try {
					// Steps back one box and drops the last digit. With three digits entered, flag
					// goes from 3 to 2, data.remove(2) drops the third digit, and tv3 is cleared.
					// With nothing entered, flag stays 0, remove(0) throws on the empty list and
					// the catch absorbs it, so the press has no effect.
					if (flag > 0) {

						flag--;
					}
					data.remove(flag);
					listtv.get(flag).setText("");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_conf.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Reports the user-cancel code and description with the PIN field set to "C". The
				// close icon and the back key send the same result.
				pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultCode());
				pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultDesc());
				pinResultVo.setSetPin("C");

				// The callback runs before closeActivity, so it receives the result while this
				// activity has not yet been popped.
				checkPin.checkPinResultCallBack(InputPinActivity.this, pinResultVo);
				closeActivity();
			}
		});
		close.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultCode());
				pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultDesc());
				pinResultVo.setSetPin("C");

				checkPin.checkPinResultCallBack(InputPinActivity.this, pinResultVo);

				closeActivity();
			}
		});
		
		tvChangePin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LogUtils.logInfo("------->>", "监听啊。。。");
				// Clears the PIN field and calls back without setting a result code, so
				// pinResultVo keeps whatever code the previous result left. The screen stays open.
				pinResultVo.setSetPin("");

				checkPin.checkPinResultCallBack(InputPinActivity.this, pinResultVo);

			}
		});
	}

	/**
	 * 限定只能输入6位密码
	 */
	public void input(String btndata) {
		// Ignores presses once six digits are in. Each accepted digit is stored and its box shows
		// a mask dot, and the sixth triggers cheakPin; after that, only the delete key lets more
		// digits in.
		if (flag < 6) {
			data.add(btndata);
			listtv.get(flag).setText("●");
			flag++;
			if (6 == flag) {

				cheakPin();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature runs before any content is set, as Android requires. Clearing
		// FLAG_NOT_FOCUSABLE makes the window focusable, so key events reach onKeyDown.
		Window window = getWindow();
		//      在onCreate中去掉标题     
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//      取消窗口不可获取焦点的标志     
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onCreate(savedInstanceState);
		//禁止截屏
		window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// Registering with ActivtyManager and recording instance let the static closeActivity pop
		// this screen later.
		activtyManager  = ActivtyManager.getInstance();
		activtyManager.pushOneActivity(this);
		instance = this;
		// The views must exist before initview wires them to listeners.
		generateContextView();
		initview();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of BACK or HOME acts. BACK reports a cancel in the same way as
		// the Cancel key and then closes; HOME clears needAlarm, so the next onPause starts no
		// AlarmService. A repeat or any other key sets needAlarm back to true.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) { 
			//判断是否是重复按下
			if (event.getRepeatCount() == 0) {
				//按下就结束
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultCode());
					pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultDesc());
					pinResultVo.setSetPin("C");
					checkPin.checkPinResultCallBack(InputPinActivity.this, pinResultVo);
					closeActivity();
				}else{
					needAlarm = false;
				}	
			}else {
				needAlarm = true;
			}
		} else {
			needAlarm = true;
		}
		// The event still goes to the default handling afterwards, BACK included.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// needAlarm is cleared only by a first HOME key-down, so any other pause starts
		// AlarmService with this app's package name and the leaving-the-screen message as extras.
		if (needAlarm) { //KeyCode等于3为按下Home时的事件
			Intent intent = new Intent(this, AlarmService.class);
			intent.putExtra("packageName", getPackageName());
			intent.putExtra("tip", "您离开了输入密码界面");
			startService(intent);
		}
		super.onPause();
	}
}
