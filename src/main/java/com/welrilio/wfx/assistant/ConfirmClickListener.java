/*
 * Reads the two wheels' current items only at click time and passes them, with the dialog, to the
 * picker callback's onConfirm.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.view.View;

/** Confirms a linked pair with {outer selection, inner selection}. */
class ConfirmClickListener implements View.OnClickListener {
    private final PickerCallback callback;
    private final Dialog dialog;
    private final WheelView outer;
    private final WheelView inner;

    ConfirmClickListener(PickerCallback callback, Dialog dialog, WheelView outer, WheelView inner) {
        this.callback = callback;
        this.dialog = dialog;
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public void onClick(View v) {
        // The array has two entries, outer first; dismissing the dialog is left to the callback.
        callback.onConfirm(dialog, new WheelView.WheelItem[]{outer.getSeletedItem(), inner.getSeletedItem()});
    }
}
