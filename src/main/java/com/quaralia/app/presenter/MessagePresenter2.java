/*
 * Shows the message history for one message type, with reload, a reset to position 1, delete, and
 * opening a message's push link. The model is created with the intent's typeid, and handleIntent
 * points it at the typeid of each new intent. The requesting flag drops list requests that overlap
 * one already in flight. refreshView hides loading and passes the items and the hasMore state to
 * the list view.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.c.ActivityView;
import com.quaralia.app.c.FilterView;
import com.quaralia.app.c.ListDataSource;
import com.quaralia.app.home.MessageHistoryModel;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MessagePresenter2 implements ActivityView{
	private PageControl view;
	private FilterView listView;
	private ListDataSource model;
	/**
	 * Guards reloadPage. It is set before the request and cleared in both callbacks.
	 */
	private Boolean requesting = false;
	
	public MessagePresenter2(PageControl view, FilterView listView) {
		this.view = view;
		this.listView = listView;
		String typeid = view.getActivity().getIntent().getStringExtra("typeid");
		model = new MessageHistoryModel(view.getContext(), typeid);
	}

	@Override
	public void dismiss() {
		model.clear();
	}

	@Override
	public boolean isReady() {
		// Sets the model position to 1 and reloads. Always returns true.
		model.setPosition(1);
		reloadPage();
		return true;
	}

	@Override
	public void start()
	{
		handleIntent(view.getActivity().getIntent());
	}

	@Override
	public void hideKeyboard() {
		MessageSetActivity.go(view.getActivity(), model.getFilter(), 1);
	}
	
	@Override
	public void reloadPage() {
		// A call made while a request is pending is dropped, not queued. A loading indicator shown
		// by handleIntent stays up until the pending request's callback hides it.
		if(requesting){
			return;
		}
		requesting = true;
		model.requestList(new ResponseCallback() {
			@Override
			public void onResponse(Object result) {
				requesting = false;
				refreshView(true);
			}
			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
				requesting = false;
				view.hideLoading();
                view.toast(errorMessage);
                // Failure still refreshes the list, with more set to false, so the view shows the
                // model's current items.
                refreshView(false);
			}
		});
	}
	
	public void reload() {
		reloadPage();
	}
	
	@Override
	public void handleIntent(Intent intent){
		String typename = intent.getStringExtra("typename");
		String typeid = intent.getStringExtra("typeid");
		// The constructor already creates the model, so the usual path only updates the filter to
		// the new typeid.
		if(model == null){
			model = new MessageHistoryModel(view.getContext(), typeid);
		}else{
			model.setFilter(typeid);
		}
        view.setTitle(typename);
        view.showLoading();
        reload();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setSelection(int position) {
		Map<String, Object> message = model.getItems().get(position);
		Object pushinfo = message.get("pushinfo");
		// A message whose pushinfo is missing or not a map opens nothing.
		if(pushinfo==null||!(pushinfo instanceof Map)){
			return;
		}
		Map<String, Object> pushItem = (Map<String, Object>) pushinfo;
		// A missing url stays empty, matches no prefix below, and nothing is opened.
		String url="";
		if(pushItem.containsKey("url")){
			url = pushItem.get("url").toString();
		}
		if(url.startsWith("http://")||url.startsWith("https://")){
			// Web links are handed to the plugin router's "ejs.provider.openNewPage" call under
			// the "pageurl" parameter.
			Map<String,String> param = new HashMap<String,String>();
	        param.put("pageurl", url);  
	        PluginRouter.getInstance().callByName(view.getContext(), "ejs.provider.openNewPage", param, null);
		}else if(url.startsWith("android://")){
			// strip the "android://" prefix to get the activity class name
			String classPath = url.substring(10);
	        try {
				// An unknown class name throws ClassNotFoundException. It is printed and no
				// activity starts.
				Class<?> activityClass = Class.forName(classPath);
				if(activityClass!=null){
					Intent intent = new Intent(view.getContext(),activityClass);
					Object params = pushItem.get("params");
					if(params!=null&&params instanceof Map){
						Map<String, Object> paramMap = (Map<String, Object>) params;
						for(String key : paramMap.keySet()){
							// Every parameter value is stored as a string extra through
							// String.valueOf, so a null value becomes "null".
							intent.putExtra(key, String.valueOf(paramMap.get(key)));
						}
					}
					view.getContext().startActivity(intent);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setTab(int position) {
		// The dialog has a single delete entry, so index 0 is the only choice acted on.
		DialogHelper.showSimpleListDialog(view.getContext(), new String[]{view.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) 
            {
                if(i==0)
                {
                    view.showLoading();
                    model.requestItem(position, new ResponseCallback() {
            			@Override
            			public void onResponse(Object result) {
            				view.hideLoading();
            				// After a delete the list is redrawn from the model's items. A failure
            				// only hides loading and shows a toast, leaving the list as it was.
            				refreshView(true);
            			}
            			public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail){
            				view.hideLoading();
                            view.toast(errorMessage);
            			}
            		});
                }
            }
        });
	}

	private void refreshView(Boolean more) {
		view.hideLoading();
		listView.showFilteredList(more, model.hasMore(), model.getItems());
        model.getCount();
	}
}
