/*
 * DialogBuilder collects the texts, views and listeners, and build stacks them in a padded
 * vertical LinearLayout above a right-aligned button row. A button click goes to the single
 * DialogListener with the dialog. Only the right button may then close the dialog itself.
 */
package com.welrilio.wfx.app.assistant;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's one dialog: title, message or content view, optional check box, left and right buttons. */
public class CommonDialog extends Dialog {

    /**
     * Gets both button clicks. The listener must dismiss the dialog itself after a left click,
     * because autoDismiss only covers the right button.
     */
    public interface DialogListener {
        void onClickLeft(Dialog dialog);

        void onClickRight(Dialog dialog);
    }

    public interface DialogCallback {
        void onCanceled();
    }

    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }

    /**
     * The constructor is package-private, so dialogs are made through DialogBuilder.build.
     */
    CommonDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        /**
         * Defaults to true, so the dialog can be cancelled unless the caller turns this off.
         */
        private boolean cancelable = true;
        private boolean autoDismiss;
        private String leftText;
        private String rightText;
        /**
         * When this is false and no left text is set, only the right button is shown.
         */
        private boolean showTwoButtons;
        private boolean showCheckBox;
        private String checkBoxText;
        private CheckedListener checkedListener;
        private DialogListener listener;
        private DialogCallback callback;

        public DialogBuilder setTitle(CharSequence title) { this.title = title; return this; }
        public DialogBuilder setMessage(CharSequence message) { this.message = message; return this; }
        public DialogBuilder setContentView(View view) { contentView = view; return this; }
        public DialogBuilder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        /** Close the dialog after the right (confirming) button's listener ran; the left one may act in place (e.g. paste). */
        public DialogBuilder setAutoDismiss(boolean autoDismiss) { this.autoDismiss = autoDismiss; return this; }
        public DialogBuilder setLeftText(String text) { leftText = text; return this; }
        public DialogBuilder setRightText(String text) { rightText = text; return this; }
        public DialogBuilder setShowTwoButtons(boolean two) { showTwoButtons = two; return this; }
        public DialogBuilder setShowCheckBox(boolean show) { showCheckBox = show; return this; }
        public DialogBuilder setCheckBoxText(String text) { checkBoxText = text; return this; }
        public DialogBuilder setOnCheckedChangeListener(CheckedListener l) { checkedListener = l; return this; }
        public DialogBuilder setListener(DialogListener l) { listener = l; return this; }
        /** Told when the dialog is cancelled (back key or outside touch). */
        public DialogBuilder setCallback(DialogCallback c) { callback = c; return this; }

        public Dialog build(Context context) {
            final CommonDialog dialog = new CommonDialog(context);
            // Converts 16 dp to pixels. For example, density 2.0 gives 32 px of padding, and the
            // message gets 16 px above and below.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            // Title and message are skipped when null or empty, so a dialog can open straight onto
            // its content view.
            if (!TextUtils.isEmpty(title)) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(18);
                root.addView(t);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView m = new TextView(context);
                m.setText(message);
                m.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(m);
            }
            if (contentView != null) {
                // A view can have only one parent, and addView throws IllegalStateException if the
                // view is still attached elsewhere, for example when it was used in an earlier
                // dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView);
            }
            if (showCheckBox) {
                CheckBox box = new CheckBox(context);
                box.setText(checkBoxText);
                // checkedListener is read when the box changes, so the builder's value at that
                // moment is used, not its value at build time.
                box.setOnCheckedChangeListener((b, checked) -> {
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(checked);
                    }
                });
                root.addView(box);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(android.view.Gravity.END);
            // The left button appears when two buttons are requested or a left text is set. The
            // right button is always added.
            if (showTwoButtons || !TextUtils.isEmpty(leftText)) {
                buttons.addView(button(context, dialog, leftText, true));
            }
            buttons.addView(button(context, dialog, rightText, false));
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // Only a cancel is reported here. A dismiss from a button or from autoDismiss does not
            // call onCanceled.
            if (callback != null) {
                dialog.setOnCancelListener(d -> callback.onCanceled());
            }
            return dialog;
        }

        private Button button(Context context, final Dialog dialog, String text, final boolean left) {
            Button b = new Button(context);
            // Empty text falls back to the platform's Cancel label on the left and OK on the
            // right.
            b.setText(TextUtils.isEmpty(text) ? (left ? context.getString(android.R.string.cancel) : context.getString(android.R.string.ok)) : text);
            // The isShowing check avoids dismissing a dialog that the listener has already closed.
            b.setOnClickListener(v -> {
                if (listener != null) {
                    if (left) {
                        listener.onClickLeft(dialog);
                    } else {
                        listener.onClickRight(dialog);
                    }
                }
                if (autoDismiss && !left && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            return b;
        }
    }
}
