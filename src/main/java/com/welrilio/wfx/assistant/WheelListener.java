package com.welrilio.wfx.assistant;

import android.util.Log;

/** Single wheel: the selection is read on confirm, changes are only logged. */
class WheelListener implements WheelView.OnWheelViewListener {
    @Override
    public void onSelected(int index, WheelView.WheelItem item) {
        Log.d("WheelListener", "onSelected: " + index + ", " + item);
    }
}
