package com.welrilio.wfx.assistant;

import android.app.Dialog;

/** Result of a wheel picker: cancelled, or confirmed with one item per wheel. */
public interface PickerCallback {
    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog, WheelView.WheelItem[] items);
}
