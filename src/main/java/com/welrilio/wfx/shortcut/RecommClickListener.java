package com.welrilio.wfx.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tap on a recommended app: its label goes away and the app is added to the space.
 */
class RecommClickListener implements View.OnClickListener {
    private final ShortcutGridAdapter adapter;
    private final int position;
    private final ImageView tagIcon;

    RecommClickListener(ShortcutGridAdapter adapter, int position, ImageView tagIcon, TextView name, ImageView addIcon, ImageView icon) {
        this.adapter = adapter;
        this.position = position;
        this.tagIcon = tagIcon;
    }

    @Override
    public void onClick(View v) {
        tagIcon.setVisibility(View.GONE);
        adapter.addApp(ShortcutGridAdapter.recommNum.get(position).packageName, v.getContext());
    }
}
