/*
 * Narrows View.OnClickListener to a named type, so instances work anywhere a click listener fits.
 */
package com.welrilio.wfx.assistant;

import android.view.View;

public interface ViewClickListener extends View.OnClickListener {
    @Override
    void onClick(View v);
}
