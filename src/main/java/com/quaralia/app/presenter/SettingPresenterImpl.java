/*
 * Builds the settings screen as a stack of cards, one per model group, and routes row taps by tag.
 * The routes are notification settings, incoming call settings, cache clearing, chat settings
 * opened through the plugin router, and logout. start hands the model's groups to the view, and
 * showLayout adds one card per group to a given parent. Each row's click target is tagged with
 * ITEM_TAG, or with its text when there is no tag. onClick compares that tag with localized
 * strings, so a row is routed only when its tag equals one of them. The cache row's tip text view
 * is tagged "<text>_tip", which is how clearCache finds it again to show the new size.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.c.GroupDataSource;
import com.quaralia.app.c.GroupView;
import com.quaralia.app.c.LayoutGroupView;
import com.quaralia.app.home.SettingsMenu;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPresenterImpl implements LayoutGroupView, View.OnClickListener {
    private PageControl page;
    private GroupView view;
    private GroupDataSource model;
    private int marginLr;
    private int cardSpacing;

    public SettingPresenterImpl(PageControl page, GroupView view) {
        this.page = page;
        this.view = view;
        model = new SettingsMenu(page.getContext());
        // Read once as pixels: marginLr indents the dividers between rows, and cardSpacing is the
        // gap below each card.
        marginLr = page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_personal_item_marginlr);
        cardSpacing = page.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing);
    }

    /**
     * 增加一条Divider分割线，用于同一组card之间的隔离
     */
    private View createDividerView(boolean isMargin) {
        LinearLayout dividerView = new LinearLayout(page.getContext());
        // A fixed height of 1 pixel, not a dp value.
        LinearLayout.LayoutParams dividerViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (!isMargin) {
            dividerViewLp.setMargins(marginLr, 0, 0, 0);
        }
        dividerView.setLayoutParams(dividerViewLp);
        dividerView.setBackgroundResource(R.color.line);
        return dividerView;
    }

    private void addCardGroup(LinearLayout liner, List<Map<String, String>> lstData) {
        // A null or empty group adds no card at all, not even its edge dividers.
        if (lstData == null || lstData.isEmpty()) {
            return;
        }
        LayoutInflater inf = LayoutInflater.from(page.getContext());
        LinearLayout cardLayout = new LinearLayout(page.getContext());
        LinearLayout.LayoutParams cardLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayoutLp.setMargins(0, 0, 0, cardSpacing);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(cardLayoutLp);

        // A card is built as full divider, rows with indented dividers between them, then full
        // divider. For example, 3 rows give 7 children.
        cardLayout.addView(createDividerView(true));
        for (int i = 0; i < lstData.size(); i++) {
            Map<String, String> data = lstData.get(i);
            View item = inf.inflate(R.layout.wpl_card_item_adapter, null);
            if (i != 0) {
                cardLayout.addView(createDividerView(false));
            }
            String itemText = data.get("ITEM_TEXT");
            TextView tvText = (TextView) item.findViewById(R.id.tv_text);
            tvText.setText(itemText);
            // The logout row is recognized by its text alone: red, centered, with the right arrow
            // hidden.
            if (TextUtils.equals(page.getContext().getString(R.string.user_btn_logout), itemText)) {
                tvText.setTextColor(Color.RED);
                item.findViewById(R.id.iv_right).setVisibility(View.GONE);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tvText.getLayoutParams();
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            if (!TextUtils.isEmpty(data.get("ITEM_TIP"))) {
                TextView tvTip = (TextView) item.findViewById(R.id.tv_tips);
                tvTip.setText(data.get("ITEM_TIP"));
                // This tag is how clearCache later finds the cache size label. The tag is set only
                // when a tip is present.
                tvTip.setTag(data.get("ITEM_TEXT") + "_tip");
            }
            //控件添加click
            View rl_btn = item.findViewById(R.id.rl_btn);
            // A non-empty ITEM_TAG lets a row route by a key that differs from its visible label.
            if (!TextUtils.isEmpty(data.get("ITEM_TAG"))) {
                rl_btn.setTag(data.get("ITEM_TAG"));
            } else {
                rl_btn.setTag(data.get("ITEM_TEXT"));
            }
            rl_btn.setOnClickListener(this);
            rl_btn.setBackgroundResource(R.drawable.frm_click_listitem_bg);
            cardLayout.addView(item);
        }
        cardLayout.addView(createDividerView(true));
        liner.addView(cardLayout);
    }

    @Override
    public void onClick(View v) {
        // Tags are the strings set in addCardGroup. A tag that matches no branch does nothing.
        String tag = (String) v.getTag();
        if (TextUtils.equals(tag, page.getContext().getString(R.string.set_notification))) {
            NotificationSettingActivity.go(page.getContext());
        } else if (TextUtils.equals(tag, page.getContext().getString(R.string.coming_call_title))) {
            ComingCallSettingActivity.go(page.getContext());
        } else if (TextUtils.equals(tag, page.getContext().getString(R.string.set_clear_cache))) {
            clearCache();
        } else if (TextUtils.equals(tag, page.getContext().getString(R.string.set_im_chat))) {
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("method", "goSetting");
            // The plugin name comes from the model. A successful open needs no handling, and a
            // failure only toasts.
            PluginRouter.getInstance().callWithParams(page.getContext(), model.getName(), "provider", "openNewPage", requestParam, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {

                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    page.toast(errorMsg);
                }
            });
        } else if (TextUtils.equals(tag, page.getContext().getString(R.string.user_btn_logout))) {
            DialogHelper.showSimpleDialog(page.getContext(), page.getContext().getString(R.string.prompt), page.getContext().getString(R.string.user_quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With the push feature enabled, push is unregistered through the plugin
                    // router first. Logout then runs on success and on failure alike, with the
                    // application instance as its context.
                    if(AppSession.getInstance().isFeatureEnabled("epointpush")){
                        Map<String, String> requestParam = new HashMap<>();
                        requestParam.put("method", "unRegisterPush");
                        PluginRouter.getInstance().callByName(page.getContext(), "epointpush.provider.operation", requestParam, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(@Nullable JsonObject data) {
                                AppContextHolder.getInstance().logout(AppContextHolder.getInstance());
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                AppContextHolder.getInstance().logout(AppContextHolder.getInstance());
                            }
                        });
                    }else{
                        AppContextHolder.getInstance().logout(page.getContext());
                    }

                }
            }, null);
        }
    }

    @Override
    public void start() {
        view.showGroups(model.getGroups());
    }

    @Override
    public void showLayout(LinearLayout parent, List<List<Map<String, String>>> lstData) {
        if (lstData != null) {
            for (int i = 0; i < lstData.size(); i++) {
                addCardGroup(parent, lstData.get(i));
            }
        }
    }

    public void clearCache() {
        //ImageLoader缓存
        String cacheSizeToString = FileUtil.formatSize(FileUtil.getFolderSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory()));
        String pathDesc = PathUtil.getCacheSizeText();
        DialogHelper.showSimpleDialog(page.getContext(), page.getContext().getString(R.string.set_clear_cache_confirm), String.format(page.getContext().getString(R.string.set_clear_cache_prompt), cacheSizeToString, pathDesc), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Memory and disk image caches, PathUtil's cache, the app cache directory and the
                // two WebView databases are all cleared before the success toast.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                PathUtil.clearCache();
                FileUtil.deleteFile(new File(page.getContext().getCacheDir().getAbsolutePath()));
                page.getContext().deleteDatabase("webview.db");
                page.getContext().deleteDatabase("webviewCache.db");
                page.toast(page.getContext().getString(R.string.set_clear_cache_success));
                //更新item
                TextView tvCache = (TextView) page.getTopView().findViewWithTag(page.getContext().getString(R.string.set_clear_cache) + "_tip");
                long cacheSize = FileUtil.getFolderSize(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory());
                // The new figure sums the image disk cache and PathUtil's cache size, unlike the
                // prompt, which formatted only the first.
                String cacheSizeToString = FileUtil.formatSize(cacheSize + PathUtil.getCacheSize());
                tvCache.setText(cacheSizeToString);
            }
        }, null);

    }
}
