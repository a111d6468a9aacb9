/*
 * Shows one screen holding only a TextView with the reward title string; it reads no layout file
 * and no intent extras.
 */
package com.welrilio.wfx.assistant;

import com.welrilio.wfx.R;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The reward-claim screen that a reward push opens. */
public class RewardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.reward_title);
        setContentView(text);
    }
}
