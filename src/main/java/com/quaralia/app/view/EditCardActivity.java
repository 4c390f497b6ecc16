/*
 * Lets the user choose which cards are favorites, using two lists: tapping a card moves it between
 * them, and only the favorites list can be reordered by dragging. Both lists come from a
 * CardPageView created in onCreate. Finish asks that source to reload its cards and returns
 * RESULT_OK, while Cancel returns RESULT_CANCELED, to the fragment that called startForResult.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.quaralia.app.adapter.CardAdapter;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.c.CardPageView;
import com.quaralia.app.presenter.CardPresenter;
import com.quaralia.app.widget.modulecard.ModuleCardDragCallback;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ControlMarker;
import com.quaralia.ui.widget.recycler.ItemClickListener;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import java.util.ArrayList;
import java.util.List;

public class EditCardActivity extends FrmBaseActivity implements ControlMarker, ItemClickListener {
    /**
     * Public static and mutable. startForResult uses its own requestCode parameter instead.
     */
    public static int requestCode = 3;

    RecyclerView rvFav;
    RecyclerView rvOther;

    public List<CardBean> favCards;
    public List<CardBean> otherCards;
    private CardAdapter otherAdapter;
    private CardAdapter favAdapter;
    private CardPageView cardSource;

    /**
     * The clicked view's Boolean tag tells which list the item came from: true means favorites,
     * false means other. The position indexes that list. The item is appended to the end of the
     * opposite list. For example, with favorites [A, B], tapping B at position 1 leaves favorites
     * [A] and adds B last in other.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        // Unboxing casts the tag directly, so a view whose tag is null or not a Boolean would
        // throw here.
        if ((boolean) v.getTag()) {
            CardBean item = favCards.get(position);
            favCards.remove(position);
            otherCards.add(item);
        } else {
            CardBean item = otherCards.get(position);
            otherCards.remove(position);
            favCards.add(item);
        }
        // Both adapters are refreshed because every move changes both lists.
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    public void initView() {
        setTitle(getString(R.string.custom_card));
        pageControl.getNbView().show();
        getNbViewHolder().rightTexts[0].setText(getString(R.string.finish));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);

        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);

        // cardSource must be set before initView runs, which is why onCreate creates the presenter
        // first.
        otherCards = cardSource.getHistoryCards();
        favCards = cardSource.getFavoriteCards();

        favAdapter = new CardAdapter(pageControl.getContext(), favCards, true);
        favAdapter.setClickListener(this);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFav.setLayoutManager(layoutManager);
        rvFav.setAdapter(favAdapter);

        otherAdapter = new CardAdapter(pageControl.getContext(), otherCards, false);
        otherAdapter.setClickListener(this);
        rvOther.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvOther.setLayoutManager(layoutManager1);
        rvOther.setAdapter(otherAdapter);

        // The drag callback receives the same favCards list and favAdapter, so drag reordering
        // acts on the list that the taps edit.
        ItemTouchHelper.Callback callback = new ModuleCardDragCallback(new ArrayList<>(), favCards, favAdapter, 2);

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // Only the favorites list gets the touch helper, so other cards cannot be dragged.
        helper.attachToRecyclerView(rvFav);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_card_activity);
        cardSource = new CardPresenter();
        initView();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNbRight(View v, int type) {
        super.onNbRight(v, type);
        // Cards are reloaded before finishing, so the caller sees the updated set once it gets
        // RESULT_OK.
        cardSource.reloadCards();
        setResult(RESULT_OK);
        finish();
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent it = new Intent(fragment.getActivity(), EditCardActivity.class);
        fragment.startActivityForResult(it, requestCode);
    }
}
