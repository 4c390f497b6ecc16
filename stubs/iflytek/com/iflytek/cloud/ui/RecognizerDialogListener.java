/*
 * Stand-in for iFlytek MSC's RecognizerDialogListener (com.iflytek.cloud.ui): results as they come, the last
 * with isLast, or an error.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
