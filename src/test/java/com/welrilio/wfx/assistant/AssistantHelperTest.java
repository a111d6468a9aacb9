/*
 * Tests the helper that checks the assistant companion's permissions, link state, space data and
 * data migration on a set-up main screen. Before and after each test, the assistant is marked
 * attached under this process's uid. Some actions start activities or show dialogs from background
 * work. Tests poll for the started intent without running the looper, or use waitFor, which runs
 * the looper until a condition holds.
 */
package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static com.welrilio.wfx.assistant.AssistantTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.MainActivity;
import com.welrilio.wfx.app.manager.AssistantInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AssistantHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.reset(); // the main screen's consent dialog is not looked at here
        // Marking the assistant attached with this process's uid gives every test the linked state
        // unless it detaches it.
        AssistantInfoManager.getInstance().onAssistantAttached(activity, AbiManager.getAssistantPkgName(activity), Process.myUid());
    }

    @After
    public void tearDown() {
        // Reattaches after a test that called onAssistantDetached.
        AssistantInfoManager.getInstance().onAssistantAttached(activity, AbiManager.getAssistantPkgName(activity), Process.myUid());
    }

    private Intent nextStarted() throws InterruptedException {
        // Polled without running the main looper: the background start is recorded meanwhile.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void missingPermissionsOpenTheAssistantScreenElseTheLinkedCheckCallsBack() throws Exception {
        // The permissions needed for the semicolon-separated packages come back joined by
        // semicolons.
        String perms = AssistantHelper.getRequiredPermissions(activity, "com.android.chrome;com.tencent.mm");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE + ";" + Manifest.permission.GET_ACCOUNTS, perms);
        // A null result means permissions were missing and the permission request screen was
        // started instead.
        assertNull(AssistantHelper.checkAssistantPermissionAsync(activity, perms, null));
        Intent intent = nextStarted();
        assertEquals("com.galtenor.kxqp.ui.PermissionRequestActivity", intent.getComponent().getClassName());
        // Each permission in the extra ends with a semicolon, including the last.
        assertEquals(perms + ";", intent.getStringExtra("request_permissions"));

        Bundle granted = new Bundle();
        granted.putBoolean("a", true);
        granted.putBoolean("c", false);
        // Given "a;;b;c", a is granted and dropped, the empty entry is skipped, and b (no entry)
        // and c (false) are kept, each followed by a semicolon.
        assertEquals("b;c;", AssistantHelper.getNoPermissionPkgs(activity, "a;;b;c", granted));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicBoolean linked = new AtomicBoolean();
        // Once storage is granted, the check reaches the link step and runs the callback
        // asynchronously.
        AssistantHelper.checkAssistantPermissionAsync(activity, AssistantHelper.getMissingPermissions(activity), () -> linked.set(true));
        waitFor(linked::get);
    }

    @Test
    public void unlinkedAssistantShowsTheVendorAssociationScreenThenEndsTheApp() throws Exception {
        // The model string is chosen so that the helper opens the vendor startup-manager screen
        // asserted below.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HI6250");
        AssistantInfoManager.getInstance().onAssistantDetached();
        AtomicBoolean linked = new AtomicBoolean();
        // With these arguments, the full check fails without showing any dialog.
        assertFalse(AssistantHelper.checkAssistantStatusFull(activity, 0, false, () -> linked.set(true)));
        assertNull(ShadowDialog.getLatestDialog());

        assertFalse(AssistantHelper.checkAssistantStatus(activity, () -> linked.set(true)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog, "请在下一页中允许 WFX 助手启动关联应用，并允许被关联应用启动。"));
        assertNotNull(find(dialog, "知道了"));
        // Opening settings starts the vendor screen, finishes the activity and kills the process,
        // so the callback never runs.
        find(dialog, "去设置").performClick();
        assertEquals("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(linked.get());
    }

    @Test
    public void companionCallsAnswerFromItsSpace() throws Exception {
        // A five-byte file under user 0 of the first space makes the package count as having data.
        File data = new File(AppDataMigrator.spaceDir(activity, true), "0/com.example.notes/files/a.txt");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[5]);
        assertEquals("com.example.notes", AssistantHelper.getAppAssistantPkgs(activity));
        // Installs from unknown sources are refused until the package manager shadow allows them.
        assertFalse(AssistantHelper.checkCanRequestPackageInstalls(activity));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(AssistantHelper.checkCanRequestPackageInstalls(activity));
        // The result is not checked; the call only has to complete.
        AssistantHelper.getStorageBytesFromAssistantPkg(activity);
    }

    @Test
    public void dataMigrationMovesTheAppDataAfterConfirmOrToastsWhenThereIsNone() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GaltenorAppInfo info = new GaltenorAppInfo(activity, "com.example.notes", "Notes", null, null, null, "0", "1", "7", 0);
        // With no files in the space for this package, migration ends with the "no data" toast.
        AssistantHelper.handleDataMigration(activity, info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "该应用没有可迁移的数据".equals(ShadowToast.getTextOfLatestToast()));

        // A preferences file gives the package data to migrate.
        File data = new File(AppDataMigrator.spaceDir(activity, true), "0/com.example.notes/shared_prefs/s.xml");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "<map/>".getBytes());
        AssistantHelper.handleDataMigration(activity, info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "迁移数据") != null);
        // The migration flow also starts the permission request screen.
        assertEquals("com.galtenor.kxqp.ui.PermissionRequestActivity", nextStarted().getComponent().getClassName());
        // Confirming moves the file from the first space to the second and removes the source.
        find(ShadowDialog.getLatestDialog(), "确定").performClick();
        File moved = new File(AppDataMigrator.spaceDir(activity, false), "0/com.example.notes/shared_prefs/s.xml");
        waitFor(moved::isFile);
        assertFalse(data.exists());
    }
}
