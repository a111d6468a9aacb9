package com.welrilio.wfx.shortcut;

import android.view.View;

import com.welrilio.wfx.assistant.PrivSpaceCallback;

/**
 * Long press on an app cell: the grid and its screen go into delete mode.
 */
class UseLongClickListener implements View.OnLongClickListener {
    private final ShortcutGridAdapter adapter;

    UseLongClickListener(ShortcutGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.setIsDelete(true);
        if (adapter.mContext instanceof PrivSpaceCallback) {
            ((PrivSpaceCallback) adapter.mContext).setDeleState(true);
        }
        return true;
    }
}
