/*
 * Runs the lock settings screen, which switches a gesture lock and a fingerprint lock on and off.
 * Each toggle starts an activity for result with a LockRequestCode. The actual enable or disable
 * happens later in handleResult, which also updates the matching switch in the view. The gesture
 * and fingerprint locks exclude each other: each toggle refuses with a toast while the other lock
 * is enabled. start syncs the switches with the stored lock state and sets the icon from the
 * model's count.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;

import com.quaralia.app.c.CountProvider;
import com.quaralia.app.c.ResultView;
import com.quaralia.app.c.SwitchView;
import com.quaralia.app.home.FaceLoginStatus;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.ui.lock.finger.helper.FingerLockUtils;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.util.gesture.lock.constant.LockRequestCode;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class LockSettingPresenterImpl implements ResultView {
    private PageControl page;
    private SwitchView view;
    private CountProvider model;

    public LockSettingPresenterImpl(PageControl page, SwitchView view) {
        this.page = page;
        this.view = view;
        // The model is always a FaceLoginStatus and is read only in start, for its count.
        model = new FaceLoginStatus();
    }

    @Override
    public void setVisible(boolean visible) {
        // While the fingerprint lock is on, the gesture lock cannot change; the user only gets a
        // toast.
        if (FingerLockUtils.isEnabled()) {
            page.toast(page.getContext().getString(R.string.set_toast_lockfinger_close));
        } else {
            // True starts the close flow and false the create flow; gesture state itself is not
            // touched until handleResult receives the matching request code.
            if (visible) {
                openGestureActivity(LockRequestCode.CLOSE_GESTURE);
            } else {
                openGestureActivity(LockRequestCode.CREATE_GESTURE);
            }
        }
    }

    @Override
    public void showDialog() {
        // handleResult has no branch for UPDATE_GESTURE, so returning from this flow changes
        // neither the lock state nor the switch.
        openGestureActivity(LockRequestCode.UPDATE_GESTURE);
    }

    @Override
    public void hideDialog() {
        // Mirror of setVisible: the fingerprint toggle is refused while the gesture lock is
        // enabled.
        if (GestureLockUtils.isEnabled()) {
            page.toast(page.getContext().getString(R.string.set_toast_lockpattern_close));
        } else {
            // With no enrolled fingerprints, the OK button opens the system settings screen
            // through the generic "android.settings.SETTINGS" action instead of starting
            // fingerprint login.
            if (!FingerLockUtils.hasFingerprints()) {
                DialogHelper.showOkDialog(page.getContext(),page.getContext().getString(R.string.prompt), page.getContext().getString(R.string.set_text_lockfinger_remind1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent("android.settings.SETTINGS");
                        page.getContext().startActivity(intent);
                    }
                });
            } else {
                // Its result comes back as FINGER_LOGIN, and handleResult then flips the
                // fingerprint state.
                com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity.startForResult(page.getActivity());
            }
        }
    }

    @Override
    public void setEditable(boolean editable) {

    }

    @Override
    public void finishPage() {
        ChangePwdActivity.go(page.getContext());
    }

    @Override
    public void start() {
        // Gesture state always drives the divider switch, whether or not the device has
        // fingerprint support.
        view.setShowDivider(GestureLockUtils.isEnabled());
        // On devices without fingerprint support the border switch is never set and keeps its
        // layout default.
        if (FingerLockUtils.isSupported())
            view.setShowBorder(FingerLockUtils.isEnabled());
        int count = model.getCount();
        // Negative counts leave the icon untouched. Otherwise a count of 1 shows it and any other
        // value, such as 0 or 2, hides it.
        if (count > -1) {
            view.setShowIcon(count == 1);
        }
    }

    @Override
    public void handleResult(int requestCode, Intent data) {
        // Request codes other than the three below are ignored.
        if (requestCode == LockRequestCode.CREATE_GESTURE) {
            GestureLockUtils.enable();
            view.setShowDivider(true);
        } else if (requestCode == LockRequestCode.CLOSE_GESTURE) {
            GestureLockUtils.disable();
            view.setShowDivider(false);
        } else if (requestCode == LockRequestCode.FINGER_LOGIN) {
            // FINGER_LOGIN toggles rather than sets: if the fingerprint lock is currently enabled,
            // it gets disabled, and the reverse.
            if (FingerLockUtils.isEnabled()) {
                FingerLockUtils.disable();
                view.setShowBorder(false);
            } else {
                FingerLockUtils.enable();
                view.setShowBorder(true);
            }
        }
    }

    /**
     * Only the create, update and close codes open anything; any other code, FINGER_LOGIN
     * included, does nothing here.
     */
    private void openGestureActivity(int lockRequestCode) {
        if (lockRequestCode == LockRequestCode.CREATE_GESTURE) {
            CreateGestureActivity.go(page.getActivity(), lockRequestCode);
        } else if (lockRequestCode == LockRequestCode.UPDATE_GESTURE) {
            GestureLoginActivity.goUpdate(page.getActivity(), lockRequestCode);
        } else if (lockRequestCode == LockRequestCode.CLOSE_GESTURE) {
            GestureLoginActivity.goClose(page.getActivity(), lockRequestCode);
        }
    }
}
