package com.welrilio.wfx.shortcut;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one grid cell, kept in the cell's tag. */
class AdvViewHolder {
    LinearLayout layout;
    TextView appName;
    ImageView appImage, tagIcon;
}
