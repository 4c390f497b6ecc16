/*
 * Drives the nav-bar search box. It binds to rl_search, etKeyWord and ivClear inside a root view
 * and reports to a NavBar.NavBarCallback. Typing is debounced through a Handler: changed non-blank
 * text cancels any pending message and posts a new one 500 ms later, while blank text cancels and
 * reports onNbSearchClear at once. Enter sends the current text immediately. One ImageView serves
 * as either the clear or the voice button, chosen by its tag. Voice input goes through a plugin
 * call whose JSON reply fills the box.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 导航栏搜索控件
 */

public class SearchBarView implements View.OnClickListener, View.OnKeyListener, ResponseCallback<JsonObject> {

    public Context context;

    public RelativeLayout searchLayout;

    public EditText searchEditText;

    public ImageView clearButton;

    public NavBar.NavBarCallback searchListener;

    /**
     * Read once in the constructor from the "speech" feature flag; it decides whether the button
     * shows while the box is empty.
     */
    private boolean voiceEnabled;

    /**
     * Built with no Looper argument, so it uses the looper of the thread constructing this object;
     * each message carries the trimmed query in obj.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (searchListener != null) {
                searchListener.onNbSearch(msg.obj.toString());
            }
        }
    };

    public SearchBarView(PageControl pageControl) {
        // Takes context, root view and callback from the page delegate.
        this(pageControl.getContext(), pageControl.getRootView(), pageControl.getNbListener());
    }

    public SearchBarView(final Context context, View rootView, NavBar.NavBarCallback searchCallBack) {
        this.context = context;
        this.searchListener = searchCallBack;
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        searchEditText = (EditText) rootView.findViewById(R.id.etKeyWord);
        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable oldSearchText) {
                // afterTextChanged runs after onTextChanged, so dispatchSearch still finds the
                // previous trimmed text in the tag when it compares. Example: tag "cat", typing a
                // space gives "cat " trimmed to "cat", which equals the tag, so no new search is
                // posted.
                searchEditText.setTag(searchEditText.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence newSearchText, int arg1, int arg2, int arg3) {
                dispatchSearch(newSearchText.toString());
            }

        });
        clearButton = (ImageView) rootView.findViewById(R.id.ivClear);
        // Tag 0 means voice mode and 1 means clear mode; onClick branches on this value.
        clearButton.setTag(0);
        clearButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(this);
        voiceEnabled = AppSession.getInstance().isFeatureEnabled("speech");
        // Initial state: the button is visible only when the speech feature is enabled.
        updateClearButton();
    }

    public void clearText() {
        searchEditText.setText("");
    }

    private void updateClearButton() {
        if (voiceEnabled) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void hideSearch() {
        searchLayout.setVisibility(View.GONE);
    }

    public void setClickListener(final View.OnClickListener listener) {
        // This turns the box into a button: with focus off no typing happens, and taps and long
        // presses go to the given listener. The side button is rewired to check speech permission
        // first and then call the same listener.
        this.searchEditText.setFocusable(false);
        this.searchEditText.setOnClickListener(listener);
        this.searchEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onClick(v);
                return true;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.checkPermission(SearchBarView.this.context, PermissionUtil.PERMISSION_SPEECH)) {
                    /*未授权,申请权限*/
                    PermissionUtil.requestPermission(SearchBarView.this.context, PermissionUtil.PERMISSION_SPEECH, PermissionUtil.REQUEST_CODE_SPEECH);
                } else {
                    listener.onClick(v);
                }
            }
        });

    }

    public void showSearch() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void dispatchSearch(String newSearchText) {
        if (newSearchText.length() == 0) {
            // Empty text sets voice mode. INVISIBLE is then overridden by updateClearButton to
            // VISIBLE or GONE, depending on voiceEnabled.
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setImageResource(R.mipmap.img_voice_search_btn);
            clearButton.setTag(0);
            updateClearButton();
        } else {
            // Any text, even only spaces, switches the button to clear mode with tag 1.
            clearButton.setImageResource(R.mipmap.img_empty_search_btn);
            clearButton.setTag(1);
            clearButton.setVisibility(View.VISIBLE);
        }
        String oldSearchText = "";
        if (searchEditText.getTag() != null) {
            oldSearchText = searchEditText.getTag().toString();
        }
        // Mode above uses the raw length, but the search uses trimmed text. Example: " " puts the
        // button in clear mode, yet trims to empty and reports onNbSearchClear.
        newSearchText = newSearchText.trim();
        if (TextUtils.isEmpty(newSearchText)) {
            // Dropping the pending message stops a stale query from arriving after the clear.
            searchHandler.removeCallbacksAndMessages(null);
            if (searchListener != null) {
                searchListener.onNbSearchClear();
            }
        } else if (!TextUtils.equals(oldSearchText, newSearchText)) {
            searchHandler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.obj = newSearchText;
            // Example: typing "a", "ab", "abc" within 500 ms cancels the first two messages, so
            // only "abc" reaches onNbSearch.
            searchHandler.sendMessageDelayed(msg, 500);
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        // Only Enter key-down is handled, and returning false lets the EditText still process the
        // key.
        if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) && (keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtil.hideSoftInput(searchEditText);
            String str = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(str) && searchListener != null) {
                // The pending debounced message is dropped so the same query is not delivered
                // twice.
                searchHandler.removeCallbacksAndMessages(null);
                searchListener.onNbSearch(str);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == clearButton) {
            // The tag is set only to 0 or 1, in the constructor and in dispatchSearch.
            if ((Integer) view.getTag() == 1) {
                clearText();
            } else if ((Integer) view.getTag() == 0)//语音识别
            {
                if (!PermissionUtil.checkPermission(context, PermissionUtil.PERMISSION_SPEECH)) {
                        /*未授权,申请权限*/
                    PermissionUtil.requestPermission(context, PermissionUtil.PERMISSION_SPEECH, PermissionUtil.REQUEST_CODE_SPEECH);
                } else {
                    /*已授权,继续*/
                    HashMap<String, String> params = new HashMap<>();
                    // The call uses an empty parameter map; the reply comes back through this
                    // object's onResponse or onFailure.
                    PluginRouter.getInstance().callByName(context, "speech.provider.recognize", params, SearchBarView.this);
                }
            }
        }
    }

    @Override
    public void onResponse(JsonObject result) {
        if (result != null) {
            // The reply is read from its "voiceString" field.
            String voiceString = result.get("voiceString").getAsString();
            searchEditText.setText(voiceString);
            // Setting the text fires the watcher, so the recognized text goes through
            // dispatchSearch and its 500 ms debounce; the cursor is moved to the end.
            searchEditText.setSelection(voiceString.length());
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
        // Failures only show the message as a short toast.
        ToastUtil.showShort(context, message);
    }
}
