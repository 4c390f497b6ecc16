/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator (not served): fills the menu of each new row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
