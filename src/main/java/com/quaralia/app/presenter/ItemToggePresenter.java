/*
 * Loads a list of message types and sends per-item enable or disable requests. execute fetches all
 * items and shows them. schedule reads the item at a position from the model's item list, so it
 * depends on execute having loaded that list first.
 */
package com.quaralia.app.presenter;

import android.support.annotation.Nullable;

import com.quaralia.app.c.ListRefreshView;
import com.quaralia.app.c.SyncDataSource;
import com.quaralia.app.c.TaskTrigger;
import com.quaralia.app.home.MessageTypeList;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.JsonObject;

import java.util.Map;

public class ItemToggePresenter implements TaskTrigger {
	private ListRefreshView view;
	private SyncDataSource model;
	private PageControl activity;
	
	public ItemToggePresenter(ListRefreshView listView,PageControl activity) 
	{
        this.view = listView;
        this.activity=activity;
        this.model = new MessageTypeList(activity.getContext());
	}

	@Override
	public void execute() {
		activity.showLoading();
        model.requestAll(new ResponseCallback(){
			@Override
			public void onResponse(Object result) {
				activity.hideLoading();
				view.showItems(model.getItems());
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
				activity.hideLoading();
                activity.toast(errorMessage);
			}
		});
	}

	@Override
	public void schedule(Boolean checked, int position) {
		Map<String,Object> item = model.getItems().get(position);
        // An item counts as enabled only when its "isenable" value converts to 1. A missing key
        // counts as disabled.
        Boolean enable = item.containsKey("isenable")?ValueUtils.toInt(item.get("isenable")) == 1:false;
		// A sync request goes out only when the stored flag equals the checked value. In every
		// other case nothing happens.
		if(enable==checked){
			activity.showLoading();
			model.requestSync(checked,position, new ResponseCallback(){
				@Override
				public void onResponse(Object result) {
					activity.hideLoading();
				}
				public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
					activity.hideLoading();
					// On failure the list is redrawn from the model's items, so the switches show
					// what the model holds rather than the user's tap.
					view.showItems(model.getItems());
				}
			});
		}
	}
	
	
}
