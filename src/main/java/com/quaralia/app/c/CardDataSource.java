/*
 * Supplies all cards and the selected cards, and rebuilds the cards for display.
 */
package com.quaralia.app.c;

import com.quaralia.app.bean.CardBean;

import java.util.List;

public interface CardDataSource {
    List<CardBean> getCards();

    List<CardBean> getSelectedCards();

    void rebuildDisplayCards();
}
