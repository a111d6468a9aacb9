package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.k.a.RequestCipher;
import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.R;
import com.welrilio.wfx.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumActivityTest {

    @Test
    public void theNumberIsChangedWithTheCodeTheServerSentAndATakenNumberIsReported() {
        BackendServer server = AccountTestSupport.startServer();
        try {
            AccountTestSupport.signIn(42);
            ChangePhoneNumActivity activity = Robolectric.setupActivity(ChangePhoneNumActivity.class);
            ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800138000");
            activity.findViewById(R.id.text_send).performClick();
            SharedPreferences codes = activity.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_PRIVATE);
            AccountTestSupport.await(() -> codes.contains("MSG_CODE_13800138000"));
            String code = codes.getString("MSG_CODE_13800138000", "");
            EditText codeInput = activity.findViewById(R.id.edit_verify_code);
            codeInput.setText(code.equals("000000") ? "111111" : "000000");
            activity.findViewById(R.id.text_action).performClick();
            AccountTestSupport.idle(200);
            assertEquals(activity.getString(R.string.msg_code_error), ShadowToast.getTextOfLatestToast());
            codeInput.setText(code);
            activity.findViewById(R.id.text_action).performClick();
            AccountTestSupport.await(activity::isFinishing);
            assertEquals(activity.getString(R.string.change_phone_success), ShadowToast.getTextOfLatestToast());
            assertEquals("13800138000", activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE)
                    .getString(CommonData.USER_PHONENUMBER, ""));

            AccountTestSupport.signIn(7);
            ChangePhoneNumActivity other = Robolectric.setupActivity(ChangePhoneNumActivity.class);
            ((EditText) other.findViewById(R.id.edit_phone)).setText("13800138000");
            other.findViewById(R.id.text_send).performClick();
            AccountTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("another account"));
        } finally {
            AccountTestSupport.stopServer(server);
        }
    }

    @Test
    public void repliesAreReadByTheirSuccessCode() {
        ChangePhoneNumActivity activity = Robolectric.setupActivity(ChangePhoneNumActivity.class);
        PhoneNumRequestCallback callback = new PhoneNumRequestCallback(activity);
        callback.onSuccess(RequestCipher.encrypt("{\"success\":2}"));
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.msg_send_code_error_before), ShadowToast.getTextOfLatestToast());
        callback.onSuccess(RequestCipher.encrypt("{\"success\":3,\"msg\":\"taken\"}"));
        AccountTestSupport.idle(200);
        assertEquals("taken", ShadowToast.getTextOfLatestToast());
        callback.onSuccess("");
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.net_failed), ShadowToast.getTextOfLatestToast());
        callback.onSuccess(RequestCipher.encrypt("{\"success\":0}"));
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.msg_send_code_error), ShadowToast.getTextOfLatestToast());
        callback.onFailure("timeout");
        AccountTestSupport.idle(200);
        assertEquals(activity.getString(R.string.net_failed), ShadowToast.getTextOfLatestToast());
    }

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
