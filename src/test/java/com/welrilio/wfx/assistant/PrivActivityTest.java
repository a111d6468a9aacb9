/*
 * Runs PrivActivity's app grid in Robolectric against phone apps faked in the shadow package
 * manager and added through the AppRecordStore engine. setUp hands the application to
 * StartupHelper, nulls the AppRepository singleton by reflection and clears the static delete
 * flag, since both outlive a single test. Helpers install an app with a real APK file, a launcher
 * filter and an optional share filter; they also open the screen and build grid cells from its
 * ShortcutGridAdapter, whose last cell is the add entry. Tests follow the empty state, the
 * launcher alias's enabled state, launching, sharing, delete mode, receiver release and APK
 * restore once permissions are granted.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilio.wfx.R;
import com.welrilio.wfx.app.LauncherAliasActivity;
import com.welrilio.wfx.core.AppRecordStore;
import com.welrilio.wfx.shortcut.ShortcutGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivActivityTest {
    /**
     * Package of the main fake app, installed with the label Chat.
     */
    static final String PKG = "com.example.chat";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartupHelper.setApplication(app);
        resetRepository();
        // A static flag, so a test left in delete mode would leak into the next one.
        PrivActivity.deleteState = false;
    }

    /** The repository is a process singleton; each test has a new app and files. */
    static void resetRepository() throws Exception {
        // Nulling the private static instance field lets the repository be created again for this
        // test's application.
        java.lang.reflect.Field f = AppRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void installPhoneApp(Application app, String pkg) throws Exception {
        installPhoneApp(app, pkg, true);
    }

    /** A phone app with a launcher screen and (if share) a share target, its APK at a real path. */
    static void installPhoneApp(Application app, String pkg, boolean share) throws Exception {
        // A real file in the cache dir gives sourceDir a path that exists, for code that reads or
        // copies the APK.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(("apk of " + pkg).getBytes());
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The Main activity gets a MAIN and LAUNCHER filter so launch lookups find it; the SEND
        // filter for any data type is added only when share is true.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        if (!share) {
            return;
        }
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, send);
    }

    /**
     * Advances the main looper 50 ms so that posted work and broadcasts are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Installs the app with a share target and adds it through AppRecordStore, failing the test if
     * the add is refused.
     */
    static void addPrivate(Application app, String pkg) throws Exception {
        installPhoneApp(app, pkg);
        AppRecordStore store = AppRecordStore.getInstance();
        store.init(app);
        assertTrue(store.addApp(pkg));
    }

    ActivityController<PrivActivity> open() {
        ActivityController<PrivActivity> c = Robolectric.buildActivity(PrivActivity.class).setup();
        idle();
        return c;
    }

    /**
     * The grid's adapter. Its count includes the add cell, so one app gives a count of two.
     */
    static ShortcutGridAdapter adapter(PrivActivity a) {
        return (ShortcutGridAdapter) ((GridView) a.findViewById(R.id.priv_gv_useapp)).getAdapter();
    }

    /**
     * Builds a fresh view for the position from the adapter instead of reading a laid-out child.
     */
    static View cell(PrivActivity a, int pos) {
        GridView grid = a.findViewById(R.id.priv_gv_useapp);
        return adapter(a).getView(pos, null, grid);
    }

    /**
     * Enabled state of the LauncherAliasActivity component, the screen that receives shares.
     */
    int aliasState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LauncherAliasActivity.class));
    }

    @Test
    public void emptySpaceShowsEmptyStateThenListsAppAddedThroughEngine() throws Exception {
        // With no apps, the empty state shows, the tab is hidden, the count is 1 for the add cell
        // alone, and the alias is disabled.
        PrivActivity a = open().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.priv_no_apps).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.priv_apps_tab).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.priv_illustration)).getDrawable());
        assertEquals(1, adapter(a).getCount());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState());

        // Adding through the engine while the screen is open updates the grid once the looper
        // idles, with the app cell first and the add cell last.
        addPrivate(app, PKG);
        idle();
        assertEquals(2, adapter(a).getCount());
        assertEquals(View.GONE, a.findViewById(R.id.priv_no_apps).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.priv_apps_tab).getVisibility());
        assertEquals("Chat", ((TextView) cell(a, 0).findViewById(R.id.app_name)).getText().toString());
        assertEquals(a.getString(R.string.priv_add), ((TextView) cell(a, 1).findViewById(R.id.app_name)).getText().toString());
        // the receiver path takes the engine's share-target answer
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState());
    }

    @Test
    public void mainScreenOpensSpaceWithEngineAppsAndAliasOn() throws Exception {
        // The entry is found in MainActivity by its priv_title text, and the intent it starts is
        // used to build the space screen.
        addPrivate(app, PKG);
        com.galtenor.kxqp.ui.MainActivity m = Robolectric.buildActivity(com.galtenor.kxqp.ui.MainActivity.class).setup().get();
        java.util.ArrayList<View> entry = new java.util.ArrayList<>();
        m.getWindow().getDecorView().findViewsWithText(entry, m.getString(R.string.priv_title), View.FIND_VIEWS_WITH_TEXT);
        entry.get(0).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        PrivActivity a = Robolectric.buildActivity(PrivActivity.class, intent).setup().get();
        idle();
        assertEquals(2, adapter(a).getCount());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState());
    }

    @Test
    public void addButtonOpensAddScreenAndCloseFinishes() {
        // The empty state's add button starts AddAppActivity, and the close button finishes the
        // screen.
        PrivActivity a = open().get();
        a.findViewById(R.id.priv_bt_no_apps_add).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAppActivity.class.getName(), next.getComponent().getClassName());
        a.findViewById(R.id.priv_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapStartsAppThroughEngineUnlessLocked() throws Exception {
        // An unlocked tap launches the app through the application context, so it is the
        // application's shadow that records the start.
        addPrivate(app, PKG);
        PrivActivity a = open().get();
        cell(a, 0).findViewById(R.id.base_relativeLayout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, started.getComponent().getPackageName());

        // lock_app_package holds a comma-separated list. After reInit rereads it, the tap instead
        // starts a show_lock_app intent from the activity, naming the package.
        app.getSharedPreferences("lock_app", Context.MODE_PRIVATE).edit().putString("lock_app_package", "x.y," + PKG).commit();
        adapter(a).reInit(a);
        cell(a, 0).findViewById(R.id.base_relativeLayout).performClick();
        Intent lock = shadowOf(a).getNextStartedActivity();
        assertEquals("show_lock_app", lock.getAction());
        assertEquals(PKG, lock.getStringExtra("packageName"));
    }

    @Test
    public void sharedTextGoesToTappedAppThatHandlesItElseAppLaunches() throws Exception {
        // The maps app has no share target. A SEND intent given to LauncherAliasActivity makes it
        // start PrivActivity, and that started intent carries the share into the space.
        addPrivate(app, PKG);
        String maps = "com.example.maps";
        installPhoneApp(app, maps, false);
        assertTrue(AppRecordStore.getInstance().addApp(maps));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "milk, bread");
        LauncherAliasActivity alias = Robolectric.buildActivity(LauncherAliasActivity.class, send).setup().get();
        PrivActivity a = Robolectric.buildActivity(PrivActivity.class, shadowOf(alias).getNextStartedActivity()).setup().get();
        idle();
        cell(a, 0).findViewById(R.id.base_relativeLayout).performClick();
        // Tapping the app that has a SEND filter forwards the text to that package as a SEND
        // intent.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(PKG, shared.getPackage());
        assertEquals("milk, bread", shared.getStringExtra(Intent.EXTRA_TEXT));

        // an app without a share target, or the space opened without a share: the app's launch
        cell(a, 1).findViewById(R.id.base_relativeLayout).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(maps, launch.getComponent().getPackageName());
        cell(open().get(), 0).findViewById(R.id.base_relativeLayout).performClick();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteModeSwitchesAndRemovesApp() throws Exception {
        // Two apps plus the add cell give three cells.
        addPrivate(app, PKG);
        addPrivate(app, "com.example.maps");
        PrivActivity a = open().get();
        ShortcutGridAdapter adapter = adapter(a);
        assertEquals(3, adapter.getCount());

        // A long click on a cell turns on delete mode in both the static flag and the adapter.
        cell(a, 0).findViewById(R.id.base_relativeLayout).performLongClick();
        assertTrue(PrivActivity.deleteState);
        assertTrue(adapter.isDeleState);
        // Back leaves delete mode through the adapter's broadcast, without closing the screen
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(PrivActivity.deleteState);
        assertFalse(adapter.isDeleState);
        assertFalse(a.isFinishing());

        // a touch on the grid leaves it too
        cell(a, 0).findViewById(R.id.base_relativeLayout).performLongClick();
        View grid = a.findViewById(R.id.priv_gv_useapp);
        // A down event at 1,1 passed straight to the grid's touch listener.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        shadowOf(grid).getOnTouchListener().onTouch(grid, down);
        idle();
        assertFalse(adapter.isDeleState);

        // in delete mode a tap removes the app from the engine and the grid
        cell(a, 0).findViewById(R.id.base_relativeLayout).performLongClick();
        // A tap in delete mode removes the app. The grid drops to two cells, getAppList(1) then
        // holds one app, and an init.finish broadcast with action deleteUseAPP is sent.
        cell(a, 0).findViewById(R.id.base_relativeLayout).performClick();
        idle();
        assertEquals(2, adapter.getCount());
        assertEquals(1, com.galtenor.kxqp.ui.InitialData.getInstance(app).getAppList(1).size());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.galtenor.kxqp.action.init.finish".equals(i.getAction()) && "deleteUseAPP".equals(i.getStringExtra("action"))));
        // removing the last app shows the empty state and ends delete mode
        cell(a, 0).findViewById(R.id.base_relativeLayout).performClick();
        idle();
        assertEquals(1, adapter.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.priv_no_apps).getVisibility());
        assertFalse(PrivActivity.deleteState);
    }

    @Test
    public void newIntentAndDestroyReleaseTheGridReceivers() {
        // newIntent replaces the grid adapter. After destroy, neither the old adapter's receiver
        // nor the new one's is still registered.
        ActivityController<PrivActivity> c = open();
        ShortcutGridAdapter old = adapter(c.get());
        c.newIntent(new Intent(app, PrivActivity.class));
        idle();
        ShortcutGridAdapter now = adapter(c.get());
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == old.receiver || w.broadcastReceiver == now.receiver));
    }

    @Test
    public void missingApkCopyIsRestoredAfterPermissionCheck() throws Exception {
        addPrivate(app, PKG);
        // The copy at PrivSpaceHelper's APK path is deleted. Without storage and phone
        // permissions, opening the screen leaves it missing.
        File copy = new File(PrivSpaceHelper.getApkPath(app, PKG));
        assertTrue(copy.delete());
        open();
        assertFalse("no permission, no restore", copy.exists());

        // With the permissions granted, opening shows a progress dialog while the copy is
        // restored. The loop waits up to 100 rounds of 20 ms plus a looper idle for that dialog to
        // close.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE");
        open();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        for (int i = 0; i < 100 && ProgressDialogUtil.getInstance().isProgressDialogShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(copy.exists());
        assertFalse(ProgressDialogUtil.getInstance().isProgressDialogShowing());
    }

    @Test
    public void interruptedPermissionRequestWithEmptyResultsCountsAsDenied() {
        // Empty permission and result arrays, as when a request is interrupted, still reach the
        // static callback as a denial and then clear it.
        PrivActivity a = open().get();
        boolean[] denied = {false};
        PermissionUtil.permissionCallback = new com.galtenor.kxqp.util.callback.PermissionCallback() {
            @Override
            public void onDenied() {
                denied[0] = true;
            }
        };
        a.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertTrue(denied[0]);
        assertEquals(null, PermissionUtil.permissionCallback);
    }
}
