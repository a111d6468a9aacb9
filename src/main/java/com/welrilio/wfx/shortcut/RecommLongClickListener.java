package com.welrilio.wfx.shortcut;

import android.view.View;

/**
 * Long press on a recommendation cell: not handled, so the press stays a plain press.
 */
class RecommLongClickListener implements View.OnLongClickListener {
    RecommLongClickListener(ShortcutGridAdapter adapter, int position) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
