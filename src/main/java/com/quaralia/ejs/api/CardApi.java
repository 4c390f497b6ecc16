/*
 * Bridges a card widget's actions to web pages. Each method reads its JSON arguments and calls the
 * matching operation on a CardActions host, which takes the place of the EJSHost used by the other
 * bridge classes. Most methods report success right after that call. setTitleBtn and addActionBtns
 * instead keep the callback and fire it on every click, so one bridge call can answer many times.
 */
package com.quaralia.ejs.api;

import android.view.View;

import com.quaralia.core.support.JsonUtils;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ui.widget.cardview.CardActions;
import com.quaralia.ui.widget.cardview.CardView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现JS Bridge for Card
 */

public class CardApi implements IBridgeImpl {
    public static String RegisterName = "card";

    public static void setTitle(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        // Missing text or imageUrl reach the host as empty strings, since optString returns an
        // empty string for absent keys.
        String title = param.optString("text");
        String imageUrl = param.optString("imageUrl");
        host.setNavigationImage(title, imageUrl);
        callback.applySuccess();
    }

    public static void setTitleBtn(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        String text = param.optString("text");

        // Nothing is reported when the button is set; success, with no data, is sent on each tap
        // instead.
        host.setNavigationButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.applySuccess();
            }
        });
    }

    public static void addActionBtns(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        JSONArray buttonTexts = param.optJSONArray("buttonTexts");
        // Conversion uses null as its fallback, so either a missing array or a failed conversion
        // makes the call fail with a fixed message.
        String[] barTextArr = JsonUtils.toStringArray(buttonTexts, null);
        if (buttonTexts == null || barTextArr == null) {
            callback.applyFail("\u6309\u94ae\u6dfb\u52a0\u5931\u8d25");
            return;
        }
        host.setButtons(barTextArr, new CardView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v, int index) {
                Map<String, Object> retData = new HashMap<>();
                // which carries the index the card passes for the tapped button.
                retData.put("which", index);
                callback.applySuccess(retData);
            }
        });
    }

    public static void showTip(CardActions host, WebView wv, JSONObject param, final Callback callback) {

        // The tip text is read from the key tip, not text.
        String text = param.optString("tip");
        host.setTip(text);
        callback.applySuccess();
    }

    public static void hideTip(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        host.hideTip();
        callback.applySuccess();
    }

    public static void setContentHeight(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        // The height comes from the unit key as a string; text that does not parse leaves 0, so
        // "abc", "0" and "-1" all fail, while "1.5" is passed on.
        String scale = param.optString("unit");
        float s = 0;
        try {
            s = Float.parseFloat(scale);
        } catch (Exception e) {
            // 解析失败时按 0 处理
        }
        if (s <= 0) {
            callback.applyFail("\u53c2\u6570\u4e0d\u5408\u6cd5");
        } else {
            host.setContentHeightByUnit(s);
            callback.applySuccess();
        }
    }

    public static void hideTitleBar(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        host.hideNavigation();
        callback.applySuccess();
    }

    public static void hideActionBar(CardActions host, WebView wv, JSONObject param, final Callback callback) {
        host.hideActions();
        callback.applySuccess();
    }

    public static void hide(CardActions host, WebView wv, final JSONObject param, final Callback callback) {
        host.hide();
        callback.applySuccess();
    }
}
