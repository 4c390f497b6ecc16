/*
 * Callbacks that a PopupMenu fires when show actually displays it and when its window is
 * dismissed.
 */
package com.quaralia.ui.widget.popup;

public interface PopupStateListener {
    public void onShow(PopupMenu menu);
    public void onDismiss(PopupMenu menu);
}
