/*
 * Shows a certificate-application start screen with a start button and a cancel button. Start
 * opens a confirmation dialog built from a custom layout, and confirming there launches
 * MobileshieldSMSCodeActivity and closes this screen. The two button fields must be set before
 * onCreate calls initView, or attaching the listeners fails.
 */
package com.quaralia.app.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class MobileshieldStartApplyActivity extends FrmBaseActivity implements View.OnClickListener
{
	Button bt_startapply;
	Button btn_cancel;

	public void initView()
	{
		bt_startapply.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Compares by identity against the bound buttons rather than by id.
		if (view == bt_startapply)
		{
			showApplyDialog();
		}
		else if (view == btn_cancel)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.mobileshieldstartapplyactivity);
		getNbViewHolder().titleView.setText("证书申请");
		initView();

	}

	public void showApplyDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialog_portrait = inflater.inflate(R.layout.mobileshielddialoglayout, null);
		// Looked up in the dialog's own inflated view, so this btn_cancel is a local, distinct
		// from the activity field of the same name.
		final Button btn_cancel = (Button) dialog_portrait.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) dialog_portrait.findViewById(R.id.btn_confirm);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// show() returns the dialog already on screen; the listeners below capture it so they can
		// close it.
		final Dialog dialog = builder.setView(dialog_portrait).show();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm starts the code step and then closes both the dialog and this activity,
				// so going back from the next screen does not return here.
				Intent intent = new Intent(getActivity(), MobileshieldSMSCodeActivity.class);
				startActivity(intent);
				dialog.cancel();
				finish();
			}
		});
		//设置点击对话框外部不隐藏对话框
		dialog.setCanceledOnTouchOutside(false);
		// getWindow is non-null here because the dialog has already been shown.
		Window dialogWindow = dialog.getWindow();
		//设置Window背景透明
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}
}
