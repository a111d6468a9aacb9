package com.welrilio.wfx.shortcut;

import android.view.View;

/**
 * Long press on an ad cell: not handled, so the press stays a plain press.
 */
class AdvLongClickListener implements View.OnLongClickListener {
    AdvLongClickListener(ShortcutGridAdapter adapter, int adIndex) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
