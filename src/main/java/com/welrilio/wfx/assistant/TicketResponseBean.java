/*
 * Carries the ticket list reply as plain fields with getters and setters: the tickets, the
 * server's current time, and a campaign's due time and address.
 */
package com.welrilio.wfx.assistant;

import java.util.List;

/** The ticket list reply: tickets, the server's clock and the current campaign. */
public class TicketResponseBean {
    /**
     * Null until set; TicketAdapter.getCount treats a null list as empty.
     */
    private List<TicketBean> tickets;
    private long serverCurrentTime;
    private long activityDueTime;
    private String activityUrl;

    public List<TicketBean> getTickets() { return tickets; }
    public void setTickets(List<TicketBean> tickets) { this.tickets = tickets; }
    public long getServerCurrentTime() { return serverCurrentTime; }
    public void setServerCurrentTime(long serverCurrentTime) { this.serverCurrentTime = serverCurrentTime; }
    public long getActivityDueTime() { return activityDueTime; }
    public void setActivityDueTime(long activityDueTime) { this.activityDueTime = activityDueTime; }
    public String getActivityUrl() { return activityUrl; }
    public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }

    @Override
    public String toString() {
        // The text leaves out activityUrl.
        return "TicketResponseBean{tickets=" + tickets + ", server=" + serverCurrentTime + ", due=" + activityDueTime + "}";
    }
}
