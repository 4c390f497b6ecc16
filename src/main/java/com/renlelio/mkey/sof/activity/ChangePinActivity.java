/*
 * Builds a full-screen form for changing a six-digit PIN, with screenshots blocked: three password
 * fields and an in-app numeric keypad whose digit labels are shuffled once per screen. onCreate
 * builds the views, turns off the system soft keyboard on each field and wires the listeners.
 * Touching a field makes it the keypad's target, and each key press appends to that field's digit
 * list and rewrites the field from the list. The confirm button validates the entries. On success,
 * and on the top-left exit, it passes a PinResultVo to the static ResetPinResultCallBack set
 * through setOnClickListenerCallBack. Leaving the screen other than by a back or home key starts
 * AlarmService with a tip.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.config.PinLabels;
import app.crypto.config.ResultCode;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.AlarmService;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 修改PIN码界面
 */
public class ChangePinActivity extends BaseActivty{
	/**
	 * Static so that closeActivity can reach it without an instance; it is assigned in onCreate.
	 */
	private static ActivtyManager activtyManager=null;	//activity管理
	/**
	 * Holds the most recently created instance, and closeActivity pops only this one.
	 */
	private static Activity instance;					//输密界面

	TextView tvOldPinTitle,tvNewPinTitle ,tvNewPinTooTitle ,tvKeyboard;
	EditText oldPin,newPin,newPintoo;
	Button button;//确定按钮
	ImageButton exitButton;//左上角返回按钮

	private RelativeLayout mainRL;
	private LinearLayout commonLL, contentLL,keyboardLL,subKeyboardLL1,subKeyboardLL2,subKeyboardLL3,subKeyboardLL4;//基本组件布局
	private RelativeLayout keyboardRL;	//键盘父Layout

	/**
	 * Static, and the exit and confirm handlers read it without a null check, so it must be set
	 * before the user taps either of them.
	 */
	private static ResetPinResultCallBack  resetPin;

	/**
	 * A permutation of 0..9 from getRandomNum. Index k is both the label of button k and the digit
	 * that button types, so labels and input stay in step.
	 */
	private int[] randomKeys;	//键盘值
	private Button btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn_dell,btn_conf;//键盘值和功能键

	/**
	 * Digit lists behind oldPin, newPin and newPintoo. Field text is always rebuilt from these
	 * lists and never read back from the field while typing.
	 */
	private List<String> data,dataTwo,dataThree;
	private Boolean needAlarm=true;	//是否需要启动服务提示用户离开界面
	/**
	 * flag is the digit count of the active field and is reloaded from that field's list on each
	 * touch. inputFlag picks the target field: 1 is old, 2 is new, and any other value goes to the
	 * confirm field.
	 */
	private int flag = 0,inputFlag=1;	//控制暗码输入长度和输入的框
	/**
	 * One object is reused for both callbacks. The confirm path sets the code and both PINs but
	 * leaves the description as it was.
	 */
	private PinResultVo pinResultVo = new PinResultVo();
	
	/**
	 * 关闭界面
	 */
	public static void closeActivity(){
		
		// Does nothing if onCreate has never run, since both statics are still null.
		if(activtyManager != null && instance !=null )
			activtyManager.popOneActivity(instance);
	}

	/**
	 * 生成界面
	 */
	private void generateContextView(){
		// The whole UI is built in code: a RelativeLayout holds the vertical form plus a keypad
		// container layered over it.
		mainRL = new RelativeLayout(this);
		RelativeLayout.LayoutParams mainLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainRL.setLayoutParams(mainLP);
		mainRL.setBackgroundColor(Color.parseColor("#f9f9f9"));	//main背景色
		contentLL =new LinearLayout(this);
		contentLL.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams  commonButtonLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLL.setLayoutParams(commonButtonLp);

		//设置界面的主Layout，用于获取普通界面，可根据获取的Layout添加一些需要的组件。
		commonLL= LayoutUtil.getCommonTitleLayout(this, "修改"+PinLabels.userPinLabel, "");
		//获取界面的退出按钮
		exitButton =LayoutUtil.getCommonButtonFinish(this, "修改"+PinLabels.userPinLabel, "");
		// The title layout is added first so it sits above the three labelled fields and the
		// confirm button.
		contentLL.addView(commonLL);

		//标题1
		tvOldPinTitle = new TextView(this);
		tvOldPinTitle.setText("请输入原密码");
		tvOldPinTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvOldPinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams tvLP=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tvLP.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20), 0);
		tvOldPinTitle.setLayoutParams(tvLP);
		contentLL.addView(tvOldPinTitle);
		//原密码
		oldPin = new EditText(this);
		oldPin.setHint("密码为6位数字组合");
		oldPin.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		oldPin.setHintTextColor(Color.parseColor("#959BB4"));
		oldPin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The combined type gives a masked numeric password field; on API 10 and below,
		// cancelKeyBord later replaces it with TYPE_NULL.
		oldPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);//数字密码输入
		oldPin.setPadding(10, 0, 0, 0);
		// LengthFilter caps the text at 6 characters, matching the 6-digit stop in input.
		oldPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		// This one shape drawable is also set as the background of newPin and newPintoo.
		GradientDrawable etShapeDB =LayoutUtil.getEditShape(this);//背景
		oldPin.setBackgroundDrawable(etShapeDB);//背景框样式

		LayoutParams edLP=new LayoutParams(LayoutParams.FILL_PARENT, LayoutUtil.dip2px(this, 50));
		edLP.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20), 0);
		oldPin.setLayoutParams(edLP);
		contentLL.addView(oldPin);
		//标题2
		tvNewPinTitle = new TextView(this);
		tvNewPinTitle.setText("设置新密码");
		tvNewPinTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvNewPinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvNewPinTitle.setLayoutParams(tvLP);
		contentLL.addView(tvNewPinTitle);
		//新密码
		newPin = new EditText(this);
		newPin.setHint("密码为6位数字组合");
		newPin.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		newPin.setHintTextColor(Color.parseColor("#959BB4"));
		newPin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		newPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);//数字密码输入
		newPin.setPadding(10, 0, 0, 0);
		newPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		newPin.setBackgroundDrawable(etShapeDB);//背景框样式

		LayoutParams edLP2=new LayoutParams(LayoutParams.FILL_PARENT, LayoutUtil.dip2px(this, 50));
		// newPin and newPintoo share edLP2, with a 16dp top and 6dp bottom margin, while oldPin
		// uses a 10dp top margin.
		edLP2.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 16), LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 6));
		newPin.setLayoutParams(edLP2);
		newPin.setFocusable(true);
		contentLL.addView(newPin);
		//标题3
		tvNewPinTooTitle = new TextView(this);
		tvNewPinTooTitle.setText("再次确认新密码");
		tvNewPinTooTitle.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		tvNewPinTooTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvNewPinTooTitle.setLayoutParams(tvLP);
		contentLL.addView(tvNewPinTooTitle);
		//再次输入新密码
		newPintoo = new EditText(this);
		newPintoo.setHint("密码为6位数字组合");
		newPintoo.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		newPintoo.setHintTextColor(Color.parseColor("#959BB4"));
		newPintoo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		newPintoo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);//数字密码输入
		newPintoo.setPadding(10, 0, 0, 0);
		newPintoo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		newPintoo.setBackgroundDrawable(etShapeDB);//背景框样式
		newPintoo.setLayoutParams(edLP2);
		newPintoo.setFocusable(true);
		contentLL.addView(newPintoo);
		//确定
		button = new Button(this);
		button.setText("确认");
		button.setTextColor(Color.parseColor("#ffffff"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this, ""));
		LayoutParams buttonLP=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLP.setMargins(LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20), 0);
		button.setLayoutParams(buttonLP);
		contentLL.addView(button);
		mainRL.addView(contentLL);

		//动态生成键盘界面
		keyboardRL =new RelativeLayout(this);
		RelativeLayout.LayoutParams keyboardRLLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		keyboardRL.setLayoutParams(keyboardRLLP);
		// 8 is View.GONE, so the keypad stays hidden until a field is touched.
		keyboardRL.setVisibility(8);
		keyboardLL= new LinearLayout(this);
		RelativeLayout.LayoutParams keyboardLP =new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors the key rows to the bottom edge of keyboardRL.
		keyboardLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboardLL.setLayoutParams(keyboardLP);
		keyboardLL.setOrientation(LinearLayout.VERTICAL);
		//键盘功能标志
		tvKeyboard= new TextView(this);
		tvKeyboard.setText("安全键盘");
		tvKeyboard.setBackgroundColor(Color.parseColor("#ffffff"));
		LayoutParams tvkeyBoardLP=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tvkeyBoardLP.setMargins(LayoutUtil.dip2px(this,3),0, LayoutUtil.dip2px(this,3), 0); 
		tvKeyboard.setLayoutParams(tvkeyBoardLP);
		tvKeyboard.setGravity(Gravity.CENTER);
		tvKeyboard.setPadding(0, LayoutUtil.dip2px(this, 4),0,  LayoutUtil.dip2px(this, 4));
		keyboardLL.addView(tvKeyboard);
		//第一行键盘
		subKeyboardLL1= new LinearLayout(this);
		LayoutParams subKeyboardLL1LP =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		subKeyboardLL1LP.setMargins(LayoutUtil.dip2px(this,3),0, LayoutUtil.dip2px(this,3), 0); 
		subKeyboardLL1.setLayoutParams(subKeyboardLL1LP);
		subKeyboardLL1.setOrientation(LinearLayout.HORIZONTAL);
		btn1 = new Button(this);
		// One weighted LayoutParams is shared by all twelve keys, so each row of three splits its
		// width evenly.
		LayoutParams keyboardBTNLP =new LayoutParams(LayoutParams.FILL_PARENT, LayoutUtil.dip2px(this,50));
		keyboardBTNLP.weight=1;
		btn1.setLayoutParams(keyboardBTNLP);
		btn1.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn1.setText("1");
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL1.addView(btn1);
		btn2 = new Button(this);
		btn2.setLayoutParams(keyboardBTNLP);
		btn2.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn2.setText("2");
		btn2.setGravity(Gravity.CENTER);
		btn2.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL1.addView(btn2);
		btn3 = new Button(this);
		btn3.setLayoutParams(keyboardBTNLP);
		btn3.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn3.setText("3");
		btn3.setGravity(Gravity.CENTER);
		btn3.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL1.addView(btn3);
		keyboardLL.addView(subKeyboardLL1);//添加
		//第二行
		subKeyboardLL2= new LinearLayout(this);
		subKeyboardLL2.setLayoutParams(subKeyboardLL1LP);
		subKeyboardLL2.setOrientation(LinearLayout.HORIZONTAL);
		btn4 = new Button(this);
		btn4.setLayoutParams(keyboardBTNLP);
		btn4.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn4.setText("4");
		btn4.setGravity(Gravity.CENTER);
		btn4.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn4.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL2.addView(btn4);
		btn5 = new Button(this);
		btn5.setLayoutParams(keyboardBTNLP);
		btn5.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn5.setText("5");
		btn5.setGravity(Gravity.CENTER);
		btn5.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn5.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL2.addView(btn5);
		btn6 = new Button(this);
		btn6.setLayoutParams(keyboardBTNLP);
		btn6.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn6.setText("6");
		btn6.setGravity(Gravity.CENTER);
		btn6.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn6.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL2.addView(btn6);
		keyboardLL.addView(subKeyboardLL2);
		//第三行
		subKeyboardLL3= new LinearLayout(this);
		subKeyboardLL3.setLayoutParams(subKeyboardLL1LP);
		subKeyboardLL3.setOrientation(LinearLayout.HORIZONTAL);
		btn7 = new Button(this);
		btn7.setLayoutParams(keyboardBTNLP);
		btn7.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn7.setText("7");
		btn7.setGravity(Gravity.CENTER);
		btn7.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn7.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL3.addView(btn7);
		btn8 = new Button(this);
		btn8.setLayoutParams(keyboardBTNLP);
		btn8.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn8.setText("8");
		btn8.setGravity(Gravity.CENTER);
		btn8.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn8.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL3.addView(btn8);
		btn9 = new Button(this);
		btn9.setLayoutParams(keyboardBTNLP);
		btn9.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn9.setText("9");
		btn9.setGravity(Gravity.CENTER);
		btn9.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn9.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL3.addView(btn9);
		keyboardLL.addView(subKeyboardLL3);
		//第四行
		subKeyboardLL4= new LinearLayout(this);
		LayoutParams subKeyboardLL4LP=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		subKeyboardLL4LP.setMargins(LayoutUtil.dip2px(this,3),0, LayoutUtil.dip2px(this,3), LayoutUtil.dip2px(this,3)); 
		subKeyboardLL4.setLayoutParams(subKeyboardLL4LP);
		subKeyboardLL4.setOrientation(LinearLayout.HORIZONTAL);
		// The bottom row is collapse, 0 and delete; only the ten digit keys get shuffled labels.
		btn_conf = new Button(this);
		btn_conf.setLayoutParams(keyboardBTNLP);
		BitmapDrawable btn_conf_BD = LayoutUtil.getBitMapDrawable(this, "close_kong");
		btn_conf.setBackgroundDrawable(btn_conf_BD);
		btn_conf.setText("收起");
		btn_conf.setGravity(Gravity.CENTER);
		btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL4.addView(btn_conf);
		btn0 = new Button(this);
		btn0.setLayoutParams(keyboardBTNLP);
		btn0.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn0.setText("0");
		btn0.setGravity(Gravity.CENTER);
		btn0.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL4.addView(btn0);
		btn_dell = new Button(this);
		btn_dell.setLayoutParams(keyboardBTNLP);
		BitmapDrawable btn_dell_BD = LayoutUtil.getBitMapDrawable(this, "close_pay");
		btn_dell.setBackgroundDrawable(btn_dell_BD);
		btn_dell.setText("删除");
		btn_dell.setGravity(Gravity.CENTER);
		btn_dell.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn_dell.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
		subKeyboardLL4.addView(btn_dell);
		keyboardLL.addView(subKeyboardLL4);

		keyboardRL.addView(keyboardLL);
		mainRL.addView(keyboardRL);

		// The content view is set only once the tree is complete; onCreate then uses the fields
		// and buttons created here.
		setContentView(mainRL);
	}

	//暗码输入键盘随机键
	private int[] getRandomNum(){
		Random rand=new SecureRandom();
		int result [] = new int[10];
		// Each slot draws until it gets a value not yet stored. The array starts all zero, so 0
		// always counts as present and can only land through the first-zero rule, which keeps the
		// slot's initial 0. Example: slot 0 draws 4 (absent, stored). Slot 1 draws 4 (present,
		// redraw), then 0 (first zero, slot stays 0). Every later 0 is redrawn, and the result is
		// a permutation of 0..9.
		int count=10;
		int num;
		boolean flag=true;
		boolean bool=true;
		boolean boll=true;
		// i advances only at the end of the body, once per slot, after the while exits by break or
		// because flag turned false.
		for(int i=0;i<count;){
			while(flag)
			{
				// The number of draws per slot has no fixed bound; the last slot keeps drawing
				// until it hits the one remaining value.
				num = rand.nextInt(count);
				// 数组初始值为0，首次抽到0时保留当前位置的0并结束本轮
				if(num==0&&boll)
				{
					// Setting flag false ends the while after this pass. Clearing boll sends every
					// later 0 through the duplicate check, which it always fails.
					flag=false;
					boll=false;
				}
				// Scans all ten slots, including unfilled ones that still hold 0.
				for(int j=0;j<count;j++)
				{
					if(num==result[j])
					{
						bool=false;
						break;
					}else{
						bool=true;
					}
				}
				if(bool)
				{
					result[i]=num;
					break;
				}
			}
			i++;
			// Re-arms the while loop for the next slot.
			flag=true;
		}
		return result;
	}
	/**
	 * 获取点击按钮回调方法对象
	 */
	public static  void setOnClickListenerCallBack(ResetPinResultCallBack getDataResult){

		// Stored statically, so one callback serves every later instance until it is replaced.
		resetPin = getDataResult;
	}
	/**
	 * 将随机数字设置到键盘按键上
	 */
	private void updateKeyBoard(){
		//随机键
		randomKeys = getRandomNum();
		// btnK shows randomKeys[K], and its click handler passes the same element, so each key
		// types the digit it shows.
		btn0.setText(randomKeys[0]+"");
		btn1.setText(randomKeys[1]+"");
		btn2.setText(randomKeys[2]+"");
		btn3.setText(randomKeys[3]+"");
		btn4.setText(randomKeys[4]+"");
		btn5.setText(randomKeys[5]+"");
		btn6.setText(randomKeys[6]+"");
		btn7.setText(randomKeys[7]+"");
		btn8.setText(randomKeys[8]+"");
		btn9.setText(randomKeys[9]+"");
	}

	//取消弹出系统键盘
	public void cancelKeyBord(EditText editText) {

		int version = Build.VERSION.SDK_INT;
		// On API 10 and below, TYPE_NULL stops the input method from opening, but it also replaces
		// the numeric password type set in generateContextView.
		if (version <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			// Newer levels keep the input type: they hide the soft keyboard for the window and
			// turn off show-on-focus through reflection. A reflection failure is only printed, and
			// the field then keeps its default behaviour.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				// getMethod finds public methods, including ones inherited from TextView.
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(false);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 键盘按键监听方法
	 * @param value
	 */
	public void input(String value) {
		// At 6 digits, further presses are dropped. Example: flag is 5, a press makes 6 digits and
		// flag 6, and the next press is ignored.
		if (flag < 6) {
			String str = "";
			if (inputFlag == 1) {
				LogUtils.logInfo("----inputFlag-->", inputFlag + "");
				// Example: data is ["3","7"] and value is "1", so str becomes "371", oldPin shows
				// "371", and flag goes from 2 to 3.
				data.add(value);
				for (int i = 0; i < data.size(); i++) {
					str = str + data.get(i);
				}
				LogUtils.logInfo("----password-->", String.valueOf(str.length()));
				oldPin.setText(str);
				// setText leaves the cursor at the start; setIndex moves it after the last digit.
				setIndex(oldPin);

			}else if (inputFlag == 2) {
				LogUtils.logInfo("----inputFlag-->", inputFlag + "");
				dataTwo.add(value);
				for (int i = 0; i < dataTwo.size(); i++) {
					str = str + dataTwo.get(i);
				}
				LogUtils.logInfo("----password-->", String.valueOf(str.length()));
				newPin.setText(str);
				setIndex(newPin);
			}else{
				LogUtils.logInfo("----inputFlag-->", inputFlag + "");
				dataThree.add(value);
				for (int i = 0; i < dataThree.size(); i++) {
					str = str + dataThree.get(i);
				}
				LogUtils.logInfo("----password-->", String.valueOf(str.length()));
				newPintoo.setText(str);
				setIndex(newPintoo);
			}
			// Incremented after the append, so it keeps matching the active list's size once a
			// touch has resynced it.
			flag++;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Window window = getWindow();
    	// requestWindowFeature must be called before any content view is set, which is why it
    	// precedes generateContextView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onCreate(savedInstanceState);		

        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);	// 禁止截屏
		
        // Registers this screen with the shared manager; together with instance, this lets the
        // static closeActivity remove it.
        activtyManager=ActivtyManager.getInstance();
        activtyManager.pushOneActivity(ChangePinActivity.this);
        instance=ChangePinActivity.this;
		//动态生成修改密码的页面
		generateContextView();

		ChangePinActivity.this.getIntent();

        /* 左上角返回按钮 */ 
  		exitButton.setOnClickListener(new OnClickListener(){
  			@Override
  			public void onClick(View view) {

  				// Cancel reports SAR_OPER_TIMEOUT_ERR with a cancel description before finish
  				// closes the screen.
  				pinResultVo.setResultCode(ResultCode.SAR_OPER_TIMEOUT_ERR.getCode());
  		        pinResultVo.setResultDesc("用户取消操作");
  		        resetPin.callBackResetPin(ChangePinActivity.this,pinResultVo);
  		        finish();
  			}
  		});
  		//确定
  		button.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
				// The checks run in order and stop at the first failure with a toast: old empty,
				// new empty, confirm empty, new not 6 characters, new and confirm different.
				if("".equals(oldPin.getText().toString())){
					Toast.makeText(ChangePinActivity.this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
				}else
					if("".equals(newPin.getText().toString())){
						Toast.makeText(ChangePinActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
					}else
						if("".equals(newPintoo.getText().toString())){
							Toast.makeText(ChangePinActivity.this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
						}else
							if(6!=newPin.getText().toString().trim().length()){
								LogUtils.logInfo("------->>", String.valueOf(newPin.getText().toString().trim().length()));
								LogUtils.logInfo("------->>", String.valueOf(newPintoo.getText().toString().trim().length()));
								Toast.makeText(ChangePinActivity.this, "请输入6位新密码！", Toast.LENGTH_SHORT).show();
							}else
								if(!(newPin.getText().toString().trim()).equals(newPintoo.getText().toString().trim())){
									LogUtils.logInfo("------->>", String.valueOf(newPin.getText().toString().trim().length()));
									LogUtils.logInfo("------->>", String.valueOf(newPintoo.getText().toString().trim().length()));
									Toast.makeText(ChangePinActivity.this, "新密码输入不一致！", Toast.LENGTH_SHORT).show();
								}else{
									// On success, the callback gets the old and new PIN text, and
									// this handler does not finish the activity.
									pinResultVo.setResultCode(ResultCode.SAR_OK.getCode());
									pinResultVo.setNewPin(newPin.getText().toString());
									pinResultVo.setOldPin(oldPin.getText().toString());
									resetPin.callBackResetPin(ChangePinActivity.this,pinResultVo);
								}
  			}
  		});

  		//取消手机系统自带键盘
  		cancelKeyBord(oldPin);
  		// All three fields get the same treatment, so only the in-app keypad fills them.
  		cancelKeyBord(newPin);
  		cancelKeyBord(newPintoo);

  		//点击密码输入框弹出安全键盘
  		oldPin.setOnTouchListener(new View.OnTouchListener() {
  			@Override
  			public boolean onTouch(View v, MotionEvent event) {
  				int action = event.getAction();
  				if (action == MotionEvent.ACTION_DOWN) {
  					LogUtils.logInfo("------->>", "00");
  					// Switching fields reloads flag from that field's list, so the 6-digit cap and
  					// the delete position follow the touched field.
  					inputFlag = 1;
  					flag = data.size();
  					keyboardRL.setVisibility(View.VISIBLE);;
  				} 
  				// Returning false lets the EditText still handle the touch itself, such as taking
  				// focus.
  				return false;
  			}
  		});
  		
  		//点击密码输入框弹出安全键盘
  		newPin.setOnTouchListener(new View.OnTouchListener() {
  			@Override
  			public boolean onTouch(View v, MotionEvent event) {
  				int action = event.getAction();
  				if (action == MotionEvent.ACTION_DOWN) {
  					LogUtils.logInfo("------->>", "11");
  					inputFlag = 2;
  					flag = dataTwo.size();
  					keyboardRL.setVisibility(View.VISIBLE);;
  				} 
  				return false;
  			}
  		});
  		
  		//点击密码输入框弹出安全键盘
  		newPintoo.setOnTouchListener(new View.OnTouchListener() {
  			@Override
  			public boolean onTouch(View v, MotionEvent event) {
  				int action = event.getAction();
  				if (action == MotionEvent.ACTION_DOWN) {
  					LogUtils.logInfo("------->>", "11");
  					inputFlag = 3;
  					flag = dataThree.size();
  					keyboardRL.setVisibility(View.VISIBLE);;
  				} 
  				return false;
  			}
  		});

  		// The lists are created after the listeners are attached, but while onCreate is still
  		// running, before those listeners are invoked.
  		data = new ArrayList<String>();
  		dataTwo = new ArrayList<String>();
  		dataThree = new ArrayList<String>();
  		//获取当前动态值并更新键盘数字
  		updateKeyBoard();
  		//键盘点击
  		btn0.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Passes the shuffled digit shown on the key, not the button's index.
  				input(randomKeys[0]+"");

  			}
  		});
  		btn1.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				input(randomKeys[1]+"");
  			}
  		});
  		btn2.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[2]+"");
  			}
  		});
  		btn3.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[3]+"");
  			}
  		});
  		btn4.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[4]+"");
  			}
  		});
  		btn5.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[5]+"");
  			}
  		});
  		btn6.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[6]+"");
  			}
  		});
  		btn7.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[7]+"");
  			}
  		});
  		btn8.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[8]+"");
  			}
  		});
  		btn9.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				input(randomKeys[9]+"");
  			}
  		});
  		
  		btn_dell.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				try {
  					String str = "";
  					// Example: flag 3 becomes 2, and remove(2) drops the third and last digit.
  					// With flag 0 on an empty list, remove(0) throws IndexOutOfBoundsException,
  					// and the catch leaves the field unchanged.
  					if (flag > 0) {
  						flag = flag - 1;
  					}
  					if (inputFlag == 1) {
  						data.remove(flag);
  						for (int i = 0; i < data.size(); i++) {
  							str = str + data.get(i);
  						}
  						LogUtils.logInfo("----password-->", String.valueOf(str.length()));
  						oldPin.setText(str);
  						setIndex(oldPin);
  					}else if (inputFlag == 2) {
  						dataTwo.remove(flag);
  						for (int i = 0; i < dataTwo.size(); i++) {
  							str = str + dataTwo.get(i);
  						}
  						LogUtils.logInfo("----password-->", String.valueOf(str.length()));
  						newPin.setText(str);
  						setIndex(newPin);
  					}else{
  						dataThree.remove(flag);
  						for (int i = 0; i < dataThree.size(); i++) {
  							str = str + dataThree.get(i);
  						}
  						LogUtils.logInfo("----password-->", String.valueOf(str.length()));
  						newPintoo.setText(str);
  						setIndex(newPintoo);
  					}
  				} catch (Exception e) {
  					// Any failure in the delete is printed and otherwise ignored.
  					e.printStackTrace();
  				}
  			}
  		});
  		btn_conf.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				// Only hides the keypad; the typed digits stay in their lists.
  				keyboardRL.setVisibility(View.GONE);
  			}
  		});
    }

	/**
	 * 按键按下，返回键或Home键离开时不提示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back or home press clears needAlarm, and any other key sets
		// it back to true.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			needAlarm = false;
		} else {
			needAlarm = true;
		}
		// Calling super keeps the default handling, so back still closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 界面暂停时，如需提示则启动服务提示用户离开了修改密码界面
	 */
	@Override
	protected void onPause() {

		// When set, this starts AlarmService with the package name and a tip that the user left
		// the PIN-change screen.
		if (needAlarm) {
			Intent intent = new Intent(this, AlarmService.class);

			intent.putExtra("packageName", getPackageName());
			intent.putExtra("tip", "您离开了修改密码界面");
			startService(intent);
		}
		super.onPause();
	}
	
	/**
	 * 光标到末尾
	 * @param editText
	 */
	public void setIndex(EditText editText) {
		Editable text = editText.getText();
		// Selecting at the text length puts the cursor after the last character.
		Selection.setSelection(text, text.length());
	}
}
