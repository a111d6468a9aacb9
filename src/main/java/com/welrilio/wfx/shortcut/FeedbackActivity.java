/*
 * Shows one text view holding the feedback string as its whole content, built in code with no
 * layout file.
 */
package com.welrilio.wfx.shortcut;

import android.os.Bundle;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.welrilio.wfx.R;

/** The feedback screen that the web page opens. */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.feedback);
        setContentView(text);
    }
}
