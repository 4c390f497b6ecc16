/*
 * Contract for the page title bar, returned by getTitleBar: its view, click listener and
 * right-hand icon or item.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.View;

/**
 * Title对外接口
 */

public interface TitleBar {

    public void clearItems();

    public View getView();

    public void setClickListener(View.OnClickListener clickListener);

    public void setRightIcon(int icon);

    public void setRightItem(int item, String text);
}
