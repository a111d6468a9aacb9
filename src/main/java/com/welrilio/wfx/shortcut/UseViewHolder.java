package com.welrilio.wfx.shortcut;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of one grid cell, kept in the cell's tag. */
class UseViewHolder {
    RelativeLayout layout;
    TextView appName;
    ImageView rightIcon, appImage, tagIcon, gameLabel, deleteIcon;
}
