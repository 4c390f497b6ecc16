/*
 * Builds and updates a bottom tab bar for the main pages. setupTabs inflates one tab view per page
 * into the container's ll_tab layout, storing a TabHolder in each view's tag and the page index in
 * its title's tag, and reports taps to the listener by that index. setupTabs must run first,
 * because every other method reads the container or tab layout it stores. Selection, badge counts
 * and red dots are then updated by index, and all of these updates are skipped while the container
 * is not visible.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.List;

/**
 * TabBar管理.
 */
public class TabBarHelper {
    private Context context;
    private LinearLayout tabContainer;
    private LinearLayout tabLayout;
    private int selectedColor;
    private int unselectedColor;

    public TabBarHelper(Context context) {
        this.context = context;
    }

    public void setupTabs(LinearLayout container, List<MainPageBean> pages, final OnTabSelectListener listener) {
        tabContainer = container;

        // Tabs are appended to this child layout; any views already in it stay, so calling
        // setupTabs twice adds a second set.
        tabLayout = (LinearLayout) container.findViewById(R.id.ll_tab);

        for (int i = 0; i < pages.size(); i++) {
            MainPageBean page = pages.get(i);
            View tabView = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            final TabHolder tabHolder = new TabHolder();
            tabHolder.selectedIcon = (ImageView) tabView.findViewById(R.id.iv_selected);
            tabHolder.unselectedIcon = (ImageView) tabView.findViewById(R.id.iv_unselected);
            tabHolder.titleView = (TextView) tabView.findViewById(R.id.tv_tab);
            // The index is kept on the title view and read back in the click handler.
            tabHolder.titleView.setTag(i);
            tabHolder.tipsView = tabView.findViewById(R.id.tips);
            tabHolder.badgeView = (BadgeView) tabView.findViewById(R.id.tv_tips);
            // Both the number badge and the dot start hidden and are shown later through setBadge.
            tabHolder.badgeView.setVisibility(View.INVISIBLE);
            tabHolder.tipsView.setVisibility(View.INVISIBLE);
            tabHolder.titleView.setText(page.title);
            tabHolder.selectedIcon.setImageResource(page.selectedImageId);
            tabHolder.unselectedIcon.setImageResource(page.unselectedImageId);
            // Every tab gets weight 1, so the tabs divide the layout's space equally.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            tabView.setTag(tabHolder);
            tabLayout.addView(tabView);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is taken from the title view's tag, not from the loop variable.
                    int index = (int) v.findViewById(R.id.tv_tab).getTag();
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
        }
    }

    public boolean isShown() {
        return tabContainer.getVisibility() == View.VISIBLE;
    }


    public void selectTab(int selectedIndex) {
        // A hidden tab bar is not updated, so the selection must be reapplied once it is shown.
        if (!isShown()) return;

        for (int i = 0; i < getTabCount(); i++) {
            TabHolder tabHolder = getTabHolder(i);
            if (i == selectedIndex) {
                tabHolder.unselectedIcon.setVisibility(View.GONE);
                tabHolder.selectedIcon.setVisibility(View.VISIBLE);
                // The selected title is recolored only when a selected color was set; otherwise it
                // keeps its current color.
                if (selectedColor != 0) {
                    tabHolder.titleView.setTextColor(selectedColor);
                }
            } else {
                tabHolder.unselectedIcon.setVisibility(View.VISIBLE);
                tabHolder.selectedIcon.setVisibility(View.GONE);
                // The unselected color is assigned only by setSelectedColor.
                tabHolder.titleView.setTextColor(unselectedColor);
            }
        }
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Setting the selected color also fixes the unselected color to gray.
        unselectedColor = Color.GRAY;
    }

    public TabHolder getTabHolder(int index) {
        // The view at the index must exist; a view without a tag yields null.
        Object tab = tabLayout.getChildAt(index).getTag();
        if (tab != null) {
            return (TabHolder) tab;
        }
        return null;
    }

    /**
     * A Boolean toggles the plain dot, an Integer sets the number badge, and any other value,
     * including null, is ignored.
     */
    public void setBadge(int index, Object tip) {
        if (tip instanceof Boolean) {
            boolean tipValue = (boolean) tip;
            setTipsVisible(index, tipValue);
        } else if (tip instanceof Integer) {
            int tipValue = (int) tip;
            setBadgeCount(index, tipValue);
        }
    }

    /**
     * 更新角标提醒数量.
     *
     * @param index 角标索引，从0开始
     * @param count 未读消息数量，小于1隐藏角标
     */
    public void setBadgeCount(int index, int count) {
        // Out-of-range indexes and a hidden bar are ignored without error.
        if (isShown() && index < getTabCount() && index > -1) {
            TabHolder tabHolder = getTabHolder(index);
            if (tabHolder != null) {
                setBadgeText(tabHolder.badgeView, count);
            }
        }
    }

    /**
     * 纯红点.
     *
     * @param index   角标索引，从0开始
     * @param visible 是否显示红点
     */
    public void setTipsVisible(int index, boolean visible) {
        if (isShown() && index < getTabCount() && index > -1) {
            TabHolder tabHolder = getTabHolder(index);
            if (tabHolder != null) {
                setViewVisible(tabHolder.tipsView, visible);
            }
        }
    }

    private void setViewVisible(View view, boolean visible) {
        // INVISIBLE rather than GONE keeps the space of the dot in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setBadgeText(TextView textView, int count) {
        // A count below 1 hides the badge; 120 shows "99+" and 7 shows "7".
        if (count < 1) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (count > 99) {
                textView.setText("99+");
            } else {
                textView.setText(String.valueOf(count));
            }
        }
    }

    public int getTabCount() {
        // Counts every child of the tab layout, including any views that were there before
        // setupTabs.
        return tabLayout.getChildCount();
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    /**
     * 单个Tab的视图.
     */
    public class TabHolder {
        ImageView selectedIcon;
        ImageView unselectedIcon;
        TextView titleView;
        BadgeView badgeView;
        View tipsView;
    }
}
