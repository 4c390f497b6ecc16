package com.quaralia.ui.widget.dialog;

import android.content.Context;

/**
 * 标题右侧带图标的对话框
 */
public class ImageDialog {

    public static class Builder extends ConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * The image is shown in iv_right. Id 0 leaves that view as the layout has it.
         */
        public Builder setRightImageResId(int resId) {
            this.rightImageResId = resId;
            return this;
        }
    }
}
