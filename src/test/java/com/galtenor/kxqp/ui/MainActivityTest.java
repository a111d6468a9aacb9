/*
 * Runs MainActivity under Robolectric in two ways. As the launcher target, every Button in its
 * list is clicked and each must start an activity that the package manager resolves, and the first
 * one must come up. On a fresh start, the privacy consent dialog is driven. Refusing closes it
 * with consent unrecorded and the first-enter count at 0. Agreeing records consent, raises the
 * count to 1, starts AppLog and adds the app's own package to the package list. The second
 * activity instance relies on state kept from the first.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.util.PrivacyUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.assistant.AccountTestSupport;
import com.welrilio.wfx.core.util.AppStateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIsTheMainScreenAndEachEntryOpensADeclaredScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The content frame's first child is unwrapped twice to reach the layout that holds the
        // entry buttons, so a change to that nesting needs this path changed.
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        int entries = 0;
        Intent first = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof Button) {
                child.performClick();
                // getNextStartedActivity also removes the intent from the queue, so each button's
                // check sees only its own intent.
                Intent started = shadowOf(main).getNextStartedActivity();
                // The button text serves as the failure message, naming the entry that started
                // nothing.
                assertNotNull(((Button) child).getText().toString(), started);
                // resolveActivity returns null when no manifest entry matches the intent, and the
                // target class name then names the failure.
                assertNotNull(started.getComponent().getClassName(), app.getPackageManager().resolveActivity(started, 0));
                first = first == null ? started : first;
                entries++;
            }
        }
        assertTrue(entries > 0);
        // The first entry's screen comes up.
        Class<? extends android.app.Activity> screen;
        try {
            // Loading the class by the component name lets the same intent, with its extras, build
            // the screen.
            screen = Class.forName(first.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        assertTrue(Robolectric.buildActivity(screen, first).setup().get().getWindow().getDecorView().isShown());
    }

    @Test
    public void aFreshStartAsksForConsentRefusingLeavesTheConsentStepsOffAgreeingRunsThem() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is shown during setup, so it is already the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The privacy page opens from the dialog's text, as from the main screen's entry.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The agreement text is found by its string resource; the first match must be a TextView
        // whose text holds a ClickableSpan.
        dialog.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.privacy_agreement), View.FIND_VIEWS_WITH_TEXT);
        TextView text = (TextView) found.get(0);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("privacy", shadowOf(main).getNextStartedActivity().getStringExtra("from"));
        AccountTestSupport.findButton(dialog.getWindow().getDecorView(), main.getString(R.string.privacy_refuse)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrivacyUtil.isAgreed(app));
        assertEquals(0, AppStateUtil.getFirstEnterCount(app));

        // A second instance in the same test starts with the refused state, so the dialog appears
        // again.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        AccountTestSupport.findButton(dialog.getWindow().getDecorView(), main.getString(R.string.privacy_agree)).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyUtil.isAgreed(app));
        assertEquals(1, AppStateUtil.getFirstEnterCount(app));
        assertTrue(AppLog.hasStarted());
        assertTrue(GameUtilBuild.getPkgList().contains(app.getPackageName()));
    }
}
