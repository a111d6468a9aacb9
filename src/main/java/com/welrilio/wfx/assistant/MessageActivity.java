/*
 * Builds a scrolling vertical list of text items in code. With a message_title extra it shows that
 * single message. Otherwise it reads every stored push for this package from MessageDatabase and
 * turns each into a title and content through InformationCenterHelper. It then registers an
 * EventHelper on the package's hasNewPushMsg name, so that a new push rebuilds the list. The
 * helper is released in onDestroy.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrilio.wfx.app.push.PushMessage;
import com.welrilio.wfx.core.MessageDatabase;

/**
 * The message screen: one message from its extras (message_title, message_content, message_tail),
 * or, without them, the message centre: every stored push, refreshed when a new one arrives.
 */
public class MessageActivity extends Activity {
    private LinearLayout list;
    private EventHelper eventHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at a density of 3.0 the padding is 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        String title = getIntent().getStringExtra("message_title");
        if (title != null) {
            // Content and tail may be null, and addItem skips null or empty ones.
            addItem(title, getIntent().getStringExtra("message_content"), getIntent().getStringExtra("message_tail"));
        } else {
            showCentre();
            // Only the centre mode registers for updates, so eventHelper stays null in
            // single-message mode.
            eventHelper = new EventHelper(this, getPackageName() + ".hasNewPushMsg", this::showCentre);
        }
    }

    private void showCentre() {
        // Clearing first makes each refresh a full rebuild instead of appending duplicates.
        list.removeAllViews();
        InformationCenterHelper helper = new InformationCenterHelper();
        MessageDatabase database = MessageDatabase.getInstance(this);
        // try-with-resources closes the cursor even if building a result throws.
        try (Cursor cursor = database.query(getPackageName())) {
            while (cursor.moveToNext()) {
                MessageResult result = helper.buildResult(new PushMessage(database.readRecord(cursor)));
                // Centre items never have a tail line.
                addItem(result.getTitle(), result.getContent(), null);
            }
        }
    }

    private void addItem(String title, String content, String tail) {
        TextView titleView = new TextView(this);
        // The title is 18 sp, and content and tail keep the default size.
        titleView.setTextSize(18);
        titleView.setText(title);
        list.addView(titleView);
        for (String text : new String[]{content, tail}) {
            if (text != null && !text.isEmpty()) {
                TextView view = new TextView(this);
                view.setText(text);
                list.addView(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the activity showed a single message.
        if (eventHelper != null) {
            eventHelper.release(this);
        }
        super.onDestroy();
    }
}
