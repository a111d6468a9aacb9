/*
 * Runs the assistant install and update prompt on a fully set-up main screen. The first test shows
 * the prompt three times. It dismisses the first one and confirms the second, after ticking its
 * checkbox, then checks that the third request creates no dialog. The second test calls the
 * install listener directly and checks that a package with its own download URL opens that URL and
 * runs the after-install callback. The don't-remind flag is a static field that persists across
 * tests, so it is cleared before the first test and again in its finally block.
 */
package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.galtenor.kxqp.model.AbiConfigBean;
import com.galtenor.kxqp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AbiManagerTest {

    @Test
    public void installDialogOpensTheAssistantStorePageAndDontRemindSilencesIt() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If an earlier test left this flag set, the first request would show nothing, and
        // getLatestDialog would return a stale dialog.
        AbiManager.mStartAssistantPkgPermissionNotRemind = false;
        try {
            // These two asserts only pin what this environment reports about the assistant
            // package; each dialog below is requested explicitly.
            assertTrue(AbiManager.checkAssistantPkgInstalled(activity));
            assertFalse(AbiManager.checkUpdateAssistantPkg(activity));
            AbiManager.showDialogForInstallAssistantPkg(activity, false, null);
            Dialog later = ShadowDialog.getLatestDialog();
            assertNotNull(find(later, "另一类型的分身应用需要 WFX 助手，是否现在安装？"));
            // Dismissing must close the dialog without launching anything, which the null
            // next-started activity confirms.
            find(later, "稍后").performClick();
            assertFalse(later.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Passing true selects the update wording instead of the install wording, as the next
            // find checks.
            AbiManager.showDialogForInstallAssistantPkg(activity, true, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(find(dialog, "WFX 助手版本过旧，是否现在更新？"));
            ((CheckBox) find(dialog, "不再提示")).setChecked(true);
            // Ticking the box sets the static flag at once, before any button is pressed.
            assertTrue(AbiManager.mStartAssistantPkgPermissionNotRemind);
            find(dialog, "安装").performClick();
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // With no server link, the install button opens the store details URI for the
            // assistant package.
            assertEquals("market://details?id=com.welrilio.wfx.bit32", intent.getDataString());

            AbiManager.showDialogForInstallAssistantPkg(activity, false, null);
            // With the flag set, no new dialog is built, so the latest dialog is still the one
            // closed above.
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            // Restores the flag even when an assert fails, so other tests still get the prompt.
            AbiManager.mStartAssistantPkgPermissionNotRemind = false;
        }
    }

    @Test
    public void serverDownloadLinkWinsOverTheStoreAndAfterInstallRuns() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbiConfigBean.DataBean.PkgBean pkg = new AbiConfigBean.DataBean.PkgBean();
        // The loopback URL is never fetched; only the data string of the started intent is
        // compared.
        pkg.downloadUrl = "http://127.0.0.1:8080/assistant.apk";
        // A one-element array lets the lambda record that it ran.
        boolean[] ran = new boolean[1];
        // The right-hand action is triggered with no view; the package's downloadUrl takes
        // precedence over the store URI.
        new DialogInstallListener(activity, null, pkg, () -> ran[0] = true, false).onClickRight(null);
        assertEquals(pkg.downloadUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ran[0]);
    }
}
