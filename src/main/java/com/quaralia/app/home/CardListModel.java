package com.quaralia.app.home;

import android.text.TextUtils;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.c.CardProvider;
import com.quaralia.core.config.AppConfig;
import com.quaralia.core.config.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑卡片的两组卡片，取自缓存的卡片（card），与首页（home.CardPresenter）显示的一致：
 * 常用卡片为未删除的（未编辑过的在前，再按已添加的顺序），其他卡片为已删除的。
 * refreshCards 把两组写回 KEY_ADDED_CARDS（id|序号,...）和 KEY_DELETED_CARDS（id,...）
 */
public class CardListModel implements CardProvider {
    private List<CardBean> selectedCards = new ArrayList<>();
    private List<CardBean> recentCards = new ArrayList<>();

    public CardListModel() {
        String cardStr = PreferenceUtil.getString("card");
        List<CardBean> cards = TextUtils.isEmpty(cardStr) ? null
                : (List<CardBean>) new Gson().fromJson(cardStr, new TypeToken<List<CardBean>>() {
        }.getType());
        // No cached card list: both lists stay empty.
        if (cards == null) {
            return;
        }
        List<String> added = ids(PreferenceUtil.getString(AppConfig.KEY_ADDED_CARDS));
        List<String> deleted = ids(PreferenceUtil.getString(AppConfig.KEY_DELETED_CARDS));
        for (CardBean card : cards) {
            // module类型的卡片（模块宫格）不参与编辑
            if (TextUtils.equals("module", card.nativetag)) {
                continue;
            }
            // Deleted takes precedence: an id in both preferences ends up only in recentCards.
            if (deleted.contains(card.id)) {
                recentCards.add(card);
            } else if (!added.contains(card.id)) {
                selectedCards.add(card);
            }
        }
        // Loops over added, not cards, so added cards keep their saved order; each cached card
        // with a matching id is appended.
        for (String id : added) {
            for (CardBean card : cards) {
                if (TextUtils.equals(id, card.id) && !deleted.contains(id)) {
                    selectedCards.add(card);
                }
            }
        }
    }

    /** "id|...,id|..." 中的各个id */
    private static List<String> ids(String stored) {
        List<String> ids = new ArrayList<>();
        // An empty preference gives one empty entry, which is skipped, so the result is an empty
        // list.
        for (String entry : stored.split(",")) {
            if (!TextUtils.isEmpty(entry)) {
                ids.add(entry.split("\\|")[0]);
            }
        }
        return ids;
    }

    @Override
    public void refreshCards() {
        List<String> added = new ArrayList<>();
        for (int i = 0; i < selectedCards.size(); i++) {
            // Positions are 1-based: the first card is written as id|1.
            added.add(selectedCards.get(i).id + "|" + (i + 1));
        }
        List<String> deleted = new ArrayList<>();
        for (CardBean card : recentCards) {
            deleted.add(card.id);
        }
        PreferenceUtil.putString(AppConfig.KEY_ADDED_CARDS, TextUtils.join(",", added));
        PreferenceUtil.putString(AppConfig.KEY_DELETED_CARDS, TextUtils.join(",", deleted));
    }

    @Override
    public List<CardBean> getSelectedCards() {
        return selectedCards;
    }

    @Override
    public List<CardBean> getRecentCards() {
        return recentCards;
    }
}
