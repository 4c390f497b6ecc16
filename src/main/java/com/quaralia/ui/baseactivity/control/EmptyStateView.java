/*
 * Switches between a loading view and an error view: the constructor and clearItems hide the error
 * view and show the loading view, while setRightItem fills in the status image and text and
 * reverses that.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.View;

/**
 * 空状态视图（空界面，网络错误等）
 */
public class EmptyStateView extends StatusViewImpl {
	private View errorView;
	private View loadingView;

	public EmptyStateView(PageControl context, View errorView, View loadingView) {
		super(context);
		this.errorView = errorView;
		this.loadingView = loadingView;
		clearItems();
	}

	@Override
	public void setRightItem(int res, String title) {
		setStatusImage(res);
		setStatusText(title);
		errorView.setVisibility(View.VISIBLE);
		// The loading view is optional and is only touched when non-null.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void clearItems() {
		errorView.setVisibility(View.GONE);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
}
