package com.welrilio.wfx.shortcut;

import android.view.View;
import android.widget.ImageView;

/**
 * Tap on an ad cell: its "new" label goes away.
 */
class AdvClickListener implements View.OnClickListener {
    private final ImageView tagIcon;

    AdvClickListener(ShortcutGridAdapter adapter, int adIndex, ImageView tagIcon) {
        this.tagIcon = tagIcon;
    }

    @Override
    public void onClick(View v) {
        tagIcon.setVisibility(View.GONE);
    }
}
