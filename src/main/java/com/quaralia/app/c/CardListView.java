/*
 * Startable list of CardBean cards that can refresh, return its cards and expose its views by
 * string key.
 */
package com.quaralia.app.c;

import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.baseactivity.control.Startable;

import java.util.List;
import java.util.Map;

public interface CardListView extends Startable {
    void refreshView();

    List<CardBean> getCards();

    Map<String, View> getViewMap();
}
