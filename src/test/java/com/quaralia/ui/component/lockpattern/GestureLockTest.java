package com.quaralia.ui.component.lockpattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.support.AppSession;
import com.quaralia.ui.R;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.util.gesture.lock.storage.GestureStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Setting a gesture, and the gesture lock's rule: the right pattern unlocks, five wrong ones sign out. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Before
    public void setUp() {
        // The lock screens run for a signed-in user; the last test checks that the sign-out clears
        // this.
        AppSession.getInstance().setUserInfo("{\"userguid\":\"u1\",\"displayname\":\"张三\"}");
        AppSession.getInstance().setLogin(true);
    }

    /** Draws the cells (0..8, row by row) on the laid-out pattern view. */
    private static void draw(Activity activity, int... cells) {
        // Idling first lays out the view, so getWidth and getHeight are not zero.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.lockPatternView);
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // The cell centre is at (2c+1)/6 of the size. For example, cell 5 is column 2 and row
            // 1, so x is 5/6 of the width and y is half the height.
            x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // The first point is ACTION_DOWN and the rest are ACTION_MOVE; the line after ends
            // with ACTION_UP at the last point.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.messageTv)).getText().toString();
    }

    @Test
    public void createStoresAPatternOfFourOrMorePointsDrawnTwice() {
        CreateGestureActivity create = Robolectric.setupActivity(CreateGestureActivity.class);
        // Three points is below the minimum of four.
        draw(create, 0, 1, 2);
        assertEquals(create.getString(R.string.create_gesture_less_error), message(create));
        draw(create, 0, 1, 2, 5);
        // A second drawing that differs gives the confirm error and keeps the activity open.
        draw(create, 0, 1, 2, 4);
        assertEquals(create.getString(R.string.create_gesture_confirm_error), message(create));
        assertFalse(create.isFinishing());
        // The first pattern stays pending after a mismatch, so a matching drawing now finishes the
        // activity.
        draw(create, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Stored as the cell indices in drawing order.
        assertArrayEquals(new byte[]{0, 1, 2, 5}, GestureStore.from(create).loadPattern(GestureLockUtils.getUserKey()));
    }

    @Test
    public void rightPatternUnlocksAndFiveWrongOnesSignOut() {
        GestureStore.from(Robolectric.setupActivity(Activity.class)).savePattern(GestureLockUtils.getUserKey(), new byte[]{0, 3, 6, 7, 8});
        GestureLoginActivity lock = Robolectric.setupActivity(GestureLoginActivity.class);
        draw(lock, 0, 3, 6, 7, 8);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        lock = Robolectric.setupActivity(GestureLoginActivity.class);
        // Four wrong tries leave one of five, so the message shows 1.
        for (int i = 1; i <= 4; i++) {
            draw(lock, 0, 3, 6, 7);
        }
        assertEquals(lock.getString(R.string.gesture_error, 1), message(lock));
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth wrong try counts even with only three points, and it brings up the sign-out
        // dialog.
        draw(lock, 2, 4, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.gesture_error_relogin), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Confirming signs out and closes the lock screen.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(AppSession.getInstance().isLogin());
        assertTrue(lock.isFinishing());
    }
}
