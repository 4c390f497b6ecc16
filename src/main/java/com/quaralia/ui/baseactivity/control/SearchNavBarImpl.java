/*
 * Extends the navigation bar with a text field and turns edits into debounced search callbacks.
 * Every text change goes through handleQueryChange, which cancels any queued search and then
 * reports a clear, searches at once after requestSubmit, or queues the trimmed query on
 * searchHandler for 500 ms. Enter searches immediately. A two-mode button either clears the text
 * or starts speech recognition through a plugin route, and the result is written back into the
 * field and goes through the same debounce.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class SearchNavBarImpl extends NavBarImpl implements View.OnKeyListener, ResponseCallback<JsonObject> {

    /**
     * Assigned in initViews during the superclass constructor; because these fields have no
     * initializers, those assignments survive the subclass's field initialization.
     */
    public EditText searchEdit;
    public ImageView voiceButton;
    /**
     * Set by requestSubmit; the next non-empty change then searches immediately instead of after
     * the delay, and the flag is reset.
     */
    private boolean submitPending = false;

    /**
     * Created during field initialization on the constructing thread's looper; it delivers the
     * queued query string to onNbSearch.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                callback.onNbSearch(msg.obj.toString());
            }
        }
    };

    private boolean speechEnabled;

    public SearchNavBarImpl(Context context, NavBarCallback callback) {
        super(context, callback);
        // This value is only known after the super constructor returns, which is why the button is
        // updated here rather than in initViews.
        speechEnabled = AppSession.getInstance().isFeatureEnabled("speech");
        updateVoiceButton();
    }

    private void updateVoiceButton() {
        if (speechEnabled) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    // 延迟显示键盘
    private void showKeyboardDelayed() {
        if (searchEdit != null) {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(searchEdit);
                }
            }, 200);
        }
    }

    /**
     * Tag 0 means voice mode and tag 1 means clear mode; onClick reads the tag. The mode follows
     * the untrimmed length, so two spaces give a clear button while the trimmed query is empty and
     * onNbSearchClear fires.
     */
    public void handleQueryChange(String s) {
        if (s.length() == 0) {
            voiceButton.setImageResource(R.mipmap.img_voice_search_btn);
            voiceButton.setTag(0);
            updateVoiceButton();
        } else {
            voiceButton.setImageResource(R.mipmap.img_empty_search_btn);
            voiceButton.setTag(1);
            voiceButton.setVisibility(View.VISIBLE);
        }

        s = s.trim();
        if (TextUtils.isEmpty(s)) {
            searchHandler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onNbSearchClear();
            }
        } else {
            // Typing "ab" and then "abc" within 500 ms removes the first queued message, so only
            // "abc" is searched, 500 ms after the last change.
            searchHandler.removeCallbacksAndMessages(null);
            if (submitPending) {
                if (callback != null) {
                    callback.onNbSearch(s);
                }
                submitPending = false;
            } else {
                Message msg = new Message();
                msg.obj = s;
                searchHandler.sendMessageDelayed(msg, 500L);
            }
        }
    }

    @Override
    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style2, null);
        views = new NavBarViews();
        views.root = rootView.findViewById(R.id.nbRoot);
        views.line = rootView.findViewById(R.id.line);
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_voice);
        voiceButton.setTag(0);
        voiceButton.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.etKeyWord);
        DrawableText tv_condition = (DrawableText) rootView.findViewById(R.id.tv_condition);
        rootView.findViewById(R.id.ll_condition);
        views.backIcon = (NbImageView) rootView.findViewById(R.id.nbLeftIv1);
        views.backIcon.setOnClickListener(this);
        views.leftText1 = (DrawableText) rootView.findViewById(R.id.nbLeftTv1);
        views.leftText1.setOnClickListener(this);
        // This layout has a single right icon and a single right text, so icons only report index
        // 0, and the text is handled separately in onClick.
        views.rightIcons = new NbImageView[1];
        views.rightIcons[0] = (NbImageView) rootView.findViewById(R.id.nbRightIv1);
        views.rightIcons[0].setOnClickListener(this);
        views.rightTexts = new NbTextView[1];
        views.rightTexts[0] = (NbTextView) rootView.findViewById(R.id.nbRightTv1);
        views.rightTexts[0].setOnClickListener(this);

        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleQueryChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showSearchInput() {
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
    }

    public void requestSubmit() {
        submitPending = true;
    }

    @Override
    public void onClick(View v) {
        if (v == voiceButton) {
            if ((Integer) v.getTag() == 1) {
                // Clearing the text makes handleQueryChange run with an empty string, which
                // switches back to voice mode and reports a clear.
                searchEdit.setText("");
                showKeyboardDelayed();
            } else if ((Integer) v.getTag() == 0) {
                // Without the speech permission, a click only requests it, so the user has to tap
                // again after granting it.
                if (!PermissionUtil.checkPermission(context, PermissionUtil.PERMISSION_SPEECH)) {
                    PermissionUtil.requestPermission(context, PermissionUtil.PERMISSION_SPEECH, PermissionUtil.REQUEST_CODE_SPEECH);
                } else {
                    HashMap<String, String> param = new HashMap<>();
                    PluginRouter.getInstance().callByName(context, "speech.provider.recognize", param, this);
                }
            }
        } else if (v == views.rightTexts[0]) {
            // This text acts as back instead of reporting onNbRight, and the callback runs 200 ms
            // after the keyboard is asked to hide.
            KeyboardUtil.hideKeyboard(searchEdit);
            // 延时200ms后回调返回
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onNbBack();
                    }
                }
            }, 200);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 软键盘按下回车时，执行搜索
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtil.hideKeyboard(searchEdit);
            // 搜索词非空时才执行搜索
            String key = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                if (callback != null) {
                    callback.onNbSearch(key);
                }
            }
            // Returns true for Enter down even when the query is empty, so the field's own
            // handling of that key event is skipped.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(JsonObject result) {
        if (result != null) {
            // Setting the text triggers the text watcher, so the recognized phrase is searched
            // after the usual 500 ms delay unless requestSubmit was called; the cursor then moves
            // to the end.
            String voiceString = result.get("voiceString").getAsString();
            searchEdit.setText(voiceString);
            searchEdit.setSelection(voiceString.length());
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
        // Only the message is shown, as a short toast; the code and data are not used.
        ToastUtil.showShort(context, msg);
    }
}
