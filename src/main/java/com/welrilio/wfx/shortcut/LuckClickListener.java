package com.welrilio.wfx.shortcut;

import android.view.View;
import android.widget.ImageView;

/**
 * Tap on the try-luck cell: its "new" label goes away.
 */
class LuckClickListener implements View.OnClickListener {
    private final ImageView tagIcon;

    LuckClickListener(ShortcutGridAdapter adapter, ImageView tagIcon) {
        this.tagIcon = tagIcon;
    }

    @Override
    public void onClick(View v) {
        tagIcon.setVisibility(View.GONE);
    }
}
