package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrilio.wfx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumActivityTest {

    @Test
    public void emptyOrBadNumberIsRefusedAndClearEmptiesTheInput() {
        ChangePhoneNumActivity activity = Robolectric.setupActivity(ChangePhoneNumActivity.class);
        activity.findViewById(R.id.text_send).performClick();
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.hint_input_phone), ShadowToast.getTextOfLatestToast());
        EditText phone = activity.findViewById(R.id.edit_phone);
        phone.setText("12345");
        activity.findViewById(R.id.text_send).performClick();
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.msg_input_phone_again), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.image_clear).performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_send).getVisibility());
    }

    @Test
    public void countdownTicksEverySecondAndGivesTheSendButtonBackAtZero() {
        ChangePhoneNumActivity activity = Robolectric.setupActivity(ChangePhoneNumActivity.class);
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800138000");
        activity.findViewById(R.id.text_send).performClick();
        TextView countdown = activity.findViewById(R.id.text_countdown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.text_send).getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("59" + activity.getString(R.string.second), countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58" + activity.getString(R.string.second), countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("0" + activity.getString(R.string.second), countdown.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.text_send).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_send).getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(!activity.handler.hasMessages(100));
    }
}
