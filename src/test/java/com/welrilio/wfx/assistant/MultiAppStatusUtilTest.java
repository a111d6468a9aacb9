package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static com.welrilio.wfx.assistant.AssistantTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInfo;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MultiAppStatusUtilTest {

    private static GaltenorAppInfo app(Activity activity, String pkg, String path) {
        return new GaltenorAppInfo(activity, pkg, "Notes", null, path, null, "0", "1", "7", 0);
    }

    @Test
    public void missingAppIsInstalledOnThePhoneFromItsApkAfterTwoDialogs() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File apk = new File(activity.getCacheDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        AtomicBoolean result = new AtomicBoolean();
        assertFalse(MultiAppStatusUtil.getInstance().checkInstallStatus(activity, app(activity, "com.example.notes", apk.getPath()), result::set));

        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertNotNull(find(first, "手机上未安装 Notes。是否现在安装，或前往应用商店下载？"));
        find(first, "确定").performClick();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotNull(find(second, "是否在手机上安装此应用？"));
        find(second, "安装").performClick();

        waitFor(result::get);
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        assertEquals("com.example.notes", installer.getAllSessions().get(0).getAppPackageName());
    }

    @Test
    public void storeButtonOpensTheMarketPageAndInstalledAppsPass() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultiAppStatusUtil util = MultiAppStatusUtil.getInstance();
        assertFalse(util.checkInstallStatus(activity, app(activity, "com.example.notes", null), null));
        find(ShadowDialog.getLatestDialog(), "应用商店").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", intent.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        assertTrue(util.checkInstallStatus(activity, app(activity, "com.example.notes", null), null));
        assertFalse(util.checkInstallStatus(activity, null, null));

        MultiAppStatusUtil.openMarket(activity, "com.example.notes", "com.android.vending");
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
