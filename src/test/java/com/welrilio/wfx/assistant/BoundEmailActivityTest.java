/*
 * Drives the email binding screen against a local backend started for each test, with user 42
 * signed in. A send click stores the issued code and its time in preferences, which awaitCode
 * polls. Binding and unbinding are confirmed by toasts and by the email saved in USERINFO. The
 * second test covers local refusals of an empty address and an expired code, and then a code the
 * server rejects.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.R;
import com.welrilio.wfx.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding and unbinding an email against the backend stand-in; the code is checked on the device and by the server. */
@RunWith(RobolectricTestRunner.class)
public class BoundEmailActivityTest {
    /**
     * A new server is started before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = AccountTestSupport.startServer();
        // User 42 is signed in so that requests are made for that id.
        AccountTestSupport.signIn(42);
    }

    @After
    public void stop() {
        AccountTestSupport.stopServer(server);
    }

    /**
     * Waits until the stored code differs from before. "" is used for the first send, and the
     * previous code is used for a later send to the same address, whose key is reused.
     */
    private static String awaitCode(Context context, String address, String before) {
        SharedPreferences codes = context.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_PRIVATE);
        AccountTestSupport.await(() -> !codes.getString("MSG_CODE_" + address, before).equals(before));
        return codes.getString("MSG_CODE_" + address, "");
    }

    private static void toast(Context context, int resId) {
        AccountTestSupport.await(() -> context.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmailIsBoundWithItsCodeAndUnboundAfterTheConfirmDialog() {
        BoundEmailActivity activity = Robolectric.setupActivity(BoundEmailActivity.class);
        ((EditText) activity.findViewById(R.id.edit_email)).setText("u42@mail.example");
        activity.findViewById(R.id.text_send).performClick();
        String code = awaitCode(activity, "u42@mail.example", "");
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText("000000".equals(code) ? "111111" : "000000");
        activity.findViewById(R.id.text_action).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_error).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(code);
        activity.findViewById(R.id.text_action).performClick();
        toast(activity, R.string.bind_success);
        // A successful bind finishes the screen.
        assertTrue(activity.isFinishing());
        SharedPreferences user = activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        assertEquals("u42@mail.example", user.getString(CommonData.USER_EMAIL, ""));

        // A new screen with the email saved shows it in its bound state.
        BoundEmailActivity bound = Robolectric.setupActivity(BoundEmailActivity.class);
        assertEquals("u42@mail.example", ((TextView) bound.findViewById(R.id.text_email_display)).getText().toString());
        bound.findViewById(R.id.text_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the unbind dialog reveals the code input, and a new code is sent.
        AccountTestSupport.findButton(dialog.getWindow().getDecorView(), bound.getString(R.string.relieve_bound)).performClick();
        assertEquals(View.VISIBLE, bound.findViewById(R.id.layout_input_verify_code).getVisibility());
        String unbindCode = awaitCode(bound, "u42@mail.example", code);
        ((EditText) bound.findViewById(R.id.edit_verify_code)).setText(unbindCode);
        bound.findViewById(R.id.text_action).performClick();
        toast(bound, R.string.unbind_success);
        // The default "x" makes sure the stored value is really empty and not simply absent.
        assertEquals("", user.getString(CommonData.USER_EMAIL, "x"));
    }

    @Test
    public void anEmptyAddressOrAnOldCodeIsRefused() {
        BoundEmailActivity activity = Robolectric.setupActivity(BoundEmailActivity.class);
        View action = activity.findViewById(R.id.text_action);
        // With no address entered, the action only shows the hint toast.
        action.performClick();
        toast(activity, R.string.hint_input_email);
        ((EditText) activity.findViewById(R.id.edit_email)).setText("a@b.example");
        activity.findViewById(R.id.text_send).performClick();
        String other = "123456".equals(awaitCode(activity, "a@b.example", "")) ? "654321" : "123456";
        // A send time 31 minutes old makes the code count as expired locally.
        activity.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_PRIVATE).edit()
                .putLong("MSG_TIME_a@b.example", System.currentTimeMillis() - 31 * 60000L).commit();
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(other);
        action.performClick();
        toast(activity, R.string.msg_code_time_overdue);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_error).getVisibility());
        // A code the server did not issue for the address is refused by the server.
        activity.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_PRIVATE).edit()
                .putLong("MSG_TIME_a@b.example", System.currentTimeMillis()).putString("MSG_CODE_a@b.example", other).commit();
        action.performClick();
        toast(activity, R.string.bind_failed);
        // A refused bind leaves no email saved.
        assertEquals("", activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString(CommonData.USER_EMAIL, ""));
    }
}
