/*
 * Serves the card page by handing each request to a CardListModel created with the presenter:
 * favorite cards come from its selected list, history cards from its recent list, and a reload
 * asks it to refresh.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.c.CardPageView;
import com.quaralia.app.c.CardProvider;
import com.quaralia.app.home.CardListModel;

import java.util.List;

public class CardPresenter implements CardPageView {
    private CardProvider model;

    public CardPresenter() {
        model = new CardListModel();
    }

    /**
     * 卡片在创建时已由 model 读出，页面直接取用，无需另行加载
     */
    @Override
    public void start() {
    }

    @Override
    public List<CardBean> getFavoriteCards() {
        return model.getSelectedCards();
    }

    @Override
    public List<CardBean> getHistoryCards() {
        return model.getRecentCards();
    }

    @Override
    public void reloadCards() {
        model.refreshCards();
    }
}
