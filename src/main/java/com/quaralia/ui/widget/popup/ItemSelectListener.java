/*
 * Callback that receives the zero-based index, in the menu's titles, of the row that was picked.
 */
package com.quaralia.ui.widget.popup;

public interface ItemSelectListener {
    public void onItemSelected(int selectedIndex);
}
