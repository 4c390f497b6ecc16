/*
 * Manages two message-setting switches and a reset action. start sends two requests, and each
 * success pushes both switch states to the view: the first is on when pageSize is 1, the second
 * when pageIndex is 0. setCheckedAll and setChecked send a change only when the requested state
 * differs from the model's, and redraw the switches from the model on failure. resetState closes
 * the screen with RESULT_OK once its request succeeds.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.quaralia.app.c.CheckView;
import com.quaralia.app.c.PagingDataSource;
import com.quaralia.app.c.ToggleView;
import com.quaralia.app.home.MessageSettings;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

public class MessageSettingPresenter implements CheckView 
{
	private PageControl view;
	private PagingDataSource model;
	private ToggleView listView;
	
	public MessageSettingPresenter(PageControl view, ToggleView listView) 
	{
        this.view = view;
        this.listView=listView;
        model = new MessageSettings(view.getContext(), view.getActivity().getIntent());
	}

	@Override
	public void resetState() 
	{
		view.showLoading();
        model.loadPage(new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject result) {
				view.hideLoading();
				// The result carries no data, only RESULT_OK.
				view.getActivity().setResult(Activity.RESULT_OK);
				view.getActivity().finish();
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
				view.hideLoading();
                view.toast(errorMessage);
			}
		});
	}
	
	
	@Override
	public void start() {
		model.loadNextPage(new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject result) {
				listView.setToggles(model.getPageSize()==1,model.getPageIndex()== 0);
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
                view.toast(errorMessage);
			}
		});
		// Only the second request shows and hides loading. The first request's callbacks never
		// touch the indicator.
		view.showLoading();
        model.loadPrevPage(new ResponseCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject result) {
				view.hideLoading();
				listView.setToggles(model.getPageSize()==1,model.getPageIndex()== 0);
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
				view.hideLoading();
                view.toast(errorMessage);
			}
		});
	}

	@Override
	public void setCheckedAll(Boolean checked) {
		// Sends only when the new state differs from the first switch's state. For example, with
		// pageSize 1 (on), checked false sends a request and checked true does nothing.
		if((model.getPageSize()==1)?!checked:checked){
			view.showLoading();
			model.loadPageAsync(checked, new ResponseCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject result) {
					view.hideLoading();
				}
				public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
					view.hideLoading();
	                view.toast(errorMessage);
	                // Redraws both switches from the model, so the view stops showing the state
	                // the user tapped.
	                listView.setToggles(model.getPageSize()==1,model.getPageIndex()== 0);
				}
			});
		}
	}

	@Override
	public void setChecked(Boolean checked) {
		// Same rule for the second switch: with pageIndex 0 (on), only checked false sends a
		// request.
		if((model.getPageIndex() == 0)?!checked:checked){
			view.showLoading();
			model.loadPageWithFlag(checked, new ResponseCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject result) {
					view.hideLoading();
				}
				public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
					view.hideLoading();
                    view.toast(errorMessage);
                    listView.setToggles(model.getPageSize()==1,model.getPageIndex()== 0);
				}
			});
		}
	}
}
