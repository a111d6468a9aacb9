package com.welrilio.wfx.shortcut;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one grid cell, kept in the cell's tag. */
class RecommViewHolder {
    LinearLayout layout;
    TextView appName;
    ImageView rightIcon, appImage, tagIcon, deleteIcon;
}
