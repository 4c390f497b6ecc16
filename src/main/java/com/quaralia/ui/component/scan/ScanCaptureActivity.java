package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quaralia.core.media.QrCodeUtil;
import com.quaralia.core.util.file.FileUtil;

/**
 * 扫码：选取一张含二维码的图片并识别，结果以 SCAN_RESULT 返回
 */
public class ScanCaptureActivity extends Activity {
    /**
     * Callers compare this code in their onActivityResult.
     */
    public static final int REQUEST_CODE = 0x1001;
    public static final String SCAN_RESULT = "scan_result";
    private static final int REQUEST_PICK = 1;

    public static void go(Fragment fragment) {
        go(fragment, null);
    }

    public static void go(Fragment fragment, String showHistory) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanCaptureActivity.class)
                .putExtra("showHistory", showHistory), REQUEST_CODE);
    }

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so recreating the page does not open the picker a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel, missing data or an image without a readable code no result is set, so the
        // caller sees RESULT_CANCELED with no data.
        String result = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            result = QrCodeUtil.decodeQrFromPath(FileUtil.getRealPath(this, data));
        }
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result));
        }
        // Always finishes; this page has no screen of its own.
        finish();
    }
}
