/*
 * Checks an edited personal-info value against the format rule for its key, saves it through the
 * model, and returns the key and new text to the activity that launched this screen. The model is
 * built from the launching activity's intent, so the key and the starting value both come from
 * that intent. start fills the edit field with them, and showTip is the submit path: it validates,
 * shows loading, sends the request, then closes or reports the failure.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.KeyValueItem;
import com.quaralia.app.c.PairView;
import com.quaralia.app.c.TipView;
import com.quaralia.app.home.PersonalInfoEditor;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.support.ValidateUtils;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

public class EditFieldPresenter implements TipView {
    private PairView listView;
    private KeyValueItem model;
    private PageControl view;
    
    public EditFieldPresenter(PageControl view,PairView listView) 
    {
        this.view = view;
        this.listView=listView;
        model = new PersonalInfoEditor(view.getActivity().getIntent());
    }

	@Override
	public void showTip(final String text) {
		String key = model.getKey();
		// Empty text skips every format check, so a field can be cleared. A non-empty value that
		// fails its check shows a toast and returns before the loading indicator or any request.
		if(!"".equals(text)){
            if(TextUtils.equals(key, "mobile")){
            	if(!ValidateUtils.isMobile(text)){
            		view.toast(view.getContext().getString(R.string.user_mobile_format_error));
            		return ;
            	}
            }else if(TextUtils.equals(key, "telephoneoffice")){
            	// Office and home phone fields accept either a landline or a mobile number.
            	if(!ValidateUtils.isTelephone(text)&&!ValidateUtils.isMobile(text)){
            		view.toast(view.getContext().getString(R.string.user_num_format_error));
            		return ;
            	}
            }else if(TextUtils.equals(key, "telephonehome")){
            	if(!ValidateUtils.isTelephone(text)&&!ValidateUtils.isMobile(text)){
            		view.toast(view.getContext().getString(R.string.user_num_format_error));
            		return ;
            	}
            }else if(TextUtils.equals(key, "email")){
            	if(!ValidateUtils.isEmail(text)){
            		view.toast(view.getContext().getString(R.string.user_email_format_error));
            		return ;
            	}
            }else{
            	// Any key other than the four named above must pass the numeric check.
            	if(!ValidateUtils.isNumber(text)){
            		view.toast(view.getContext().getString(R.string.user_num_format_error));
            	    return ;
                }
            }
        }
		view.showLoading();
		model.requestValue(view.getContext(), text, new ResponseCallback<JsonObject>(){
			@Override
			public void onResponse(JsonObject result) {
				view.hideLoading();
				view.toast(view.getContext().getString(R.string.toast_save_success));
				// The result intent carries the saved key and text back to the starting activity
				// with RESULT_OK, then the editor closes.
				Intent intent = new Intent();
                intent.putExtra("key", model.getKey());
                intent.putExtra("text", text);
                view.getActivity().setResult(Activity.RESULT_OK, intent);
                view.getActivity().finish();
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
				view.hideLoading();
				// Falls back to the generic save-failed string when the server message is null or
				// empty. The screen stays open so the user can edit and submit again.
				view.toast(TextUtils.isEmpty(errorMessage)?view.getContext().getString(R.string.toast_save_fail):errorMessage);
			}
		});
	}

	@Override
	public void start() {
		listView.showEditText(model.getKey(),model.getValue());
	}
}
