package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 确认对话框：标题、内容或自定义视图，确定/取消按钮；点击按钮先回调再关闭，文字为空的按钮不显示
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.frm_dialog);
    }

    /**
     * The context and the two image ids are protected so that ImageDialog.Builder and
     * PasswordDialog.Builder can set them.
     */
    public static class Builder {
        protected Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = Gravity.CENTER;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        private boolean hasTitleBackground;
        private View customView;
        protected int imageResId;
        protected int rightImageResId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHasTitleBackground(boolean hasTitleBackground) {
            this.hasTitleBackground = hasTitleBackground;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and a new dialog. A View can have only one parent, so a
         * second create() with the same custom view throws in addView.
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.frm_dialog, null);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText(title);
            titleView.setGravity(titleGravity);
            // The whole title row is hidden when the title is null or empty. The title background
            // applies to that row as well.
            view.findViewById(R.id.ll_title).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            if (hasTitleBackground) {
                view.findViewById(R.id.ll_title).setBackgroundResource(R.color.page_bg);
            }
            setImage((ImageView) view.findViewById(R.id.iv_image), imageResId);
            setImage((ImageView) view.findViewById(R.id.iv_right), rightImageResId);
            TextView messageView = (TextView) view.findViewById(R.id.tv_message);
            messageView.setText(message);
            messageView.setGravity(messageGravity);
            // A null or empty message hides the text. The body gravity also places the custom
            // view.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            LinearLayout body = (LinearLayout) view.findViewById(R.id.ll_body);
            body.setGravity(gravity);
            if (customView != null) {
                body.addView(customView);
            }
            // A button whose text is null or empty is hidden and gets no click handler.
            bindButton(dialog, (TextView) view.findViewById(R.id.btn_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.btn_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /**
         * Id 0 leaves the image view as the layout has it. Any other id sets the image and shows
         * the view.
         */
        private void setImage(ImageView imageView, int resId) {
            if (resId != 0) {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The listener runs before dismiss, so it sees the dialog still open. Dismiss happens even
         * with no listener, so the dismiss listener fires after the click listener.
         */
        private void bindButton(final ConfirmDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
