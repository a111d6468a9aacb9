/*
 * Holds one coupon as loaded from the server reply, with an id prefix check for the one-yuan sale,
 * a type-based value accessor, and an ordering that puts usable tickets first and then sorts by
 * end time ascending.
 */
package com.welrilio.wfx.assistant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One coupon of the user. Types: 1 full-reduce (fullPrice/reducePrice), 2 discount (ticketDiscount tenths),
 * 3 fixed price (fixedPrice), 4 free trial (experienceDays). Usable tickets sort first, then by end time.
 */
public class TicketBean implements Comparable<TicketBean>, Serializable {
    /** Ticket ids of the one-yuan sale start with this. */
    static final String ONE_YUAN_PREFIX = "1yuan_";

    /**
     * Defaults to true, so a ticket whose data never sets canUse counts as usable.
     */
    private boolean canUse = true;
    private String ticketId;
    private int ticketType;
    private int orderType;
    private int ticketDiscount;
    private float fixedPrice;
    private float fullPrice;
    private float reducePrice;
    private int experienceDays;
    private long ticketStartTime;
    private long ticketEndTime;
    private String ticketText;
    private int rid;
    /**
     * Final and created empty; getOrderIdList returns this same list, so callers add or remove
     * order ids on it directly.
     */
    private final List<String> orderIdList = new ArrayList<>();

    /**
     * A null id is not a one-yuan ticket; for example "1yuan_abc" matches and "abc_1yuan" does
     * not.
     */
    public static boolean isOneYuanTicket(String ticketId) {
        return ticketId != null && ticketId.startsWith(ONE_YUAN_PREFIX);
    }

    /** The number the ticket is worth in its own unit (discount, reduction, price or days). */
    public float getTicketValue() {
        // The result mixes units, so values compare only between tickets of the same type; types
        // outside 1 to 4 give 0.
        switch (ticketType) {
            // Type 1 reports the reduction, not the full price that must be reached.
            case 1: return reducePrice;
            case 2: return ticketDiscount;
            case 3: return fixedPrice;
            case 4: return experienceDays;
            default: return 0;
        }
    }

    @Override
    public int compareTo(TicketBean o) {
        // Usability decides first: a usable ticket sorts before an unusable one whatever their end
        // times.
        if (canUse != o.canUse) {
            return canUse ? -1 : 1;
        }
        // Within the same usability, the earlier end time sorts first, e.g. ends 500 and 900 order
        // as 500, 900; Long.compare avoids the overflow a subtraction could cause.
        return Long.compare(ticketEndTime, o.ticketEndTime);
    }

    public boolean isCanUse() { return canUse; }
    public void setCanUse(boolean canUse) { this.canUse = canUse; }
    public String getTicketId() { return ticketId; }
    public void setTicketId(String ticketId) { this.ticketId = ticketId; }
    public int getTicketType() { return ticketType; }
    public void setTicketType(int ticketType) { this.ticketType = ticketType; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public int getTicketDiscount() { return ticketDiscount; }
    public void setTicketDiscount(int ticketDiscount) { this.ticketDiscount = ticketDiscount; }
    public float getFixedPrice() { return fixedPrice; }
    public void setFixedPrice(float fixedPrice) { this.fixedPrice = fixedPrice; }
    public float getFullPrice() { return fullPrice; }
    public void setFullPrice(float fullPrice) { this.fullPrice = fullPrice; }
    public float getReducePrice() { return reducePrice; }
    public void setReducePrice(float reducePrice) { this.reducePrice = reducePrice; }
    public int getExperienceDays() { return experienceDays; }
    public void setExperienceDays(int experienceDays) { this.experienceDays = experienceDays; }
    public long getTicketStartTime() { return ticketStartTime; }
    public void setTicketStartTime(long ticketStartTime) { this.ticketStartTime = ticketStartTime; }
    public long getTicketEndTime() { return ticketEndTime; }
    public void setTicketEndTime(long ticketEndTime) { this.ticketEndTime = ticketEndTime; }
    public String getTicketText() { return ticketText; }
    public void setTicketText(String ticketText) { this.ticketText = ticketText; }
    public int getRid() { return rid; }
    public void setRid(int rid) { this.rid = rid; }
    public List<String> getOrderIdList() { return orderIdList; }

    @Override
    public String toString() {
        // Lists the id, type, usability, text, end time, rid and order ids; prices, discount, days
        // and start time are left out.
        return "TicketBean{id=" + ticketId + ", type=" + ticketType + ", canUse=" + canUse + ", text=" + ticketText
                + ", end=" + ticketEndTime + ", rid=" + rid + ", orders=" + orderIdList + "}";
    }
}
