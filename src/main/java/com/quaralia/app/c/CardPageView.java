/*
 * Startable card page that offers history and favourite card lists and can reload its cards.
 */
package com.quaralia.app.c;

import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.baseactivity.control.Startable;

import java.util.List;

public interface CardPageView extends Startable {
    List<CardBean> getHistoryCards();

    List<CardBean> getFavoriteCards();

    void reloadCards();
}
