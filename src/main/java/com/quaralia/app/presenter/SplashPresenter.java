/*
 * Runs the splash step: start() initialises and loads the model, then posts a handler message that
 * decides the next page 3000 ms later. The handler reads model and session state only when the
 * message arrives, so routing does not wait for the load to finish.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.AppInitializer;
import com.quaralia.app.c.LoadingView;
import com.quaralia.app.c.SearchView;
import com.quaralia.app.home.SplashModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

public class SplashPresenter implements LoadingView {
    private PageControl control;
    private SearchView view;
    private AppInitializer model;

    /**
     * The handler is created with the looper of the thread that builds the presenter; message 0
     * shows an exit dialog with its text, or a default text when that is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String text = (String) msg.obj;
                if (TextUtils.isEmpty(text)) {
                    text = control.getContext().getString(R.string.init_exit);
                }
                view.showExitDialog(text);
            } else if (msg.what == 1) {
                // Routing order: a logged-in model opens the main page; otherwise a model error
                // text is shown; otherwise a non-empty business URL from the session opens login;
                // otherwise the exit dialog appears.
                if (model.isLoggedIn()) {
                    view.openMain();
                } else if (!TextUtils.isEmpty(model.getErrorText())) {
                    view.showConfigError(model.getErrorText());
                } else if (!TextUtils.isEmpty(AppSession.getInstance().getBusinessRestUrl())) {
                    view.openLogin();
                } else {
                    view.showExitDialog(control.getContext().getString(R.string.init_exit));
                }
            }
        }
    };

    public SplashPresenter(PageControl control, SearchView view) {
        this.control = control;
        this.view = view;
        this.model = new SplashModel();
    }

    @Override
    public void start() {
        if (canProceed()) {

            model.init(control.getContext());

            model.load(control.getContext(), new ResponseCallback() {
                @Override
                public void onFailure(int code, @Nullable String error, @Nullable JsonObject object) {
                    // Load failures are only toasted and success does nothing here; the delayed
                    // routing runs either way.
                    control.toast(error);
                }

                @Override
                public void onResponse(Object object) {

                }
            });

            Message m = handler.obtainMessage();
            m.what = 1;
            handler.sendMessageDelayed(m, 3000);
        }
    }

    public boolean canProceed() {
        // Always true, so start() always runs its body.
        return true;
    }
}
