/*
 * Binds a list of TicketBean to item_ticket rows; each row shows a value text chosen by ticket
 * type, the start and end dates, and a usable or expired state judged against a server time set
 * from outside, and a click reports its position to an optional listener.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrilio.wfx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Draws the tickets; a ticket is expired when it can't be used or the server time reached its end. */
public class TicketAdapter extends BaseAdapter {
    public interface OnTicketClickListener {
        void onTicketItemClick(int position);
    }

    private final Context context;
    private List<TicketBean> tickets;
    private OnTicketClickListener listener;
    /**
     * Zero until setServerTime is called; with zero, a ticket is expired by time only when its end
     * time is zero or less.
     */
    private long serverTime;

    public TicketAdapter(Context context, List<TicketBean> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public void setOnTicketClickListener(OnTicketClickListener listener) {
        this.listener = listener;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List getTickets() {
        return tickets;
    }

    /**
     * Only swaps the list reference; the rows change after notifyDataSetChanged is called.
     */
    public void setTickets(List<TicketBean> tickets) {
        this.tickets = tickets;
    }

    /**
     * Expired when canUse is false or the end time is not after the server time: end 1000 with
     * server 1000 gives 0, so expired, while end 1001 gives 1, so usable.
     */
    static boolean isExpired(TicketBean ticket, long serverTime) {
        return !ticket.isCanUse() || ticket.getTicketEndTime() - serverTime <= 0;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on each call, including alpha and
        // the click listener, to replace the previous ticket's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false);
        }
        TicketBean ticket = tickets.get(position);
        boolean expired = isExpired(ticket, serverTime);
        String value;
        // Types 1 to 4 pick a format string filled with that type's numbers; any other type shows
        // an empty value.
        switch (ticket.getTicketType()) {
            case 1: value = context.getString(R.string.ticket_value_reduce, ticket.getFullPrice(), ticket.getReducePrice()); break;
            case 2: value = context.getString(R.string.ticket_value_discount, ticket.getTicketDiscount()); break;
            case 3: value = context.getString(R.string.ticket_value_fixed, ticket.getFixedPrice()); break;
            case 4: value = context.getString(R.string.ticket_value_days, ticket.getExperienceDays()); break;
            default: value = ""; break;
        }
        // Dates are formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        ((TextView) convertView.findViewById(R.id.tv_ticket_value)).setText(value);
        ((TextView) convertView.findViewById(R.id.tv_ticket_text)).setText(ticket.getTicketText());
        ((TextView) convertView.findViewById(R.id.tv_ticket_time)).setText(context.getString(R.string.ticket_time,
                format.format(new Date(ticket.getTicketStartTime())), format.format(new Date(ticket.getTicketEndTime()))));
        TextView state = convertView.findViewById(R.id.tv_ticket_state);
        state.setText(expired ? R.string.ticket_expired : R.string.ticket_usable);
        state.setEnabled(!expired);
        // Expired rows are dimmed to half opacity and their state text is disabled, but the rows
        // stay clickable.
        convertView.setAlpha(expired ? 0.5f : 1f);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTicketItemClick(position);
                }
            }
        });
        return convertView;
    }
}
