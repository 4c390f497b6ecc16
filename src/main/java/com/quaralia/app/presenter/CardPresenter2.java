/*
 * Connects a card grid view to a card data source: the constructor hands this presenter to a new
 * CardPresenter as the model's CardListView, view-map requests go to the view, and card requests
 * and rebuilds go to the model.
 */
package com.quaralia.app.presenter;

import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.c.CardDataSource;
import com.quaralia.app.c.CardGridView;
import com.quaralia.app.c.CardListView;
import com.quaralia.app.home.CardPresenter;
import com.quaralia.ui.baseactivity.control.PageControl;

import java.util.List;
import java.util.Map;

public class CardPresenter2 implements CardListView {
	private CardDataSource cardModel;
	private CardGridView cardView;
	private PageControl baseControl;

	public CardPresenter2(PageControl frag, CardGridView view) {
		baseControl = frag;
		cardView = view;
		cardModel = new CardPresenter(this);
	}

	@Override
	public Map<String, View> getViewMap() {
		return cardView.getViewMap();
	}

	@Override
	public void refreshView() {
		// refreshView only rebuilds the model's display cards and does not redraw the view.
		cardModel.rebuildDisplayCards();
	}

	@Override
	public List<CardBean> getCards() {
		return cardModel.getCards();
	}

	@Override
	public void start() {
		// The view is refreshed before it receives the model's selected cards, and it is
		// initialised with the page context only after both.
		cardView.refreshView();
		cardView.showCards(cardModel.getSelectedCards());
		cardView.init(baseControl.getContext());
	}
}
