/*
 * Supplies lookups for views by text inside dialogs, plus a bounded wait that runs the main looper
 * between polls, so that work posted from background threads can be observed.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Finding dialog views by text and waiting for work posted from background threads. */
final class AssistantTestSupport {

    /**
     * Searches depth-first and returns the first match in child order. Buttons and checkboxes are
     * TextViews, so they are found too.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Dialog dialog, String text) {
        // Starts from the decor view so that the whole dialog window is searched.
        return find(dialog.getWindow().getDecorView(), text);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms looper time plus a 10 ms sleep, about 5 seconds; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
