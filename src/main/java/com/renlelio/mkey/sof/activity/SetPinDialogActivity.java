/*
 * Shows a modal PIN-setting screen built entirely in code: two masked six-digit fields, a confirm
 * button and an in-app keypad whose digits are shuffled with SecureRandom, while the system soft
 * keyboard is suppressed. Each key press appends a digit to one of two lists, chosen by the field
 * last touched, and that field's text is rebuilt from its list. Confirm, the close icon and Back
 * each fill a PinResultVo, pass it to a static callback registered through
 * setOnClickListenerCallBack, and pop the activity from ActivtyManager. onPause starts
 * AlarmService to warn the user unless a Home press led away from the screen.
 */
package com.renlelio.mkey.sof.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.config.PinLabels;
import app.crypto.config.ResultCode;

import com.renlelio.mkey.sof.activity.commonactivity.ActivtyManager;
import com.renlelio.mkey.sof.activity.commonactivity.AlarmService;
import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Both statics outlive any single screen: the callback is set once from outside, and the same
 * PinResultVo object is refilled and handed out on every outcome.
 */
public class SetPinDialogActivity extends BaseActivty {

	// 定义全局变量重要属性
	private static PinResultVo pinResultVo = new PinResultVo();

	// 声明接口定义的回调方法
	private static SetPinResultCallBack onClickListener;

	// 重要的UI元素

	/**
	 * 页面主体
	 */
	private RelativeLayout mainRL;

	/**
	 * 页面内容
	 */
	private LinearLayout contentLL;

	/**
	 * Header row of the dialog card, holding the centred title and the close icon aligned to its
	 * right edge.
	 */
	private RelativeLayout subContentRL;

	private TextView tvSetPinTitle;

	/**
	 * Tapping it reports a user-cancel result, the same result as a first Back press.
	 */
	private ImageView closeImg;

	/**
	 * 密码输入框
	 */
	private EditText firstPass;

	/**
	 * Confirmation field; it reuses firstPass's layout params and background drawable object.
	 */
	private EditText secondPass;

	/**
	 * 确认按钮
	 */
	private Button confirme;

	/**
	 * 键盘布局
	 */
	private RelativeLayout keyboardRL;

	/**
	 * Vertical stack of the keypad caption and four key rows, pinned to the bottom of keyboardRL.
	 */
	private LinearLayout keyboardLL;

	private TextView tvKeyboard;
	// 按钮

	private Button btn0;

	/**
	 * As with btn0 and btn2 to btn9, the name only fixes a slot in the grid (1 to 3 on top, then 4
	 * to 6, 7 to 9, and 0 in the bottom middle). The digit shown and entered is randomKeys at the
	 * same index, set by updateKeyBoard.
	 */
	private Button btn1;

	private Button btn2;

	private Button btn3;

	private Button btn4;

	private Button btn5;

	private Button btn6;

	private Button btn7;

	private Button btn8;

	private Button btn9;

	/**
	 * Bottom-left key; it only hides the keypad and keeps every digit entered so far.
	 */
	private Button btn_conf;

	/**
	 * Bottom-right key; it removes the last digit of the active field.
	 */
	private Button btn_dell;

	// 当前输入框已输入的位数
	private int flag = 0;
	// 判断是 第几次密码
	private int inputFlag = 1;

	/**
	 * First of four horizontal key rows; rows two and three reuse its layout params, while row
	 * four has its own so it can add a bottom margin.
	 */
	private LinearLayout subKeyboardLL1;

	private LinearLayout subKeyboardLL2;

	private LinearLayout subKeyboardLL3;

	private LinearLayout subKeyboardLL4;

	private Button submit_bun;

	/**
	 * Value of the "mark" intent extra, or null when the caller sent none.
	 */
	private String mark;

	// 输入字符List
	private List<String> data;
	/**
	 * Digits typed into secondPass, one string per key press; data holds the digits of firstPass.
	 * These lists, not the EditText text, are the source of truth: every press or delete rebuilds
	 * the field text from them.
	 */
	private List<String> dataTwo;

	// 生成键盘基本数字
	private int randomKeys[];

	/**
	 * A first Home press sets it to false. Any key event that is not a first Back or Home press
	 * sets it back to true, and a first Back press leaves it unchanged. onPause reads it to decide
	 * whether to warn.
	 */
	private Boolean needAlarm = true;

	/**
	 * 管理Activity栈
	 */
	private ActivtyManager activtyManager;

	private RelativeLayout keybordRlative;

	public SetPinDialogActivity() {
		super();
	}

	/**
	 * 动态生成页面内容
	 */
	private void generateContextView() {

		// 初始化主布局
		mainRL = new RelativeLayout(this);
		// Full-screen root. The dialog card is centred in it, and the keypad container is added
		// after the card, so the keypad draws on top.
		LayoutParams mainRLlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mainRL.setLayoutParams(mainRLlp);

		// 初始化弹出框布局
		contentLL = new LinearLayout(this);
		LayoutParams contentLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLP.setMargins(LayoutUtil.dip2px(this, 30), 0,
				LayoutUtil.dip2px(this, 30), 0);
		// Centring the card, with 30dp side margins, gives the dialog look over the transparent
		// background set in onCreate.
		contentLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLL.setLayoutParams(contentLP);
		contentLL.setBackgroundDrawable(LayoutUtil.getDialogShape(this, ""));
		contentLL.setOrientation(LinearLayout.VERTICAL);

		subContentRL = new RelativeLayout(this);
		LinearLayout.LayoutParams subContentRLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentRLP.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 10), LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 10));
		subContentRL.setLayoutParams(subContentRLP);
		subContentRL.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLL.addView(subContentRL);

		tvSetPinTitle = new TextView(this);
		LayoutParams tvSetPinTitleLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvSetPinTitle.setLayoutParams(tvSetPinTitleLP);
		tvSetPinTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		tvSetPinTitle.setText("设置" + PinLabels.userPinLabel);
		tvSetPinTitle.setTextColor(Color.parseColor("#000000"));
		tvSetPinTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		subContentRL.addView(tvSetPinTitle);

		closeImg = new ImageView(this);
		LayoutParams closeImgLP = new LayoutParams(
				LayoutUtil.dip2px(this, 15), LayoutUtil.dip2px(this, 15));
		closeImgLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImg.setLayoutParams(closeImgLP);
		BitmapDrawable bitMapDrawable = LayoutUtil.getBitMapDrawable(this,
				"ico_guanbi");
		closeImg.setBackgroundDrawable(bitMapDrawable);
		subContentRL.addView(closeImg);

		firstPass = new EditText(this);
		firstPass.setHint("请输入6位数字");
		firstPass.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		firstPass.setHintTextColor(Color.parseColor("#959BB4"));
		firstPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		// The number-password input type masks the digits. The LengthFilter below also caps the
		// text at six characters, matching the six-digit limit that input enforces through flag.
		firstPass.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		firstPass.setPadding(10, 0, 0, 0);
		InputFilter[] filters2 = { new InputFilter.LengthFilter(6) };
		firstPass.setFilters(filters2);
		GradientDrawable editShape = LayoutUtil.getEditShape(this);
		firstPass.setBackgroundDrawable(editShape);
		LinearLayout.LayoutParams firstPassParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 50));
		firstPassParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 16), LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 6));
		firstPass.setLayoutParams(firstPassParams);
		// The field stays focusable so a touch still focuses it and places the cursor;
		// cancelKeyBord only suppresses the system keyboard.
		firstPass.setFocusable(true);
		contentLL.addView(firstPass);

		// 添加禁止弹出软键盘
		this.cancelKeyBord(firstPass);

		secondPass = new EditText(this);
		secondPass.setHint("请输入6位数字");
		secondPass.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		secondPass.setHintTextColor(Color.parseColor("#959BB4"));
		secondPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		secondPass.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		secondPass.setPadding(10, 0, 0, 0);
		InputFilter[] filters3 = { new InputFilter.LengthFilter(6) };
		secondPass.setFilters(filters3);
		secondPass.setBackgroundDrawable(editShape);
		// Reusing the params object gives both fields the same size and margins.
		secondPass.setLayoutParams(firstPassParams);
		secondPass.setFocusable(true);
		contentLL.addView(secondPass);

		// 添加禁止弹出软键盘
		this.cancelKeyBord(secondPass);

		confirme = new Button(this);
		confirme.setText("确认");
		confirme.setTextColor(Color.parseColor("#ffffff"));
		confirme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		confirme.setBackgroundDrawable(LayoutUtil.getButtonSelectorShape(this,
				""));
		LinearLayout.LayoutParams confirmeParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 50));
		confirmeParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 10));
		confirme.setLayoutParams(confirmeParams);
		contentLL.addView(confirme);

		mainRL.addView(contentLL);

		keyboardRL = new RelativeLayout(this);
		LinearLayout.LayoutParams keyboardRLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		keyboardRL.setLayoutParams(keyboardRLP);
		// The keypad starts hidden. A touch-down in either field shows it, and the collapse key
		// hides it again.
		keyboardRL.setVisibility(View.GONE);

		keyboardLL = new LinearLayout(this);
		RelativeLayout.LayoutParams keyBoardLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		keyBoardLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboardLL.setLayoutParams(keyBoardLP);
		keyboardLL.setOrientation(LinearLayout.VERTICAL);

		tvKeyboard = new TextView(this);
		tvKeyboard.setText("安全键盘");
		tvKeyboard.setBackgroundColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams tvKeyboardParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvKeyboardParams.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), 0);
		tvKeyboard.setLayoutParams(tvKeyboardParams);
		tvKeyboard.setGravity(Gravity.CENTER);
		tvKeyboard.setPadding(0, LayoutUtil.dip2px(this, 4), 0,
				LayoutUtil.dip2px(this, 4));
		keyboardLL.addView(tvKeyboard);

		subKeyboardLL1 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL1P = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subKeyboardLL1P.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), 0);
		subKeyboardLL1.setLayoutParams(subKeyboardLL1P);
		subKeyboardLL1.setOrientation(LinearLayout.HORIZONTAL);

		btn1 = new Button(this);
		LinearLayout.LayoutParams btn1Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtil.dip2px(this, 50));
		// Each key in a row shares these params with weight 1, which splits every row into three
		// equal columns.
		btn1Params.weight = 1;
		btn1.setLayoutParams(btn1Params);
		btn1.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn1.setText("1");
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL1.addView(btn1);

		btn2 = new Button(this);
		btn2.setLayoutParams(btn1Params);
		btn2.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn2.setText("2");
		btn2.setGravity(Gravity.CENTER);
		btn2.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL1.addView(btn2);

		btn3 = new Button(this);
		btn3.setLayoutParams(btn1Params);
		btn3.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn3.setText("3");
		btn3.setGravity(Gravity.CENTER);
		btn3.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL1.addView(btn3);

		keyboardLL.addView(subKeyboardLL1);

		subKeyboardLL2 = new LinearLayout(this);
		subKeyboardLL2.setLayoutParams(subKeyboardLL1P);
		subKeyboardLL2.setOrientation(LinearLayout.HORIZONTAL);

		btn4 = new Button(this);
		btn4.setLayoutParams(btn1Params);
		btn4.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn4.setText("4");
		btn4.setGravity(Gravity.CENTER);
		btn4.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL2.addView(btn4);

		btn5 = new Button(this);
		btn5.setLayoutParams(btn1Params);
		btn5.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn5.setText("5");
		btn5.setGravity(Gravity.CENTER);
		btn5.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL2.addView(btn5);

		btn6 = new Button(this);
		btn6.setLayoutParams(btn1Params);
		btn6.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn6.setText("6");
		btn6.setGravity(Gravity.CENTER);
		btn6.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL2.addView(btn6);

		keyboardLL.addView(subKeyboardLL2);

		subKeyboardLL3 = new LinearLayout(this);
		subKeyboardLL3.setLayoutParams(subKeyboardLL1P);
		subKeyboardLL3.setOrientation(LinearLayout.HORIZONTAL);

		btn7 = new Button(this);
		btn7.setLayoutParams(btn1Params);
		btn7.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn7.setText("7");
		btn7.setGravity(Gravity.CENTER);
		btn7.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL3.addView(btn7);

		btn8 = new Button(this);
		btn8.setLayoutParams(btn1Params);
		btn8.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn8.setText("8");
		btn8.setGravity(Gravity.CENTER);
		btn8.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL3.addView(btn8);

		btn9 = new Button(this);
		btn9.setLayoutParams(btn1Params);
		btn9.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn9.setText("9");
		btn9.setGravity(Gravity.CENTER);
		btn9.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL3.addView(btn9);

		keyboardLL.addView(subKeyboardLL3);

		subKeyboardLL4 = new LinearLayout(this);
		LinearLayout.LayoutParams subKeyboardLL4P = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subKeyboardLL4P.setMargins(LayoutUtil.dip2px(this, 3), 0,
				LayoutUtil.dip2px(this, 3), LayoutUtil.dip2px(this, 3));
		subKeyboardLL4.setLayoutParams(subKeyboardLL4P);
		subKeyboardLL4.setOrientation(LinearLayout.HORIZONTAL);

		btn_conf = new Button(this);
		btn_conf.setLayoutParams(btn1Params);
		BitmapDrawable bitMapDrawable1 = LayoutUtil.getBitMapDrawable(this,
				"close_kong");
		btn_conf.setBackgroundDrawable(bitMapDrawable1);
		// The collapse and delete keys keep their text labels, because updateKeyBoard relabels
		// only the ten digit keys.
		btn_conf.setText("收起");
		btn_conf.setGravity(Gravity.CENTER);
		btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL4.addView(btn_conf);

		btn0 = new Button(this);
		btn0.setLayoutParams(btn1Params);
		btn0.setBackgroundDrawable(LayoutUtil.getKeyboardSelector(this));
		btn0.setText("0");
		btn0.setGravity(Gravity.CENTER);
		btn0.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
		subKeyboardLL4.addView(btn0);

		btn_dell = new Button(this);
		btn_dell.setLayoutParams(btn1Params);
		BitmapDrawable bitMapDrawable2 = LayoutUtil.getBitMapDrawable(this,
				"close_pay");
		btn_dell.setBackgroundDrawable(bitMapDrawable2);
		btn_dell.setText("删除");
		btn_dell.setGravity(Gravity.CENTER);
		btn_dell.setTextColor(Color.parseColor(LayoutUtil.colorselect_n));
		btn_dell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

		subKeyboardLL4.addView(btn_dell);

		keyboardLL.addView(subKeyboardLL4);

		keyboardRL.addView(keyboardLL);

		mainRL.addView(keyboardRL);

		// setContentView is called here, so onCreate must request the no-title feature before it
		// calls this method.
		setContentView(mainRL);

	}

	/**
	 * 随机产生不重复数字
	 */
	private int[] getRandomNum() {

		// The array starts all zero, which matters: the duplicate scan below reads unfilled slots
		// as 0.
		int num[] = new int[10];
		boolean flag = true; // 定义一个条件变量
		boolean isFirstZero = true;
		Random rand = new SecureRandom();
		for (int i = 0; i < 10; i++) {
			flag = true;
			// Retries until slot i gets a digit not yet used. Unfilled slots hold 0, so a drawn 0
			// always looks like a duplicate, and 0 can only be placed by the first-zero shortcut,
			// which keeps the slot's default 0. The result is a permutation of 0 to 9. For
			// example, draws 7, 0, 7, 3 give num[0]=7, keep num[1]=0, reject the second 7, then
			// set num[2]=3.
			while (flag) {
				int tempRand = rand.nextInt(10);
				// 第一次取到0时保留该位置的默认值0
				if ((tempRand == 0) && (isFirstZero)) {
					isFirstZero = false;
					break;
				}

				boolean isNewDigit = true; // 再定义一个条件变量
				// Scans the whole array, unfilled slots included; a match clears isNewDigit and
				// breaks, so the else branch only matters while no match has been found.
				for (int k : num) {
					if (tempRand == k) {
						isNewDigit = false;
						break;
					} else {
						isNewDigit = true;
					}
				}
				if (isNewDigit) {
					num[i] = tempRand;
					break;
				}
			}
		}
		// Every digit 0 to 9 appears exactly once, so each of the ten keys gets a distinct digit.
		return num;
	}

	public static void setOnClickListenerCallBack(
			SetPinResultCallBack onClickListener) {
		// Stored statically and called by the cancel, confirm and Back paths, so it must be set
		// before the user can close or confirm this screen.
		SetPinDialogActivity.onClickListener = onClickListener;
	}

	// 设置页面组件按钮

	private void updateKeyBoard() {

		// Must run after generateContextView creates the buttons and before any key is pressed,
		// because each click handler reads randomKeys at its own index. For example, if
		// randomKeys[0] is 4, btn0 in the bottom middle shows "4" and enters "4".
		randomKeys = getRandomNum();

		btn0.setText(randomKeys[0] + "");
		btn1.setText(randomKeys[1] + "");
		btn2.setText(randomKeys[2] + "");
		btn3.setText(randomKeys[3] + "");
		btn4.setText(randomKeys[4] + "");
		btn5.setText(randomKeys[5] + "");
		btn6.setText(randomKeys[6] + "");
		btn7.setText(randomKeys[7] + "");
		btn8.setText(randomKeys[8] + "");
		btn9.setText(randomKeys[9] + "");
	}

	/**
	 * 设置禁止输入框弹出软键盘
	 * 
	 * @param editText
	 *            输入框
	 */
	public void cancelKeyBord(EditText editText) {
		// On API 10 and below, setting the input type to none stops the keyboard; this replaces
		// the number-password type set just before the call.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			// On newer APIs, the window's soft input is kept hidden, and
			// setShowSoftInputOnFocus(false) is called through reflection so that focusing the
			// field does not raise the keyboard.
			this.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });
				setSoftInputShownOnFocus.setAccessible(false);
				setSoftInputShownOnFocus.invoke(editText, new Object[] { Boolean.valueOf(false) });
			} catch (NoSuchMethodException e) {
				// Reflection failures are only printed; the window-level hidden state still
				// applies.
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
	 * 设置键盘点击 按钮的值显示到输入框中
	 */

	public void input(String num) {
		// flag counts the digits in the active field and caps each field at six, so extra presses
		// are ignored. inputFlag, set by the field's touch listener, picks which list receives the
		// digit.
		if (flag < 6) {

			if (inputFlag == 1) {

				LogUtils.logInfo("----inputFlag-->", inputFlag + "");

				// Appends the digit, then rebuilds the whole text from the list. For example, a
				// list of 5, 1 plus a press of 9 gives "519", and flag goes from 2 to 3.
				data.add(num);
				String password = "";
				for (int i = 0; i < data.size(); i++) {
					password = password + data.get(i);
				}
				LogUtils.logInfo("----password-->", password.length() + "");
				firstPass.setText(password);
				// setText moves the cursor, so it is put back after the last digit.
				setIndex(firstPass);
			} else {

				LogUtils.logInfo("----inputFlag-->", inputFlag + "");

				dataTwo.add(num);
				String password = "";
				for (int i = 0; i < dataTwo.size(); i++) {
					password = password + dataTwo.get(i);
				}
				LogUtils.logInfo("----password-->", password.length() + "");
				secondPass.setText(password);
				setIndex(secondPass);
			}
			flag++;
		}
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which runs inside
		// generateContextView below.
		Window window = this.getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取消窗口不可获取焦点的标志
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onCreate(savedInstanceState);

		// 设置禁止截屏
		window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		activtyManager = ActivtyManager.getInstance();
		// Registered with ActivtyManager so that the result paths can close the screen with
		// popOneActivity.
		activtyManager.pushOneActivity(this);

		Intent intent = getIntent();
		try {

			// 得到应用发送的标记
			mark = intent.getStringExtra("mark");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Creates every view; each listener below needs these views, so this call must come first.
		generateContextView();
		mainRL.setBackgroundColor(LayoutUtil.transparentColor);

		firstPass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down the field becomes active. flag is resynced to that field's list
				// length, because one flag serves both fields. For example, if firstPass holds 4
				// digits and secondPass holds 2, touching secondPass sets inputFlag to 2 and flag
				// to 2.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inputFlag = 1;
					flag = data.size();
					keyboardRL.setVisibility(View.VISIBLE);
				}

				// Returning false lets the EditText handle the touch as usual, so it still takes
				// focus.
				return false;
			}
		});

		secondPass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inputFlag = 2;
					flag = dataTwo.size();
					keyboardRL.setVisibility(View.VISIBLE);
				}

				return false;
			}
		});

		closeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel result: the user-cancel code and description, with "C" in the PIN slot.
				pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultCode());
				pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultDesc());
				pinResultVo.setSetPin("C");
				onClickListener.setPinResultCallBack(SetPinDialogActivity.this, pinResultVo);
				// The callback receives the result before the activity is popped.
				activtyManager.popOneActivity(SetPinDialogActivity.this);

			}

		});

		confirme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only keypad digits reach the fields and the filter caps them at six, so passing
				// the length checks below means exactly six digits.
				String firstPin = firstPass.getText().toString().trim();
				String secondPin = secondPass.getText().toString().trim();
				LogUtils.logInfo("firstPin", firstPin.length() + "");
				LogUtils.logInfo("secondPin", secondPin.length() + "");

				// Checks run in order and stop at the first failure with a toast. The entered
				// digits stay, so the user can correct them.
				if (firstPin.length() < 6) {

					Toast.makeText(SetPinDialogActivity.this, "请输入6位新密码",
							Toast.LENGTH_SHORT).show();

				} else if (secondPin.length() < 6) {

					Toast.makeText(SetPinDialogActivity.this, "请输入6位新密码",
							Toast.LENGTH_SHORT).show();

				} else if (!firstPin.equals(secondPin)) {

					Toast.makeText(SetPinDialogActivity.this, "确认密码与新密码不一致",
							Toast.LENGTH_SHORT).show();

				} else {

					// Success: stores the matching PIN and the OK code in the shared result, hands
					// it to the callback, then closes.
					pinResultVo.setSetPin(firstPin);
					pinResultVo.setResultCode(ResultCode.SAR_OK.getResultCode());
					onClickListener.setPinResultCallBack(SetPinDialogActivity.this, pinResultVo);
					activtyManager.popOneActivity(SetPinDialogActivity.this);
				}
			}
		});

		// The lists are created after the touch listeners are attached, but onCreate finishes
		// before any touch is delivered, so the listeners find them in place.
		data = new ArrayList<String>();
		dataTwo = new ArrayList<String>();

		// 生成键盘随机数
		updateKeyBoard();

		// Each digit key passes the digit at its own index in randomKeys, which is the same digit
		// updateKeyBoard wrote on it.
		btn0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String num = randomKeys[0] + "";

				input(num);
			}
		});
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[1] + "";

				input(num);
			}
		});

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[2] + "";

				input(num);
			}
		});

		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[3] + "";

				input(num);
			}
		});
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[4] + "";

				input(num);
			}
		});

		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[5] + "";

				input(num);
			}
		});
		btn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[6] + "";

				input(num);
			}
		});
		btn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[7] + "";

				input(num);
			}
		});
		btn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String num = randomKeys[8] + "";

				input(num);
			}
		});
		btn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String num = randomKeys[9] + "";

				input(num);

			}
		});

		btn_dell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {

					// Steps flag back to the index of the last digit, then removes that element.
					// For example, a list of 3, 8, 1 with flag 3 becomes flag 2, drops "1" and
					// shows "38". On an empty list flag stays 0, remove(0) throws
					// IndexOutOfBoundsException, and the catch below leaves the field unchanged.
					if (flag > 0) {
						flag--;
					}

					if (inputFlag == 1) {

						data.remove(flag);
						String password = "";
						for (int i = 0; i < data.size(); i++) {
							password = password + data.get(i);
						}
						LogUtils.logInfo("----password-->", password.length() + "");
						firstPass.setText(password);
						setIndex(firstPass);

					} else {

						dataTwo.remove(flag);
						String password = "";
						for (int i = 0; i < dataTwo.size(); i++) {
							password = password + dataTwo.get(i);
						}
						LogUtils.logInfo("----password-->", password.length() + "");
						secondPass.setText(password);
						setIndex(secondPass);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_conf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only hides the keypad. The lists, flag and inputFlag are kept, so touching a
				// field again continues where typing stopped.
				keyboardRL.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a Back or Home press counts; repeats and all other keys fall
		// through to the else branch.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				pinResultVo.setResultCode(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultCode());
				pinResultVo.setResultDesc(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getResultDesc());
				// Same cancel result as the close icon.
				pinResultVo.setSetPin("C");
				onClickListener.setPinResultCallBack(this, pinResultVo);
				activtyManager.popOneActivity(this);

			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				// A Home press turns off the warning that onPause would otherwise start.
				needAlarm = false;
			}

		} else {
			needAlarm = true;
		}

		// Every key event is also passed on to the superclass, whichever branch ran.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		// Starts AlarmService with the package name and a tip text each time the screen pauses,
		// unless a Home press has cleared needAlarm.
		if (needAlarm) {
			Intent intent = new Intent(SetPinDialogActivity.this,
					AlarmService.class);
			intent.putExtra("packageName", getPackageName());
			intent.putExtra("tip", "您离开了设置密码界面");
			startService(intent);
		}

		super.onPause();
	}

	/**
	 * 光标在文本框尾部
	 * 
	 * @param editText
	 *            输入框
	 */
	public void setIndex(EditText editText) {
		// Called after each keypad setText, so the next digit appears to be typed at the end.
		Editable text = editText.getText();
		// 将光标移至文字末尾
		Selection.setSelection(text, text.length());
	}
}
