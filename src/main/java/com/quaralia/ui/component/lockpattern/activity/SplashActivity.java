/*
 * Waits two seconds, then opens GestureLoginActivity if a non-empty raw pattern is stored under
 * the current user key, or CreateGestureActivity otherwise, and finishes itself in both cases.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.util.gesture.lock.storage.GestureStore;

public class SplashActivity extends AppCompatActivity {

    private GestureStore gestureStore;

    /**
     * Created during construction on the main thread, so the delayed Runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler() {
    };

    private void goToNextScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The store is read when the delay fires, not when it is scheduled; gestureStore
                // is set in init before posting.
                String rawKey = gestureStore.loadRaw(GestureLockUtils.getUserKey());
                if (rawKey != null && !"".equals(rawKey)) {
                    // No extras are passed, so the login screen runs in REQUEST_DEFAULT mode.
                    Intent intent = new Intent(SplashActivity.this, GestureLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, CreateGestureActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    private void init() {
        gestureStore = GestureStore.from(this);
        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();
        goToNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }
}
