/*
 * Operations a card offers to its users: hiding the whole card or its tip, header and action rows,
 * filling those parts, and sizing the content in height units.
 */
package com.quaralia.ui.widget.cardview;

import android.view.View;

/**
 * @Description:card依附内容接口
 */
public interface CardActions {
    void hide();
    void hideTip();
    void hideNavigation();
    void hideActions();
    void setTip(String tip);
    void setNavigationButton(String buttonText, View.OnClickListener listener);
    void setNavigationImage(String title, String iconUrl);
    void setButtons(String[] texts, CardView.OnButtonClickListener listener);
    void setContentHeightByUnit(float unit);
}
