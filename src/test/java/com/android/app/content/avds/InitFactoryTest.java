/*
 * Covers InitFactory.initAdFactory, which maps a numeric ad platform id to a factory, sets it up
 * and caches it. It returns null when a gate refuses. The factories here are StubAdFactory
 * instances that expose their setup state, and their static jarVersion is reset after each test so
 * version gates do not carry over. The gates are driven through shared preferences: the
 * first-enter count, the free-pay expiry in the app config JSON, and the privacy setting status.
 */
package com.android.app.content.avds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrilio.wfx.assistant.StartupHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InitFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        // Restores the default stub version so a test that lowers it cannot make later factories
        // fail the version check.
        StubAdFactory.jarVersion = "100";
    }

    private void firstEnterCount(int count) {
        // commit() writes synchronously so the very next initAdFactory call sees the new count.
        context.getSharedPreferences("app_state", 0).edit().putInt("first_enter_count", count).commit();
    }

    @Test
    public void builtInTableCreatesSetsUpAndCachesTheFactory() throws Exception {
        // The factory for id 17 carries that id, the shared application and a started SDK flag.
        // The later assertSame shows that a second call returns the cached instance.
        StubAdFactory gdt = (StubAdFactory) InitFactory.initAdFactory(context, 17);
        assertEquals("com.android.app.content.avds.guangdiantongnew.GdtnewFactory", gdt.getClass().getName());
        assertEquals(17, gdt.getAdPlatId());
        assertSame(StartupHelper.getApplication(), gdt.application);
        assertTrue(gdt.sdkStarted);
        assertSame(gdt, InitFactory.initAdFactory(context, 17));

        assertEquals("com.android.app.content.avds.zhuomeng.ZmMFFactory", InitFactory.initAdFactory(context, 1040).getClass().getName());
        assertEquals("com.android.app.content.avds.zhuomeng.ZmFactory", InitFactory.initAdFactory(context, 1051).getClass().getName());
        assertNull(InitFactory.initAdFactory(context, 70));     // no built-in factory
        assertNull(InitFactory.initAdFactory(context, 34));
        assertNull(InitFactory.initAdFactory(context, 40));     // Pangle: its MainServerManager name is hidden ("null")

        // Seeded with a non-null marker, so null after join proves the call ran and returned null.
        AtomicReference<Object> offMain = new AtomicReference<>("unset");
        Thread t = new Thread(() -> offMain.set(InitFactory.initAdFactory(context, 80)));
        t.start();
        t.join();
        assertNull(offMain.get());                               // below 1000 only on the main thread
        // The same id 80 succeeds on the test's own thread right after.
        assertNotNull(InitFactory.initAdFactory(context, 80));
    }

    @Test
    public void vipJarVersionAndPersonalAdGates() {
        context.getSharedPreferences("app_config", 0).edit()
                .putString("config", "{\"dueFreePayExpire\":" + (System.currentTimeMillis() + 60_000) + "}").commit();
        firstEnterCount(1);
        assertNull(InitFactory.initAdFactory(context, 33));     // free-pay period, not entered yet
        firstEnterCount(2);
        assertNotNull(InitFactory.initAdFactory(context, 33));

        StubAdFactory.jarVersion = "60";                          // zm jars below 66 are refused
        assertNull(InitFactory.initAdFactory(context, 1060));
        StubAdFactory.jarVersion = "66";
        assertNotNull(InitFactory.initAdFactory(context, 1060));

        // With the privacy setting off, the first-enter count decides the result: 830 refuses the
        // factory, and 819 returns one whose personalStatus is false.
        context.getSharedPreferences("app_info", 0).edit().putBoolean("privacy_setting_status", false).commit();
        firstEnterCount(830);
        assertNull(InitFactory.initAdFactory(context, 81));      // personal ads off from count 820 on
        firstEnterCount(819);
        StubAdFactory tanx = (StubAdFactory) InitFactory.initAdFactory(context, 81);
        assertFalse(tanx.personalStatus);
    }
}
