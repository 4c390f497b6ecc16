/*
 * Part of the SwipeMenuListView stand-in (baoyz's library is not served): one row, the adapter's view over its
 * menu buttons. Sliding the view left uncovers the buttons at the row's end; a closed menu is hidden.
 */
package com.baoyz.swipemenulistview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SwipeMenuLayout extends FrameLayout {
    final View content;
    final SwipeMenu menu;
    private final LinearLayout menuView;
    int position;

    SwipeMenuLayout(View content, SwipeMenu menu, final SwipeMenuListView list) {
        super(content.getContext());
        this.content = content;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, 0, pad, 0);
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            // not focusable, so that the list's own item clicks still reach the row
            button.setFocusable(false);
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        addView(content);
        close();
    }

    boolean hasMenu() {
        return !menu.getMenuItems().isEmpty();
    }

    float offset() {
        return content.getTranslationX();
    }

    /** Slides the view to x (0 = closed, -menu width = open). */
    void slide(float x) {
        menuView.setVisibility(VISIBLE);
        content.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, x)));
    }

    /** Opens the menu when more than half of it shows, else closes it; true when open. */
    boolean settle() {
        // Snaps straight to open or closed, unlike the library, which animates both with a
        // scroller.
        boolean open = -offset() > menuView.getWidth() / 2f;
        if (open) {
            slide(-menuView.getWidth());
        } else {
            close();
        }
        return open;
    }

    void close() {
        content.setTranslationX(0);
        menuView.setVisibility(INVISIBLE);
    }
}
