/*
 * Builds a CommonDialog in one call from text, button labels, listeners and a check box whose
 * label is fixed to the not-remind string.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.content.Context;

import com.welrilio.wfx.R;
import com.welrilio.wfx.app.assistant.CommonDialog;

/**
 * Static shortcuts over the one CommonDialog builder.
 */
public class DialogUtil {

    public static Dialog createDialog(Context context, boolean showTwoButtons, String content, boolean canceledOnTouchOutside,
                                      String leftText, String rightText, CommonDialog.DialogListener listener,
                                      boolean showCheckBox, CommonDialog.CheckedListener checkedListener) {
        // The left button closes the dialog after its listener ran; CommonDialog closes only on the right one.
        CommonDialog.DialogListener closing = new CommonDialog.DialogListener() {
            @Override
            public void onClickLeft(Dialog dialog) {
                // A null listener is allowed; the buttons then only do the wrapper's own work.
                if (listener != null) {
                    listener.onClickLeft(dialog);
                }
                // The check avoids a second dismiss when the caller's listener already closed the
                // dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onClickRight(Dialog dialog) {
                // Closing after the right button is left to CommonDialog and the caller.
                if (listener != null) {
                    listener.onClickRight(dialog);
                }
            }
        };
        Dialog dialog = new CommonDialog.DialogBuilder()
                .setShowTwoButtons(showTwoButtons)
                .setMessage(content)
                .setLeftText(leftText)
                .setRightText(rightText)
                .setListener(closing)
                .setShowCheckBox(showCheckBox)
                .setCheckBoxText(context.getString(R.string.assistant_not_remind))
                .setOnCheckedChangeListener(checkedListener)
                .build(context);
        // Applied to the built dialog, so it takes effect over whatever CommonDialog set.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
