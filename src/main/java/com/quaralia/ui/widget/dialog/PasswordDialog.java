package com.quaralia.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 顶部带图片、只有一个确认按钮的对话框
 */
public class PasswordDialog {

    public static class Builder extends ConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setImageResId(int resId) {
            this.imageResId = resId;
            return this;
        }

        /**
         * This fills the positive button. The negative button stays hidden unless
         * setNegativeButton is also called.
         */
        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }
    }
}
