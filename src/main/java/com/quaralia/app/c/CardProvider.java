/*
 * Refreshes cards and returns the selected and the recent card lists.
 */
package com.quaralia.app.c;

import com.quaralia.app.bean.CardBean;

import java.util.List;

public interface CardProvider {
    void refreshCards();

    List<CardBean> getSelectedCards();

    List<CardBean> getRecentCards();
}
