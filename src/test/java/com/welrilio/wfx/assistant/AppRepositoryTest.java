/*
 * Tests the repository that lists cloned apps from files written by the assistant engine, filtered
 * by type, uid and package and cached until invalidate is called. It also tests the background
 * export of installed phone apps to an XML cache plus PNG icons, which the add screen reads back.
 * The repository singleton is cleared by reflection before each test so cached lists do not carry
 * over.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.app.manager.AssistantInfoManager;
import com.welrilio.wfx.core.AppRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    Application app;
    /**
     * The engine is a shared singleton; its installApp writes the files that the repository reads.
     */
    AssistantInfoManager engine = AssistantInfoManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartupHelper.setApplication(app);
        // The singleton field is cleared through reflection so that each test builds a new
        // repository with an empty cache.
        java.lang.reflect.Field f = AppRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    GaltenorAppInfo clone(String pkg, String type) {
        // The upper-cased package serves as the app name, which is why the first record reads
        // "A.ONE".
        return new GaltenorAppInfo(app, pkg, pkg.toUpperCase(), null, "", "", "0", type, pkg, 0);
    }

    @Test
    public void listsPerUidFromEngineFilesAndReloadsOnInvalidate() {
        engine.installApp(app, clone("a.one", "1"), 0);
        engine.installApp(app, clone("a.two", "5"), 0);
        engine.installApp(app, clone("b.one", "1"), 2);
        AppRepository repo = AppRepository.getInstance(app);

        // A type of -1 matches every type; the second argument selects the uid.
        assertEquals(2, repo.getApps(-1, 0, null, false).size());
        assertEquals(1, repo.getApps(-1, 2, null, false).size());
        assertEquals(2, repo.getApps(-1, 2, null, false).get(0).getUid());
        // A type filter of 5 keeps only the app installed with type "5".
        assertEquals("a.two", repo.getApps(5, 0, null, false).get(0).getAppPackageName());
        assertEquals(1, repo.getApps(-1, 0, "a.one", false).size());
        assertEquals(0, repo.getApps(-1, 1, null, false).size());
        // With the last flag true, nothing is returned here.
        assertEquals(0, repo.getApps(-1, 0, null, true).size());

        // records: the uid's apps, then the main (type 1) list
        List<AppRecord> records = repo.getAppRecords(false, 0, false);
        assertEquals(3, records.size());
        assertEquals("A.ONE", records.get(0).appName);
        assertEquals(5, records.get(1).getType());
        assertEquals(0, repo.getAppRecords(true, 0, false).size());

        engine.installApp(app, clone("a.three", "1"), 0);
        // The new install is not seen yet because the list for uid 0 is cached.
        assertEquals(2, repo.getApps(-1, 0, null, false).size());
        repo.invalidate();
        assertEquals(3, repo.getApps(-1, 0, null, false).size());
    }

    @Test
    public void exportsInstalledAppsAsXmlWithPngIcons() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.chat";
        pi.versionName = "2.1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        // The ampersand checks that names are escaped in the XML.
        pi.applicationInfo.nonLocalizedLabel = "Chat & Talk";
        shadowOf(app.getPackageManager()).installPackage(pi);

        // Export runs in the background; exporting is polled for up to about 4 seconds.
        AppRepository.refreshCache(app, false);
        for (int i = 0; i < 200 && AppRepository.exporting; i++) {
            Thread.sleep(20);
        }
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(app);
        File cache = new File(storage.getCacheRoot() + "game_res/3rd/config/cache_list.config");
        String xml = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        // Either a version-name or a version-code attribute is accepted after the package.
        assertTrue(xml, xml.contains("glib=\"com.example.chat\" gvname=\"2.1\"") || xml.contains("glib=\"com.example.chat\" gver="));
        assertTrue(xml.contains("gname=\"Chat &amp; Talk\""));
        assertTrue(new File(storage.getIconRoot() + "game_res/3rd/icon/com.example.chat.png").exists());
        // the add screen reads it back through the engine list reader
        boolean found = false;
        for (GaltenorAppInfo read : com.galtenor.kxqp.ui.InitialData.getInstance(app).readAppList(cache.getPath(), -1, 0, null, false, true)) {
            found |= read.getAppPackageName().equals("com.example.chat") && read.getAppName().equals("Chat & Talk");
        }
        assertTrue(found);

        // lazily: an existing cache stays as it is
        long before = cache.lastModified();
        // The cache is back-dated by 10 seconds, so any rewrite would change its modification
        // time.
        cache.setLastModified(before - 10000);
        AppRepository.refreshCacheLazily(app);
        // When a cache file already exists, the lazy refresh starts no export.
        assertFalse(AppRepository.exporting);
        assertEquals(before - 10000, cache.lastModified());
    }
}
