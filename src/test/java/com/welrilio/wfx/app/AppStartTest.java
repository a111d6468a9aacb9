/*
 * Checks what WfxApplication's startup leaves behind when Robolectric creates it from the
 * manifest. It then reruns AppInitializer by hand with consent stored to see the consent-gated
 * steps run. Some of those results appear only later, so waitFor polls until they do. A second
 * test checks the one-time move of a dot-prefixed jar folder during attachBaseContext.
 */
package com.welrilio.wfx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.galtenor.kxqp.util.PrivacyUtil;
import com.galtenor.kxqp.util.network.NetworkConfig;
import com.welrilio.wfx.assistant.AppInitializer;
import com.welrilio.wfx.assistant.MemoryCacheManager;
import com.welrilio.wfx.assistant.StartupHelper;
import com.welrilio.wfx.core.util.AppStateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 100 times, each time idling the main looper for 100 ms of virtual time and
     * sleeping 20 ms of real time. On timeout it returns quietly, and the assertions that follow
     * report the missing value.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void manifestApplicationRunsStartupAndConsentGatesTheReporting() throws Exception {
        // Started from the manifest, without consent: main-process steps ran, the BI reporter did not start.
        assertTrue(app instanceof WfxApplication);
        assertSame(app, StartupHelper.getApplication());
        assertTrue(StartupHelper.started);
        assertEquals(app.getPackageName(), NetworkConfig.getBaseInfo().getString("pkg"));
        assertEquals("开屏广告,插屏广告,Banner广告", AppLog.getProfile().get("da_ad_types"));
        // Without consent the user is not flagged as new and the first-enter count stays at 0.
        assertFalse(AppStateUtil.isNewUser());
        assertEquals(0, AppStateUtil.getFirstEnterCount(app));

        // With consent stored, the next start runs the gated steps too.
        PrivacyUtil.setAgreed(app, true);
        AppInitializer initializer = new AppInitializer(app);
        initializer.attachBaseContext(app, ProcessHelper.getProcessName());
        initializer.onCreate(app);
        assertTrue(AppLog.hasStarted());
        assertEquals("10001", StartupHelper.getAppKey(app));
        assertEquals(AppStateUtil.getUserId(app), AppLog.getHeader().get("da_user_id"));
        assertEquals(1, AppStateUtil.getFirstEnterCount(app));
        // Waits for the storage profile entry, the channel header and the memory cache, none of
        // which is set right after onCreate returns.
        waitFor(() -> AppLog.getProfile().containsKey("da_main_pkg_storage")
                && AppLog.getHeader().containsKey("da_channel_id") && MemoryCacheManager.getInstance(app).getCache() != null);
        assertEquals(10000, AppLog.getHeader().get("da_channel_id"));
        assertNotNull(AppLog.getProfile().get("da_user_cpu_arch"));
        assertNotNull(MemoryCacheManager.getInstance(app).getCache());
    }

    @Test
    public void legacyJarFolderMovesOnceIntoPlatformcache() throws Exception {
        File data = new File(app.getApplicationInfo().dataDir);
        // Seeds a three-byte jar in the dot-prefixed folder. After attachBaseContext the same
        // relative path exists under platformcache with the same length, and the old folder is
        // gone.
        File old = new File(data, ".platformcache/gdt/a.jar");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        new AppInitializer(app).attachBaseContext(app, ProcessHelper.getProcessName());
        File moved = new File(data, "platformcache/gdt/a.jar");
        assertEquals(3, moved.length());
        assertFalse(new File(data, ".platformcache").exists());
    }
}
