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
