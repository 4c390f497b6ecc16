/*
 * Dialog showing a progress bar, a scaled number, a percentage, a message and an icon. Values set
 * before onCreate are kept in pending fields and applied once the views exist, and setProgress
 * calls before onStart are buffered the same way. Text updates go through a Handler message:
 * postUpdate queues it, and handleMessage recomputes both texts from the bar's current progress
 * and max.
 */
package com.quaralia.ui.widget.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.ui.R;

import java.text.NumberFormat;

public class ProgressDialog2 extends AlertDialog {
	private ProgressBar progressBar;
	private TextView numberText;
	private TextView percentText;
	private TextView messageText;
	private ImageView imageView;
	/**
	 * True between onStart and onStop; setProgress touches the bar only while this is true.
	 */
	private boolean started;
	private int pendingProgress;
	private int pendingMax;
	private CharSequence pendingMessage;
	private int iconResId = 0;
	/**
	 * Scale for the number text, which shows the bar's progress fraction times this value.
	 */
	private double maxValue;
	private Handler updateHandler;
	private String messageFormat;

	public ProgressDialog2(Context context) {
		super(context);
		initFormat();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_progress_dialog);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		numberText = (TextView) findViewById(R.id.progress_number);
		percentText=(TextView)findViewById(R.id.progress_percent);
		messageText = (TextView) findViewById(R.id.progress_message);
		imageView = (ImageView) findViewById(R.id.progress_image);

		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Example: progress 50 of max 200 gives 0.25. With maxValue 1024 the number format
				// receives 256.0 and 1024.0, and the percent format produces 25%.
				double value = (double) progressBar.getProgress()
						/ (double) progressBar.getMax();
				// ==========更新进度值（实时）==========
				double progress = value * maxValue;
				double maxValueTem = maxValue;

				// ==========更新文本状态==========
				if (messageFormat != null) {
					String format=String.format(messageFormat,progress, maxValueTem);
					format="<font color='#3c80e6'>"+format.replaceFirst("", "");
					numberText.setText(Html.fromHtml(format));
				}else {
					numberText.setText("");
				}

				// ==========更新百分比文本状态==========
				if (percentFormat != null) {
					SpannableString tmp = new SpannableString(percentFormat
							.format(value));
					tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String format=tmp.toString();
					format="<font color='#3c80e6'>"+format.replaceFirst("", "");
					percentText.setText(Html.fromHtml(format));
				} else {
					percentText.setText("");
				}
			}
		};
		// The message is queued, so it runs after onCreate finishes and sees the pending max and
		// progress applied below.
		postUpdate();
		// ==========初始化UI属性状态==========
		if (pendingMessage != null) {
			setMessage(pendingMessage);
		}

		if (iconResId != 0) {
			setIcon(iconResId);
		}

		// Zero or negative pending values are skipped, leaving the bar's layout defaults in place.
		if (pendingMax > 0) {
			setMax(pendingMax);
		}
		if (pendingProgress > 0) {
			progressBar.setProgress(pendingProgress);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	@Override
	public void setIcon(@DrawableRes int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
		iconResId = resId;
	}

	@Override
	public void setMessage(CharSequence message) {

		if (messageText != null) {
			messageText.setText(message);
		} else {
			pendingMessage = message;
		}
	}

	@Override
	public void show() {
		super.show();
	}

	private NumberFormat percentFormat;

	/**
	 * Called from the constructor, so percentFormat exists before the handler first runs.
	 * Percentages are rounded to whole numbers in the default locale's percent style.
	 */
	private void initFormat() {
		messageFormat = "";
		percentFormat = NumberFormat.getPercentInstance();

		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Only usable after onCreate, because updateHandler is created there.
	 */
	private void postUpdate() {
		updateHandler.sendEmptyMessage(0);
	}

	public int getMax() {
		// Before onCreate this returns the buffered value.
		if (progressBar != null) {
			return progressBar.getMax();
		}
		return pendingMax;
	}

	public void showLoadingAnimation() {
		// Does nothing unless the dialog is showing and its image view exists.
		if (isShowing()) {
			if (imageView != null) {
				// 加载动画
				Animation operatingAnim = AnimationUtils.loadAnimation(
						getContext(), R.anim.frm_loading_animation);
				imageView.startAnimation(operatingAnim);
			}
		}
	}

	public void setMax(int max) {
		// If the bar exists and already has this max, the value goes into pendingMax instead of
		// triggering an update.
		if (progressBar != null && max != progressBar.getMax()) {
			progressBar.setMax(max);
			postUpdate();
		} else {
			pendingMax = max;
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		// Nothing is buffered for this, so calls made before onCreate have no effect.
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		}
	}

	/**
	 * 更新进度条（UI线程）
	 */
	public void setProgress(int val, double maxValue) {
		// 传入0代表不更新maxValue
		if (maxValue != 0)
			this.maxValue = maxValue;
		if (started) {
			// ==========更新进度条=========
			 if (Build.VERSION.SDK_INT >= 24) {
			       progressBar.setProgress(val, true);
			} else {
				progressBar.setProgress(val);
			}
			postUpdate();
		} else {
			// Applied in onCreate, if positive, the next time the dialog is created.
			pendingProgress = val;
		}
	}
	
}
