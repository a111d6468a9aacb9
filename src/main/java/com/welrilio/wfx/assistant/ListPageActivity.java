/*
 * Shows one text view holding the list page title as the whole screen; nothing else is loaded.
 */
package com.welrilio.wfx.assistant;

import android.os.Bundle;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.welrilio.wfx.R;

/** The list page that the web page opens (startAppUI 5). */
public class ListPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain TextView built in code is the entire layout.
        TextView text = new TextView(this);
        text.setText(R.string.list_page_title);
        setContentView(text);
    }
}
