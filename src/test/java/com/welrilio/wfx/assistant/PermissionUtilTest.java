/*
 * Checks PermissionUtil's request, result and hint flows from a DialogsActivity whose buttons are
 * found by their label text. Tests trigger a request by clicking a label, read the shadow's last
 * permission request, and feed results back through onRequestPermissionsResult or
 * handlePermissionResult. They then inspect the toast, dialog, started intent and stored
 * preferences that follow. The static BasePermissionUtil.permissionCallback is expected to be
 * cleared after a final result and set again when a dialog asks once more.
 */
package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galtenor.kxqp.util.BasePermissionUtil;
import com.welrilio.wfx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * The denied code, kept short for the result arrays.
     */
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private DialogsActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Finds a view by its visible text anywhere under the activity's decor view and clicks it.
     */
    private void click(String label) {
        find(activity.getWindow().getDecorView(), label).performClick();
    }

    /**
     * Runs 200 ms of main looper time so a posted toast is shown before its text is read.
     */
    private String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storageDenialShowsExplanationAndLeftKeepsTheDenialTime() {
        // The storage entry requests with code 2, with WRITE_EXTERNAL_STORAGE first.
        click("存储权限");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Three denials answer the storage request. The result clears the static callback, toasts
        // the denied text and shows the storage explanation dialog. That dialog's left button
        // closes it and leaves a positive denial time under permission_storage.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{DENIED, DENIED, DENIED});
        assertEquals("未授权", toast());
        assertNull(BasePermissionUtil.permissionCallback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "WFX 需要存储权限来保存应用数据，请允许。"));
        find(dialog, "暂不开启").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpHelper.getLong(activity, "user_phone_info", "permission_storage", 0) > 0);
    }

    @Test
    public void rightButtonAsksAgainWhileRationaleMayShowElseOpensAppSettings() {
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // While the rationale may still show for storage, the right button of the combined dialog
        // asks again with the same code 2 and sets a new callback.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(both[0], true);
        PermissionUtil.handlePermissionResult(activity, both, new int[]{DENIED, DENIED}, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "WFX 需要存储和电话权限才能正常使用，请允许。"));
        find(dialog, "去设置").performClick();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertNotNull(BasePermissionUtil.permissionCallback);

        // With no rationale left, the right button of the phone-only dialog opens this package's
        // app details settings instead of asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(both[0], false);
        PermissionUtil.handlePermissionResult(activity, new String[]{both[1]}, new int[]{DENIED}, 3);
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "WFX 需要电话权限来识别设备，请允许。"));
        find(dialog, "去设置").performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedStorageNeedsNoRequestAndNoDialog() {
        // With storage already granted, the click makes no request and toasts the granted text. A
        // granted result to handlePermissionResult then shows no new dialog, since the latest
        // dialog is unchanged.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click("存储权限");
        assertNull(shadow.getLastRequestedPermission());
        assertEquals("已授权", toast());
        Dialog before = ShadowDialog.getLatestDialog();
        PermissionUtil.handlePermissionResult(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED}, 2);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedPhoneAndLocationAreReportedWithoutARequest() {
        // Phone and location follow the same granted path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click("电话权限");
        assertNull(shadow.getLastRequestedPermission());
        assertEquals("已授权", toast());

        // Both toasts have the same text, so resetting here makes a match prove that a second
        // toast was shown.
        ShadowToast.reset();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click("定位权限");
        assertNull(shadow.getLastRequestedPermission());
        assertEquals("已授权", toast());
    }

    @Test
    public void installedAppsPermissionOfTheRomIsAskedForAndAFastDenialProbesTheList() {
        // Before GET_INSTALLED_APPS is declared in the package manager, the click reports it as
        // granted at once.
        click("应用列表权限");
        assertEquals("已授权", toast());

        // Declaring the permission as dangerous, owned by package android, makes
        // requestInstalledAppsPermission show its dialog first.
        PermissionInfo info = new PermissionInfo();
        info.name = BasePermissionUtil.GET_INSTALLED_APPS;
        info.packageName = "android";
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        int[] denials = {0};
        // Backing out of the dialog with a down and up key pair calls onDenied.
        PermissionUtil.requestInstalledAppsPermission(activity, new com.galtenor.kxqp.util.callback.PermissionCallback() {
            @Override
            public void onDenied() {
                denials[0]++;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, denials[0]); // one back press is one denial
        click("应用列表权限");
        dialog = ShadowDialog.getLatestDialog();
        // The dialog's open button stores can_get_installed_apps as true and then requests exactly
        // that one permission.
        find(dialog, "去开启").performClick();
        assertTrue(SpHelper.getBoolean(activity, "app_info", "can_get_installed_apps", false));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{BasePermissionUtil.GET_INSTALLED_APPS}, request.requestedPermissions);
        // Only this app is visible, so the user is sent to the app's details.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void unknownSourcesDialogSavesDontRemindAndOpensTheSetting() {
        // The unknown-sources dialog carries a hint title and a checkbox. With the box ticked, the
        // open button starts the manage unknown app sources setting.
        click("未知来源安装");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog, "提示"));
        ((CheckBox) find(dialog, "不再提示")).setChecked(true);
        find(dialog, "去开启").performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
        // Afterwards checkInstallPermission returns false, with null callbacks, for both of the
        // packages given.
        assertFalse(PermissionUtil.checkInstallPermission(activity, "com.dts.freefireth", null, null));
        assertFalse(PermissionUtil.checkInstallPermission(activity, "other.game", null, null));
    }

    @Test
    public void hintViewsShowAndGo() {
        // Inflates the two-line hint from the permission_read_phone_open array and adds it as a
        // float view. It is attached only after the main looper idles, and removing it both
        // detaches it and sets it to GONE.
        View hint = PermissionUtil.inflateTwoLineView(activity, R.array.permission_read_phone_open);
        assertNotNull(find(hint, "允许电话权限"));
        PermissionUtil.addFloatView(activity, hint);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(hint.isAttachedToWindow());
        PermissionUtil.removeFloatView(hint);
        assertFalse(hint.isAttachedToWindow());
        assertEquals(View.GONE, hint.getVisibility());

        // The guide bubble opens as a popup window and is dismissed on its own within six seconds
        // of looper time.
        click("引导气泡");
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), "点击这里安装"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(popup.isShowing());
    }
}
