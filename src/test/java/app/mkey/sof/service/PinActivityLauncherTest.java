package app.mkey.sof.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.cert.apply.sof.PinService;
import app.crypto.config.ResultCode;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.factory.MKeyFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's PIN screens, driven by clicking their views as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class PinActivityLauncherTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private PinResultVo result;

    /** The SDK's own path to its PIN screens: a key object bound to the host, then the service provider. */
    private PinService launcher() {
        MKeyFactory.getMKeyWithPinInstance().setContext(host);
        return DefaultServiceProvider.getInstance(host).getPinService();
    }

    /**
     * Takes the activity the host last asked to start, checks its class and builds it from that
     * intent, so it gets the same extras.
     */
    private <T extends Activity> T started(Class<T> cls) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Collects every view of class cls under v, v included, depth-first in layout order. type()
     * relies on this order to tell the first field from the second.
     */
    private static <V extends View> List<V> views(View v, Class<V> cls, List<V> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    /**
     * Looks buttons up by label, not id, because the keypad is shuffled: positions change, labels
     * don't.
     */
    private static Button button(Activity a, String text) {
        for (Button b : views(a.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if (text.equals(b.getText().toString())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /** Types the PIN on the shuffled keypad into field (0 first, 1 second) of the set-PIN dialog. */
    private static void type(SetPinDialogActivity a, int field, String pin) {
        EditText edit = views(a.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(field);
        // The field is touched first so the keypad's digits go into this field and not the other.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (char c : pin.toCharArray()) button(a, String.valueOf(c)).performClick();
    }

    @Test
    public void setPinWithTwoMatchingEntriesGivesOk() {
        // The callback only stores the result, so a null result afterwards means it was never
        // called.
        launcher().setPin(host, (context, vo) -> result = vo);
        SetPinDialogActivity a = started(SetPinDialogActivity.class);
        type(a, 0, "135790");
        type(a, 1, "135790");
        button(a, "确认").performClick();

        assertEquals(ResultCode.SAR_OK.getCode(), result.getResultCode());
        assertEquals("135790", result.getSetPin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void setPinWithMismatchIsRefused() {
        launcher().setPin(host, (context, vo) -> result = vo);
        SetPinDialogActivity a = started(SetPinDialogActivity.class);
        type(a, 0, "111111");
        type(a, 1, "222222");
        button(a, "确认").performClick();

        // On a mismatch the callback is not called at all, the dialog stays open and a toast gives
        // the reason.
        assertNull(result);
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void inputPinCloseGivesCancelCode() {
        launcher().checkPin(host, (context, vo) -> result = vo);
        InputPinActivity a = started(InputPinActivity.class);
        // The first clickable image is taken as the close control; break so no other image is
        // clicked.
        for (ImageView v : views(a.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>())) {
            if (v.hasOnClickListeners()) { v.performClick(); break; }
        }

        assertEquals(ResultCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode(), result.getResultCode());
        // A cancel reports "C" where a PIN would be.
        assertEquals("C", result.getSetPin());
        assertTrue(a.isFinishing());
    }
}
