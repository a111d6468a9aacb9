/*
 * Tests three small UI helpers: the shared progress dialog, the toast helper and the debounced
 * click listener. Each is driven directly and also through the buttons of DialogsActivity.
 * Time-dependent behaviour is checked by advancing the main looper clock, except the debounce
 * window, which uses real wall-clock time.
 */
package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrilio.wfx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {

    @Test
    public void progressDialogShowsOnceSwallowsBackAndCloses() {
        com.galtenor.kxqp.ui.MainActivity main = Robolectric.buildActivity(com.galtenor.kxqp.ui.MainActivity.class).setup().get();
        // Views are found by their visible label, so these strings must match the layout text.
        find(main.getWindow().getDecorView(), "对话框与权限").performClick();
        // Robolectric records the started activity without launching it, so DialogsActivity is
        // built separately below.
        assertEquals(DialogsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        DialogsActivity activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        // The dialog helper is a singleton, so the instance here is the one the button uses.
        ProgressDialogUtil progress = ProgressDialogUtil.getInstance();
        find(activity.getWindow().getDecorView(), "加载框").performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(progress.isProgressDialogShowing());
        assertNotNull(find(first, "加载中…"));
        // A full back press, down and up, must leave the loading dialog open.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isShowing());
        // Showing again with a text resource replaces the first dialog instead of stacking a
        // second one.
        progress.showProgressDialog(R.string.cancel);
        assertFalse(first.isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog(), "取消"));
        // After two seconds of looper time the dialog is hidden without any dismiss call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isProgressDialogShowing());
    }

    @Test
    public void toastKeepsOneToastAndShowsTheLatestTextFromAnyThread() throws Exception {
        DialogsActivity activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        ToastUtil.show(activity, "one");
        ToastUtil.showToast(activity, R.string.skip);
        // Toasts appear only after the main looper runs, and only the text of the last call is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("跳过", ShadowToast.getTextOfLatestToast());
        android.widget.Toast shared = ShadowToast.getLatestToast();
        Thread worker = new Thread(() -> ToastUtil.showToast(activity, "from worker"));
        worker.start();
        // join makes sure the worker's call has been made before the main looper is idled to show
        // it.
        worker.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());
        // The same Toast instance is reused rather than a new one per message.
        assertTrue(shared == ShadowToast.getLatestToast());
    }

    @Test
    public void debouncedClickFlagsOnlyClicksWithin500Ms() throws Exception {
        List<Boolean> flags = new ArrayList<>();
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, boolean isRapid) {
                flags.add(isRapid);
            }
        };
        // onClick accepts a null view; the first click is not rapid and the second, right after,
        // is.
        listener.onClick(null);
        listener.onClick(null);
        // Sleeps in real time because the 500 ms window is measured by the wall clock, not the
        // looper clock.
        Thread.sleep(600);
        listener.onClick(null);
        assertEquals(List.of(false, true, false), flags);

        DialogsActivity activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        Button button = (Button) find(activity.getWindow().getDecorView(), "防连点");
        // Two immediate clicks on the button make the second one rapid, and the activity answers
        // it with a toast.
        button.performClick();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("点击过快", ShadowToast.getTextOfLatestToast());
    }
}
