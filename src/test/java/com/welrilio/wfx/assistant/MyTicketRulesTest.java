/*
 * Exercises MyTicketActivity's ticket rules under Robolectric: its static JSON reply parser, and
 * the activity opened in picker mode with a ticket list that is stored statically before setup.
 * The picker tests sign in a user id through AccountTestSupport, tap rows through
 * onTicketItemClick, and read the finishing state and the result intent from the shadow. The
 * sign-in test also starts a local backend server so the reload on resume can be seen, and stops
 * it in a finally block.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.welrilio.wfx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTicketRulesTest {

    @Test
    public void replyParsingTreatsEndAtServerTimeAsExpiredAndDropsBadNumbers() {
        // Ticket a ends exactly at serverCurrentTime 1000 and ticket b at 1001, with some numbers
        // given as strings. The assertions show that string numbers are accepted, an empty
        // activityDueTime becomes 0, a null fixedPrice becomes 0, and an end time equal to the
        // server time counts as unusable.
        TicketResponseBean bean = MyTicketActivity.parseResponseBean("{\"serverCurrentTime\":\"1000\",\"activityDueTime\":\"\","
                + "\"tickets\":[{\"ticketId\":\"a\",\"ticketType\":1,\"ticketEndTime\":1000,\"fixedPrice\":null},"
                + "{\"ticketId\":\"b\",\"ticketType\":\"2\",\"ticketEndTime\":\"1001\",\"orderIdList\":[\"o1\"]}]}");
        assertEquals(1000, bean.getServerCurrentTime());
        assertEquals(0, bean.getActivityDueTime());
        assertFalse(bean.getTickets().get(0).isCanUse());
        assertEquals(0f, bean.getTickets().get(0).getFixedPrice(), 0f);
        assertTrue(bean.getTickets().get(1).isCanUse());
        assertEquals("o1", bean.getTickets().get(1).getOrderIdList().get(0));
        // A reply with no tickets array still gives an empty list, but a ticketType that is not a
        // number makes the whole parse return null rather than a bean.
        assertEquals(0, MyTicketActivity.parseResponseBean("{\"serverCurrentTime\":5}").getTickets().size());
        assertNull(MyTicketActivity.parseResponseBean("{\"tickets\":[{\"ticketType\":\"x\"}]}"));
    }

    /**
     * The ticket JSON must be set before setup runs the activity's lifecycle. The extras open the
     * activity in picker mode from PayMoreCountsActivity, with a server time of 1000 for judging
     * expiry.
     */
    private static ActivityController<MyTicketActivity> picker(String json) {
        MyTicketActivity.setTicketJson(json);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTicketActivity.class)
                .putExtra("from", "PayMoreCountsActivity").putExtra("serverCurrentTime", 1000L);
        return Robolectric.buildActivity(MyTicketActivity.class, intent).setup();
    }

    /**
     * Both tickets are marked canUse and carry rid 42. t1 ends at 900, before the picker's server
     * time of 1000, and t2 ends at 5000.
     */
    private static final String TICKETS = "[{\"canUse\":true,\"ticketId\":\"t1\",\"ticketType\":1,\"ticketDiscount\":8,"
            + "\"ticketEndTime\":900,\"rid\":42},{\"canUse\":true,\"ticketId\":\"t2\",\"ticketType\":3,\"fixedPrice\":1,"
            + "\"ticketEndTime\":5000,\"rid\":42}]";

    @Test
    public void pickerModeReturnsTheChosenUsableTicket() {
        // Signed in as 42, which matches the tickets' rid.
        AccountTestSupport.signIn(42);
        MyTicketActivity activity = picker(TICKETS).get();
        ListView list = activity.findViewById(R.id.lv_tickets);
        assertEquals(2, list.getAdapter().getCount());
        // sooner end first: t1 (ended at 900, before the server time 1000), then t2
        assertEquals("t1", ((TicketBean) list.getAdapter().getItem(0)).getTicketId());
        // Tapping the expired t1 leaves the picker open. Tapping t2 finishes it with RESULT_OK and
        // the chosen ticket serialized under ticketBean.
        activity.onTicketItemClick(0);
        assertFalse(activity.isFinishing());
        activity.onTicketItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TicketBean picked = (TicketBean) shadowOf(activity).getResultIntent().getSerializableExtra("ticketBean");
        assertEquals("t2", picked.getTicketId());
    }

    @Test
    public void aTapWithoutSignInOffersLoginAndATicketOfAnotherUserIsRefused() {
        // With user id 0 the tap shows a dialog instead of choosing, and that dialog's ok_to_go
        // button starts the login screen.
        AccountTestSupport.signIn(0);
        ActivityController<MyTicketActivity> controller = picker(TICKETS);
        MyTicketActivity activity = controller.get();
        activity.onTicketItemClick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button go = AccountTestSupport.findButton(dialog.getWindow().getDecorView(), activity.getString(R.string.ok_to_go));
        go.performClick();
        assertEquals("com.galtenor.kxqp.user.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // back from signing in, the list is reloaded from the server
        com.welrilio.wfx.backend.BackendServer server = AccountTestSupport.startServer();
        // Signing in as 42 and cycling pause and resume makes the activity fetch tickets from the
        // backend, which answers with four; await polls until the adapter holds them.
        try {
            AccountTestSupport.signIn(42);
            controller.pause().resume();
            ListView list = activity.findViewById(R.id.lv_tickets);
            AccountTestSupport.await(() -> list.getAdapter().getCount() == 4);
        } finally {
            AccountTestSupport.stopServer(server);
        }

        // User 7 does not match the tickets' rid 42, so the tap is refused and the picker stays
        // open with no result.
        AccountTestSupport.signIn(7);
        MyTicketActivity other = picker(TICKETS).get();
        other.onTicketItemClick(1);
        assertFalse(other.isFinishing());
    }
}
