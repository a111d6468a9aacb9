/*
 * Builds its view in code: the "content" intent extra is shown as text above a share button that
 * hands the same text to the system share chooser.
 */
package com.welrilio.wfx.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.welrilio.wfx.R;

/** Share-for-reward: shows the text the page gave and shares it. */
public class ShareEncourageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the TextView then stays empty and the share intent
        // carries a null text.
        String content = getIntent().getStringExtra("content");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(content);
        Button share = new Button(this);
        share.setText(R.string.share);
        // A null chooser title leaves the title to the system.
        share.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content), null)));
        root.addView(text);
        root.addView(share);
        setContentView(root);
    }
}
