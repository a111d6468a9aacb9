/*
 * Builds a Robolectric Activity, registers an app through AssistantInfoManager and feeds a
 * ShortcutGridAdapter GaltenorAppInfo items made by app(). The tests check filtering, view types
 * and the add cell's launch of AddAppActivity. They also check parsing of the never-remind
 * preference and that reInit and onDestroy register and release the adapter's receiver.
 */
package com.welrilio.wfx.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.manager.AssistantInfoManager;
import com.welrilio.wfx.assistant.AddAppActivity;
import com.welrilio.wfx.assistant.StartupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShortcutGridAdapterTest {
    /**
     * The same pkg string fills three of the constructor's arguments, and appType is set on the
     * object after construction.
     */
    static GaltenorAppInfo app(Activity a, String pkg, String type, int appType) {
        GaltenorAppInfo info = new GaltenorAppInfo(a, pkg, pkg, null, "", "", "0", type, pkg, 0);
        info.appType = appType;
        return info;
    }

    @Test
    public void showsEngineKnownAppsOnceThenTheAddCell() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        StartupHelper.setApplication(a.getApplication());
        // The AppRepository singleton is cleared through reflection before installApp, so apps
        // registered by an earlier test in the same JVM cannot change which packages count as
        // known.
        java.lang.reflect.Field f = com.welrilio.wfx.assistant.AppRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Only "known" is registered. Of the five items below, the repeated known/"1" and
        // "stranger" are dropped, which leaves known/"1", known/"5" and local, and the add cell
        // brings the count to 4.
        AssistantInfoManager.getInstance().installApp(a, app(a, "known", "1", 0), 0);

        ShortcutGridAdapter adapter = new ShortcutGridAdapter(a);
        adapter.needRecomm = false;
        adapter.needAddPlus = true;
        adapter.addList(Arrays.asList(app(a, "known", "1", 0), app(a, "known", "1", 0), app(a, "known", "5", 0),
                app(a, "stranger", "1", 0), app(a, "local", "1", -1)));

        // unknown packages are dropped unless appType is -1; same package and type only once
        assertEquals(Arrays.asList("known", "known", "local"), adapter.getAppPackageNameList());
        assertEquals(4, adapter.getCount());
        // Position 2 is the last app, with view type 0. Position 3 is the add cell, with view type
        // 4 and no item.
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(4, adapter.getItemViewType(3));
        assertNull(adapter.getItem(3));

        GridView grid = new GridView(a);
        assertNotNull(adapter.getView(0, null, grid));
        android.view.View add = adapter.getView(3, null, grid);
        add.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.getString(R.string.priv_add), ((android.widget.TextView) add.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void privateCellNeverRemindFlagsAndReceiverRelease() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Entries are separated by ";" and fields by ",". "com.ab" is listed first, so a prefix
        // match on "com.a" would pick the wrong entry.
        a.getSharedPreferences("shortcutinfo", 0).edit().putString("pref_key_shortcut_games_never_remind", "com.ab,1,1;com.a,0,1").commit();
        ShortcutGridAdapter adapter = new ShortcutGridAdapter(a);
        assertEquals(2, adapter.getNeverRemindSetting("com.a"));   // not the "com.ab" entry
        adapter.needAddPriv = true;
        assertNotNull(adapter.getView(0, null, new GridView(a)));

        // Only registrations of this adapter's own receiver are counted, so receivers from other
        // code do not affect the 1 and 0 checked below.
        java.util.function.LongSupplier registered = () -> shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == adapter.receiver).count();
        adapter.reInit(a);
        assertEquals(1, registered.getAsLong());
        adapter.onDestroy();
        assertEquals(0, registered.getAsLong());
    }
}
