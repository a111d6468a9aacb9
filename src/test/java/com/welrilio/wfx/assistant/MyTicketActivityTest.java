package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.R;
import com.welrilio.wfx.backend.BackendServer;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ticket list against the backend stand-in: states, the pay page, the free claim and the campaign link. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketActivityTest {
    private BackendServer server;

    @Before
    public void start() {
        server = AccountTestSupport.startServer();
        AccountTestSupport.signIn(42);
    }

    @After
    public void stop() {
        AccountTestSupport.stopServer(server);
    }

    private static ListView loaded(MyTicketActivity activity, int count) {
        ListView list = activity.findViewById(R.id.lv_tickets);
        AccountTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String state(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_ticket_state)).getText().toString();
    }

    @Test
    public void theUsersTicketsAreListedAndATapOpensThePayPageWithTheTicket() {
        MyTicketActivity activity = Robolectric.setupActivity(MyTicketActivity.class);
        ListView list = loaded(activity, 4);
        // usable ones first by end time; the seeded ticket valid for 0 days has ended and comes last
        assertEquals(activity.getString(R.string.ticket_usable), state(list, 0));
        assertEquals(activity.getString(R.string.ticket_expired), state(list, 3));
        activity.onTicketItemClick(3);
        assertFalse(activity.isFinishing());

        TicketBean ticket = (TicketBean) list.getAdapter().getItem(0);
        assertEquals(2, ticket.getTicketType());
        activity.onTicketItemClick(0);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPayVipActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("MyTicketActivity", pay.getStringExtra("from"));
        assertEquals(ticket.getTicketId(), ((TicketBean) pay.getSerializableExtra("ticketBean")).getTicketId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFreeTrialIsClaimedOnceAndTheListReloads() {
        MyTicketActivity activity = Robolectric.setupActivity(MyTicketActivity.class);
        ListView list = loaded(activity, 4);
        TicketBean free = (TicketBean) list.getAdapter().getItem(2);
        assertEquals(4, free.getTicketType());
        activity.onTicketItemClick(2);
        loaded(activity, 3);
        for (int i = 0; i < 3; i++) {
            assertFalse(free.getTicketId().equals(((TicketBean) list.getAdapter().getItem(i)).getTicketId()));
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theUseButtonOpensTheRunningCampaignInTheWebPage() {
        MyTicketActivity activity = Robolectric.setupActivity(MyTicketActivity.class);
        loaded(activity, 4);
        View use = activity.findViewById(R.id.tv_ticket_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welrilio.wfx.assistant.WebViewActivity", web.getComponent().getClassName());
        assertEquals(CommonData.getBaseUrl() + "/h5/activity", web.getStringExtra("click_url"));
        assertEquals("MyTicket", web.getStringExtra("from"));
    }
}
