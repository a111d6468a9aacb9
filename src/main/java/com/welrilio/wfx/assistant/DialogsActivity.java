/*
 * Lays out a scrolling column of buttons, each opening one of the app's dialogs or permission
 * flows so it can be tried by hand. Results come back as toasts: report shows permission outcomes
 * and picked shows wheel picker choices. onRequestPermissionsResult completes the permission
 * requests by calling the callback that PermissionUtil keeps in a static field, then clearing it.
 * The picker buttons read their areas and jobs from an asset through readAreaJobs.
 */
package com.welrilio.wfx.assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.callback.PermissionCallback;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.assistant.CommonDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Permission flows, guide, paste, progress, toast and picker dialogs, one button each. */
public class DialogsActivity extends BaseActivity implements ActivityCallback {
    /**
     * Column that add appends each button to; it must exist before the first add.
     */
    private LinearLayout list;

    private final PermissionCallback report = new PermissionCallback() {
        @Override
        public void onGranted() {
            ToastUtil.show(DialogsActivity.this, "已授权");
        }

        @Override
        public void onDenied() {
            ToastUtil.show(DialogsActivity.this, "未授权");
        }
    };

    /**
     * Dismisses the dialog itself, because the click listeners only forward to it.
     */
    private final PickerCallback picked = new PickerCallback() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onConfirm(Dialog dialog, WheelView.WheelItem[] items) {
            dialog.dismiss();
            ToastUtil.show(DialogsActivity.this, Arrays.toString(items));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
        add("存储权限", v -> {
            if (PermissionUtil.requestStoragePermission(this, report)) {
                report.onGranted();
            }
        });
        add("电话权限", v -> {
            // A false return is taken as already granted, so the grant toast shows at once.
            if (!PermissionUtil.requestPhoneStatePermission(this, report)) {
                report.onGranted();
            }
        });
        add("定位权限", v -> {
            if (!PermissionUtil.requestCoarseLocationPermission(this, report)) {
                report.onGranted();
            }
        });
        // This request reports only through the callback.
        add("应用列表权限", v -> PermissionUtil.requestInstalledAppsPermission(this, report));
        add("权限说明对话框", v -> PermissionUtil.showRequestDialog(this,
                getString(R.string.permission_for_main_sd, getString(R.string.app_name)),
                report::onDenied, () -> PermissionUtil.requestStoragePermission(this, report)));
        add("未知来源安装", v -> {
            CommonDialog.DialogCallback done = () -> ToastUtil.show(this, "继续安装");
            // When the check returns false, the continue toast runs at once through the same
            // callback.
            if (!PermissionUtil.checkInstallPermission(this, "com.dts.freefireth", done, done)) {
                done.onCanceled();
            }
        });
        add("引导气泡", v -> PermissionUtil.showGuidePopup(this, v));
        add("两行悬浮提示", v -> {
            View hint = PermissionUtil.inflateTwoLineView(this, R.array.permission_sd_card_open);
            PermissionUtil.addFloatView(this, hint);
            // The float view is removed after 3000 ms.
            ThreadUtil.postDelayed(() -> PermissionUtil.removeFloatView(hint), 3000);
        });
        add("GIF 引导", v -> showGuide("guide"));
        add("压缩目录", v -> PasteDialogs.INSTANCE.showCompressDialog(this));
        add("删除目录", v -> PasteDialogs.INSTANCE.showDeleteDialog(this));
        add("执行命令", v -> PasteDialogs.INSTANCE.showCommandDialog(this));
        add("加载框", v -> {
            ProgressDialogUtil progress = ProgressDialogUtil.getInstance();
            progress.setContext(this);
            progress.showProgressDialog(R.string.progress_loading);
            // The loading dialog is closed after 2000 ms.
            ThreadUtil.postDelayed(progress::dismissProgressDialog, 2000);
        });
        // The millisecond remainder, 0 to 999, makes repeated toasts visibly differ.
        add("Toast", v -> ToastUtil.show(this, "Toast " + System.currentTimeMillis() % 1000));
        // Added with no listener, then given a DebouncedClickListener whose isRapid flag picks the
        // toast.
        Button debounced = add("防连点", null);
        debounced.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, boolean isRapid) {
                ToastUtil.show(DialogsActivity.this, isRapid ? "点击过快" : "已点击");
            }
        });
        add("职业选择", v -> {
            List<WheelView.WheelItem> jobs = new ArrayList<>();
            // The single wheel gets every area's jobs in one flat list, in the map's order.
            for (List<WheelView.WheelItem> area : readAreaJobs().values()) {
                jobs.addAll(area);
            }
            LazySignUtil.showSingleWheelDialog(this, jobs, picked);
        });
        add("行业/职业选择", v -> LazySignUtil.showLinkedWheelDialog(this, readAreaJobs(), picked));
        add("签名参数", v -> new AlertDialog.Builder(this).setMessage(LazySignUtil.getDefaultParam(this)).show());
    }

    /**
     * Returns the button so a caller can set its listener afterwards.
     */
    private Button add(String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        list.addView(button);
        return button;
    }

    /** The guide under assets/<dir>; without its GIFs it opens the overlay permission screen. */
    void showGuide(String dir) {
        Bundle args = new Bundle();
        args.putString("tx_message", "请在下一页打开“显示在其他应用上层”");
        args.putString("keyOfProp", "overlay_guide");
        args.putString("girParentPath", dir);
        args.putBoolean("is_asset", true);
        // Settings action that the guide opens for the overlay permission.
        args.putString("jumpAction", android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        ShowDialogFragment guide = new ShowDialogFragment();
        guide.setArguments(args);
        // The callback is set through a static method of ShowDialogFragment, not on this instance.
        ShowDialogFragment.setCallback(() -> ToastUtil.show(this, "已授权"));
        guide.show(getSupportFragmentManager(), "guide");
    }

    /** Areas to their jobs, from assets/area_job.json. */
    Map<WheelView.WheelItem, List<WheelView.WheelItem>> readAreaJobs() {
        Map<WheelView.WheelItem, List<WheelView.WheelItem>> map = new LinkedHashMap<>();
        try {
            JSONArray areas = new JSONArray(LazySignUtil.readAreaJobJson(this));
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.getJSONObject(i);
                JSONArray jobs = area.getJSONArray("jobs");
                List<WheelView.WheelItem> items = new ArrayList<>();
                for (int j = 0; j < jobs.length(); j++) {
                    // Job ids join the area and job index, so the third job of the first area is
                    // 0-2; areas use their index alone.
                    items.add(new WheelView.WheelItem(i + "-" + j, jobs.getString(j)));
                }
                map.put(new WheelView.WheelItem(String.valueOf(i), area.getString("name")), items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result array, as from a cancelled request,
        // counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (PermissionUtil.permissionCallback != null) {
                PermissionUtil.permissionCallback.onGranted();
                // Cleared after one use, so a later result cannot fire the same callback again.
                PermissionUtil.permissionCallback = null;
            }
        } else {
            if (PermissionUtil.permissionCallback != null) {
                PermissionUtil.permissionCallback.onDenied();
                PermissionUtil.permissionCallback = null;
            }
            // Denials are also handed to PermissionUtil for its own follow-up.
            PermissionUtil.handlePermissionResult(this, permissions, grantResults, requestCode);
        }
    }
}
