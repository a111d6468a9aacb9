package com.welrilio.wfx.shortcut;

import android.view.View;

/**
 * Long press on the try-luck cell: not handled, so the press stays a plain press.
 */
class LuckLongClickListener implements View.OnLongClickListener {
    LuckLongClickListener(ShortcutGridAdapter adapter) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
