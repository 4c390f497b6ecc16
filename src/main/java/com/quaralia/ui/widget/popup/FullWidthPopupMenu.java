/*
 * A PopupMenu whose list spans the full window width instead of a fixed width. It keeps the
 * parent's adapter, row click handling and show and dismiss logic, and only replaces how the popup
 * window is built.
 */
package com.quaralia.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 全屏宽度的弹出菜单
 */
public class FullWidthPopupMenu extends PopupMenu {
    public FullWidthPopupMenu(Context context, View anchor, String[] titles, Object[] icons, int selectedIndex, ItemSelectListener itemSelectListener) {
        super(context, anchor, titles, icons, selectedIndex, itemSelectListener);
    }
    /**
     * Called lazily by PopupMenu.show on the first show. It builds a focusable popup that fills
     * the width and wraps its height, and forwards its dismissal to the state listener.
     */
    @Override
    public void createPopup() {
        // initialize the list
        ListView list = new ListView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin here and the side padding below are raw pixels, not dp.
        layoutParams.setMargins(0,0,0,20);
        list.setLayoutParams(layoutParams);
        list.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            list.setElevation(15);
        }
        list.setPadding(20,0,20,0);
        list.setAdapter(new MenuAdapter());
        list.setOnItemClickListener(this);
        //创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(list);
        popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (stateListener != null) {
                    stateListener.onDismiss(FullWidthPopupMenu.this);
                }
            }
        });
    }
    /**
     * Indexes at or past the end of titles are ignored, while negative values are accepted. The
     * adapter reads selectedIndex whenever rows are bound, so the highlight follows on the next
     * redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < titles.length) {
            this.selectedIndex = selectedIndex;
        }
    }
}
