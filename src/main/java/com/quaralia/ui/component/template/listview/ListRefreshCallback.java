package com.quaralia.ui.component.template.listview;

/**
 * What a list control tells its page once a load has come back: stop the refresh spinner, show the items.
 */
public interface ListRefreshCallback {
    /**
     * Two separate calls; neither one implies the other.
     */
    void stopRefreshing();

    void refreshAdapter();
}
