/*
 * Forwards a cancel button click to the picker callback together with its dialog; the callback,
 * not this listener, decides whether to dismiss it.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final PickerCallback callback;
    private final Dialog dialog;

    CancelClickListener(PickerCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel(dialog);
    }
}
