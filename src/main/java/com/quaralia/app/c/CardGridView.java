/*
 * Grid of CardBean cards on ControlMarker: it is initialised with a context, shown from a list,
 * refreshed, and exposes its views keyed by string.
 */
package com.quaralia.app.c;

import android.content.Context;
import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;
import java.util.Map;

public interface CardGridView extends ControlMarker {
    void init(Context context);

    void showCards(List<CardBean> cards);

    void refreshView();

    Map<String, View> getViewMap();
}
