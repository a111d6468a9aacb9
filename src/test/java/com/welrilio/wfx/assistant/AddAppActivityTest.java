/*
 * Registers a launchable package backed by a one-byte APK file in Robolectric's package manager,
 * then opens the add-app screen. The test waits for the screen's list to fill from background work
 * and taps the only entry. It then checks that the screen finishes, that the package appears first
 * in InitialData's getAppList(1), and that an APK now exists at the private-space path.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {
    @Test
    public void listsPhoneAppsAndClonesTheTappedOneIntoThePrivateSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper's application must be set before the screen runs.
        StartupHelper.setApplication(app);
        File apk = new File(app.getCacheDir(), "chat.apk");
        // The APK file must exist and have content, because its path becomes the package's
        // sourceDir and its existence is later checked at the private-space path.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.chat";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(pi);
        android.content.ComponentName main = new android.content.ComponentName(pi.packageName, "com.example.chat.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN and LAUNCHER filter makes the package answer launcher-activity queries, just as
        // an app on the home screen would.
        android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        AddAppActivity a = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        // Waits up to 200 rounds of 20 ms, about 4 seconds, idling the main looper so that results
        // posted from the loader reach the adapter.
        for (int i = 0; i < 200 && a.names.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, a.names.getCount());
        assertEquals("Chat", a.names.getItem(0));

        // The list is the first child of the content view.
        android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks position 0 with a null view and id 0.
        lv.performItemClick(null, 0, 0);
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        // getAppList returns a general element type, so the entry is cast to read its package.
        GaltenorAppInfo added = (GaltenorAppInfo) InitialData.getInstance(app).getAppList(1).get(0);
        assertEquals("com.example.chat", added.getAppPackageName());
        assertTrue(new File(PrivSpaceHelper.getApkPath(app, "com.example.chat")).exists());
    }
}
