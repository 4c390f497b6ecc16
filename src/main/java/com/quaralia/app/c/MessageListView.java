/*
 * Startable message list with tab and index selection, refresh, an enabled state, badge and count
 * display, progress display, and registration of a MessageEvent receiver.
 */
package com.quaralia.app.c;

import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.control.Startable;

public interface MessageListView extends Startable {
    void setTab(int id);

    void onRefresh();

    void setEnabled(boolean enabled);

    void setIndex(int tabIndex);

    void showBadge(int count);

    void showCount(int count);

    void registerReceiver(MessageEvent messageEvent);

    void showProgress();

    void hideProgress();
}
