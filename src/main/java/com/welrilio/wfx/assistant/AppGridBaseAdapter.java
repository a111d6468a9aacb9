package com.welrilio.wfx.assistant;

import android.widget.BaseAdapter;

/**
 * Base of the app grids' adapters.
 */
public abstract class AppGridBaseAdapter extends BaseAdapter {
}
