/*
 * Keeps the home page's card list. The constructor reads a JSON card list from preferences, and
 * buildDisplayCards turns it into a working list without "module" cards. getCards and
 * rebuildDisplayCards rearrange that working list using the added and deleted entries stored under
 * AppConfig keys. Those entries are comma-separated strings in which only the text before the
 * first "|" is used, as a card id. buildDisplayCards, called directly or through getSelectedCards,
 * has to run before getCards or rebuildDisplayCards, since both loop over displayCards.
 */
package com.quaralia.app.home;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.c.CardDataSource;
import com.quaralia.app.c.CardListView;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片相关接口
 **/
public class CardPresenter implements CardDataSource {
    private CardListView view;
    private List<CardBean> displayCards;//当前显示在列表的卡片
    private List<CardBean> savedCards;//之前保存的卡片
    /**
     * Card views keyed by card id; each rebuildDisplayCards replaces this with the view's map and
     * then removes the ids of cards matched by deleted entries.
     */
    Map<String, View> cardViews = new HashMap<>();

    /**
     * A missing or empty "card" preference, or JSON that Gson cannot parse, leaves savedCards
     * null; the parse error is swallowed, so buildDisplayCards then yields an empty list and
     * getSelectedCards returns null.
     */
    public CardPresenter(CardListView view) {
        this.view = view;
        String cardStr = PreferenceUtil.getString("card");
        if (!TextUtils.isEmpty(cardStr)) {
            try {
                savedCards = new Gson().fromJson(cardStr, new TypeToken<List<CardBean>>() {
                }.getType());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 由缓存中的卡片生成显示列表
     */
    public List<CardBean> buildDisplayCards() {
        // Each call replaces displayCards with fresh copies of the saved cards, dropping any
        // arrangement made earlier by rebuildDisplayCards.
        displayCards = new ArrayList<>();
        // 深拷贝，跳过module类型的卡片
        if (savedCards != null) {
            for (final CardBean card : savedCards) {
                if (!TextUtils.equals("module", card.nativetag)) {
                    CardBean cardItem = new CardBean();
                    cardItem.id = card.id;
                    cardItem.iconurl = card.iconurl;
                    cardItem.title = card.title;
                    cardItem.order = card.order;
                    cardItem.pageurl = card.pageurl;
                    cardItem.heightunit = card.heightunit;
                    displayCards.add(cardItem);
                }

            }
        }
        return displayCards;
    }

    /**
     * 按缓存中记录的卡片顺序重建显示列表
     */
    @Override
    public void rebuildDisplayCards() {
        cardViews = view.getViewMap();
        List<CardBean> result = new ArrayList<>();
        final String addedCards = PreferenceUtil.getString(AppConfig.KEY_ADDED_CARDS);
        String[] addedEntries = addedCards.split(",");
        final String deletedCards = PreferenceUtil.getString(AppConfig.KEY_DELETED_CARDS);

        final String[] deletedEntries = deletedCards.split(",");

        if (addedEntries[0] != "") {
            // Matching cards are appended in the order of the added entries, not in displayCards
            // order; an entry that matches no card adds nothing.
            for (String addedEntry : addedEntries) {
                for (CardBean aCard : displayCards) {
                    if (TextUtils.equals(addedEntry.split("\\|")[0], aCard.id)) {
                        CardBean cur = new CardBean();
                        cur.id = aCard.id;
                        cur.heightunit = aCard.heightunit;
                        cur.pageurl = aCard.pageurl;
                        cur.iconurl = aCard.iconurl;
                        cur.title = aCard.title;
                        cur.order = aCard.order;
                        result.add(cur);
                    }
                }
            }
        }

        if (deletedEntries[0] != "") {
            for (String deletedEntry : deletedEntries) {
                for (CardBean aCard : displayCards) {
                    if (TextUtils.equals(deletedEntry.split("\\|")[0], aCard.id)) {
                        CardBean cur = new CardBean();
                        cur.id = aCard.id;
                        cur.heightunit = aCard.heightunit;
                        cur.pageurl = aCard.pageurl;
                        cur.iconurl = aCard.iconurl;
                        cur.title = aCard.title;
                        result.add(cur);
                        cardViews.remove(aCard.id);
                    }
                }
            }
        }
        // clear empties the old list object before it is replaced, so a caller still holding the
        // list returned by buildDisplayCards or getCards sees it emptied.
        displayCards.clear();
        displayCards = result;
    }

    /**
     * 根据缓存中记录的卡片，返回要显示的卡片列表
     */
    @Override
    public List<CardBean> getCards() {
        List<CardBean> result = new ArrayList<>();
        List<CardBean> keptCards = new ArrayList<>();
        keptCards.clear();
        String addedCards = PreferenceUtil.getString(AppConfig.KEY_ADDED_CARDS);
        String[] addedEntries = addedCards.split(",");
        String deletedCards = PreferenceUtil.getString(AppConfig.KEY_DELETED_CARDS);
        String[] deletedEntries = deletedCards.split(",");
        // 若是两者皆空则说明未作新增和删除的操作
        if ("".equals(deletedEntries[0]) && "".equals(addedEntries[0])) {
            // With no entries recorded, the working list itself is returned rather than a copy, so
            // changes the caller makes to it show up in displayCards.
            result = displayCards;
        } else {

            // Example: display ids A, B, C with deleted "B|x" and added "A|y" keep A and C; the
            // next loop emits C (not in added), the last emits A, giving C, A, so added cards move
            // to the end in added-entry order.
            for (CardBean aCard : displayCards) {
                // Only the id part before "|" of each deleted entry is matched.
                if (!containsId(deletedEntries, aCard.id)) {
                    keptCards.add(aCard);
                }
            }

            for (CardBean aCard : keptCards) {
                if (!containsId(addedEntries, aCard.id)) {
                    CardBean cur = new CardBean();
                    cur.id = aCard.id;
                    cur.heightunit = aCard.heightunit;
                    cur.pageurl = aCard.pageurl;
                    cur.iconurl = aCard.iconurl;
                    cur.title = aCard.title;
                    result.add(cur);
                }
            }
            // A card named in both deleted and added entries was already left out of keptCards, so
            // it is not brought back here.
            for (String addedEntry : addedEntries) {
                for (CardBean aCard : keptCards) {
                    if (TextUtils.equals(addedEntry.split("\\|")[0], aCard.id)) {
                        CardBean cur = new CardBean();
                        cur.id = aCard.id;
                        cur.heightunit = aCard.heightunit;
                        cur.pageurl = aCard.pageurl;
                        cur.iconurl = aCard.iconurl;
                        cur.title = aCard.title;
                        result.add(cur);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Rebuilds displayCards as a side effect but returns the parsed saved list, "module" cards
     * included, or null when nothing was stored or parsing failed.
     */
    @Override
    public List<CardBean> getSelectedCards() {
        buildDisplayCards();
        return savedCards;
    }

    /**
     * True when any entry's text before its first "|" equals id; an entry without "|" is compared
     * whole, so "7|x" and "7" both match id "7".
     */
    private static boolean containsId(String[] entries, String id) {
        for (String entry : entries) {
            if (TextUtils.equals(entry.split("\\|")[0], id)) {
                return true;
            }
        }
        return false;
    }

}
