/*
 * Runs a once-per-second countdown for ChangePhoneNumActivity: each message with code 100 lowers
 * the activity's counter, shows the remaining seconds and posts the next tick, until a tick at
 * zero swaps the countdown view back for the send-code view.
 */
package com.welrilio.wfx.assistant;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtenor.kxqp.util.ResourceUtil;
import com.welrilio.wfx.R;

class CountdownHandler extends Handler {
    final ChangePhoneNumActivity activity;

    CountdownHandler(ChangePhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // While either view is missing the message is ignored and no follow-up is posted, which
        // ends the chain.
        if (msg.what == 100 && ChangePhoneNumActivity.getSendCodeView(activity) != null && ChangePhoneNumActivity.getCountdownView(activity) != null) {
            if (ChangePhoneNumActivity.getCountdown(activity) > 0) {
                ChangePhoneNumActivity.decrementCountdown(activity);
                String inSecond = ResourceUtil.getString(ChangePhoneNumActivity.getActivityContext(activity), R.string.second);
                ChangePhoneNumActivity.getCountdownView(activity).setText(ChangePhoneNumActivity.getCountdown(activity) + inSecond);
                // Removing pending ticks first keeps only one queued; starting from 3 the view
                // shows 2, 1 and 0, and the tick after 0 restores the send-code view.
                activity.handler.removeMessages(100);
                activity.handler.sendEmptyMessageDelayed(100, 1000);
            } else {
                ChangePhoneNumActivity.getSendCodeView(activity).setVisibility(View.VISIBLE);
                ChangePhoneNumActivity.getCountdownView(activity).setVisibility(View.GONE);
            }
        }
    }
}
