package com.welrilio.wfx.assistant;

import android.view.View;

/** The guide's skip button: closes it without going to the target screen. */
class SkipClickListener implements View.OnClickListener {
    private final ShowDialogFragment fragment;

    SkipClickListener(ShowDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
