package com.welrilio.wfx.assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The private space's scrolling container; it shows itself activated in delete mode.
 */
public class PrivScrollView extends ScrollView {
    public PrivScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleState(boolean deleting) {
        setActivated(deleting);
    }
}
