package com.welrilio.wfx.assistant;

/** Runs 100 ms after ToastUtil cancelled the previous toast, and shows the new text. */
class ToastHideTask implements Runnable {
    @Override
    public void run() {
        if (ToastUtil.toast != null) {
            ToastUtil.toast.show();
        }
    }
}
