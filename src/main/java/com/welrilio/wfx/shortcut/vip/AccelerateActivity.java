/*
 * Fills the screen with one text view showing the accelerate title, built in code instead of from
 * a layout resource.
 */
package com.welrilio.wfx.shortcut.vip;

import android.os.Bundle;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.welrilio.wfx.R;

/** The accelerate screen that the web page opens (startAppUI 4). */
public class AccelerateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.accelerate_title);
        setContentView(text);
    }
}
