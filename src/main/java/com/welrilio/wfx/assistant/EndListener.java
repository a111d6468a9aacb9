package com.welrilio.wfx.assistant;

import android.view.View;

import com.welrilio.wfx.R;

/** A guide GIF has ended: a tap moves on to the next one, and replay/close are shown. */
class EndListener implements GifView.OnEndListener {
    private final ShowDialogFragment fragment;

    EndListener(ShowDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd(GifView view) {
        view.setClickable(true);
        View root = fragment.getView();
        if (root != null) {
            root.findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
    }
}
