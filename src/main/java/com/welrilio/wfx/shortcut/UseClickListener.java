package com.welrilio.wfx.shortcut;

import android.view.View;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;

/**
 * Tap on an app cell: removes the app in delete mode, else opens it.
 */
class UseClickListener implements View.OnClickListener {
    private final ShortcutGridAdapter adapter;
    private final GaltenorAppInfo info;
    private final int position;

    UseClickListener(ShortcutGridAdapter adapter, GaltenorAppInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isDeleState) {
            adapter.uninstallApp(info);
        } else {
            adapter.onClickCallback(info);
        }
    }
}
