/*
 * Bridges this app and a separately installed assistant package. Most entry points first confirm
 * the package is installed, then talk to it through provider calls on a content URI built from its
 * package name, or by launching its permission-request activity. In the main flow,
 * checkAndShowAssistantDialog pre-starts the assistant and, after 500 ms, asks the provider which
 * permissions are missing. Missing ones are requested; otherwise checkAssistantStatusFull reads
 * the association info and either shows the association dialog or fires the listener, which leads
 * on to the data-migration and progress dialogs. Static fields carry state across calls: the
 * current association dialog, the last checkbox state and a one-shot flag for the storage-bytes
 * request.
 */
package com.welrilio.wfx.assistant;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.PermissionHelper;
import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.assistant.CommonDialog;
import com.welrilio.wfx.core.PlatformState;
import com.welrilio.wfx.app.manager.AssistantInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssistantHelper {
    /**
     * Last state of the association dialog's checkbox, written only by its checked listener.
     */
    private static boolean remindChecked;
    /**
     * The association dialog last created, so a later call to showDialogForAssociationStart can
     * dismiss it instead of stacking a second one.
     */
    private static Dialog associationDialog;
    /**
     * Set by the first successful status check before it queues the storage-bytes request, so that
     * request is queued only once while the class stays loaded.
     */
    private static boolean storageBytesFetched;

    /**
     * Runs the permission check on a background thread and always returns null at once; results
     * come only through side effects. pkgs is a ';'-separated list of permission names, and the
     * provider answers with a Bundle of booleans keyed by those names. If any permission is
     * missing, the assistant's request activity is started and the listener is not called on that
     * path. Otherwise, including a null Bundle or any thrown error, the check falls through to
     * checkAssistantStatus.
     */
    public static Bundle checkAssistantPermissionAsync(final Context context, final String pkgs, final OnDismissListener listener) {
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                boolean installed = AbiManager.checkAssistantPkgInstalled(context);
                Log.d("AssistantHelper", "checkAssistantPermission: installed = " + installed);
                // When the assistant is not installed nothing else runs, and the listener is never
                // notified.
                if (!installed) {
                    return;
                }

                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://" + AbiManager.getAssistantPkgName(context) + ":com.galtenor.kxqp.provider.ConnectProvider");
                    // The provider method receives the whole ';'-separated list as its single arg
                    // string.
                    Bundle permissions = contentResolver.call(uri, "check_permissions", pkgs, null);
                    Log.d("AssistantHelper", "checkAssistantPermission: bundle = " + permissions);
                    if (permissions != null) {
                        String noPermissionPkgs = getNoPermissionPkgs(context, pkgs, permissions);
                        Log.d("AssistantHelper", "checkAssistantPermission: stringBuilder = " + noPermissionPkgs + ", " + (noPermissionPkgs != null ? noPermissionPkgs.toString() : null) + ", " + listener);
                        // The string is never null here, because getNoPermissionPkgs returns
                        // either "" or a built string. An empty result means every listed
                        // permission was reported as granted.
                        if (!TextUtils.isEmpty(noPermissionPkgs.toString())) {
                            requestPermissions(context, noPermissionPkgs);
                        } else {
                            checkAssistantStatus(context, listener);
                        }
                    } else {
                        checkAssistantStatus(context, listener);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("AssistantHelper", "checkAssistantPermission: exception = " + e.getMessage());
                    checkAssistantStatus(context, listener);
                }
            }
        });
        return null;
    }

    /**
     * Shorthand for a first attempt with flags 0 that may show the association dialog.
     */
    public static boolean checkAssistantStatus(Context context, OnDismissListener listener) {
        return checkAssistantStatusWithFlags(context, 0, listener);
    }

    public static boolean checkAssistantStatusWithFlags(Context context, int flags, OnDismissListener listener) {
        return checkAssistantStatusFull(context, flags, true, listener);
    }

    /**
     * Returns true only when the platform is loaded, the assistant is installed and the info
     * Bundle names an assistant package with a positive uid. A null Bundle ends the check at once,
     * without the retry. Otherwise a failed attempt with flags 0 retries once with flags 1. The
     * dialog is posted to the UI thread only when needShowDialog is set, and the listener is
     * posted only on success. Example: with flags 0 assistant.uid is 0, so the call recurses with
     * 1; if that also fails, the dialog is posted and false is returned.
     */
    public static boolean checkAssistantStatusFull(Context context, int flags, boolean needShowDialog, OnDismissListener listener) {
        boolean ptLoaded = PlatformState.isPtLoaded();
        Log.d("AssistantHelper", "checkAssistantStatus: ptLoaded = " + ptLoaded);
        if (!ptLoaded) {
            return false;
        }

        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        if (!installed) {
            return false;
        }

        Log.d("AssistantHelper", Thread.currentThread().getName() + " checkAssistantStatus: start assistantInfo = " + ", flags = " + flags);
        // Also reached on the UI thread from the migration flow, so in that case this lookup runs
        // there.
        Bundle assistantInfo = AssistantInfoManager.getInstance().getAssistantInfo(flags);
        Log.d("AssistantHelper", Thread.currentThread().getName() + " checkAssistantStatus: end assistantInfo = " + assistantInfo + ", flags = " + flags);
        if (needShowDialog && assistantInfo == null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogForAssociationStart(context, listener);
                }
            });
            return false;
        }
        if (assistantInfo == null) {
            return false;
        }

        String version = assistantInfo.getString("version");
        String masterPkg = assistantInfo.getString("master.pkg");
        String masterSopName = assistantInfo.getString("master.abi");
        // getInt yields 0 for an absent key, which the check below treats as not associated.
        int masterUid = assistantInfo.getInt("master.uid");
        String assistantPkg = assistantInfo.getString("assistant.pkg");
        String assistantSopName = assistantInfo.getString("assistant.abi");
        int assistantUid = assistantInfo.getInt("assistant.uid");

        Log.d("AssistantHelper", "checkAssistantStatus: " + assistantInfo + "\n\t" + version + "\n\t" + masterPkg + "\n\t" + masterSopName + "\n\t" + masterUid + "\n\t" + assistantPkg + "\n\t" + assistantSopName + "\n\t" + assistantUid);

        // Association counts as established only with a non-empty assistant package and a uid
        // above 0; the other fields are only logged.
        if (!TextUtils.isEmpty(assistantPkg) && assistantUid > 0) {
            if (needShowDialog && listener != null) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDismiss();
                    }
                });
            }

            Log.d("AssistantHelper", "checkAssistantStatus: hasGetAssistantStorageBytes = " + storageBytesFetched);
            // The flag is set before the request is queued, so a request that fails is not
            // repeated.
            if (!storageBytesFetched) {
                storageBytesFetched = true;
                ThreadUtil.runOnBackground(() -> requestStorageBytes(context));
            }
            return true;
        }

        Log.d("AssistantHelper", "checkAssistantStatus: showDialogForAssociationStart");
        // Only the first attempt retries; the nested call passes flags 1, so recursion stops after
        // one level.
        if (flags == 0) {
            return checkAssistantStatusFull(context, 1, needShowDialog, listener);
        }
        if (needShowDialog) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogForAssociationStart(context, listener);
                }
            });
        }
        return false;
    }

    private static void requestStorageBytes(Context context) {
        getStorageBytesFromAssistantPkg(context);
    }

    /**
     * Splits pkgs on ';', skips empty entries and keeps each name whose Bundle value is false or
     * absent (getBoolean defaults to false), each followed by ';'. Example: pkgs "A;B;" with
     * {A=true} gives "B;". Returns "" when the assistant is not installed or every name is
     * granted. pkgs must not be null, or split throws.
     */
    public static String getNoPermissionPkgs(Context context, String pkgs, Bundle permissions) {
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        Log.d("AssistantHelper", "getNoPermssionStatus: installed = " + installed);
        if (!installed) {
            return "";
        }

        String[] split = pkgs.split(";");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            Log.d("AssistantHelper", "getNoPermssionStatus: " + split[i]);
            if (!TextUtils.isEmpty(split[i])) {
                boolean permissionStatus = permissions.getBoolean(split[i]);
                Log.d("AssistantHelper", "getNoPermssionStatus: permissionStatus " + permissionStatus + ", " + split[i]);
                // 只请求之前没有给过的权限申请
                if (!permissionStatus) {
                    stringBuilder.append(split[i]).append(";");
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Starts the assistant's permission activity with only the preStart extra. It is called just
     * before the delayed permission check in checkAndShowAssistantDialog, and launch failures are
     * printed and ignored.
     */
    public static void preStartBit32Apk(Context context) {
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        Log.d("AssistantHelper", "preStartBit32Apk: installed = " + installed);
        if (!installed) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AbiManager.getAssistantPkgName(context), "com.galtenor.kxqp.ui.PermissionRequestActivity"));
            intent.putExtra("preStart", true);
            // NEW_TASK is required to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike preStartBit32Apk, a failing startActivity here is not caught. Inside
     * checkAssistantPermissionAsync the error reaches that method's catch block, which falls back
     * to checkAssistantStatus.
     */
    public static void requestPermissions(Context context, String permissions) {
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        Log.d("AssistantHelper", "requestPermissions: installed = " + installed);
        if (!installed) {
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AbiManager.getAssistantPkgName(context), "com.galtenor.kxqp.ui.PermissionRequestActivity"));
        intent.putExtra("request_permissions", permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Passing null skips the Chrome check, so the result is only the storage permission.
     */
    public static String getMissingPermissions(Context context) {
        return getRequiredPermissions(context, null);
    }

    /**
     * Builds a ';'-separated permission list in the format getNoPermissionPkgs splits.
     * GET_ACCOUNTS is added only when pkgs mentions Chrome's package and both the device and this
     * app's targetSdkVersion are at least Android P. Example: on API 28 with target 28 and pkgs
     * containing com.android.chrome, the result is WRITE_EXTERNAL_STORAGE;GET_ACCOUNTS.
     */
    public static String getRequiredPermissions(Context context, String pkgs) {
        StringBuilder sb = new StringBuilder();
        //默认需要的
        sb.append(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!TextUtils.isEmpty(pkgs)) {
            //Android P 及以上且目标为 P 及以上时，Chrome 追加账户权限
            if (pkgs.contains("com.android.chrome")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
                sb.append(";").append(Manifest.permission.GET_ACCOUNTS);
            }
        }
        return sb.toString();
    }

    /**
     * Launches the assistant with needKill set, then ends every process of this app whose name
     * starts with its package name, finishing the Activity first. It is called only after a
     * settings screen was opened from the association dialog.
     */
    private static void killAppProcesses(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AbiManager.getAssistantPkgName(context));
        if (launchIntent != null) {
            launchIntent.putExtra("needKill", true);
            context.startActivity(launchIntent);
        }

        int processId = android.os.Process.myPid();
        Log.d("AssistantHelper", "killProcess " + processId);
        List<Integer> pidList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The prefix match also covers this app's named sub-processes, whose names have the form
        // package:suffix.
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.startsWith(context.getPackageName())) {
                Log.d("AssistantHelper", "checkNeedKillMySelf: " + appProcess.processName);
                pidList.add(appProcess.pid);
            }
        }
        if (pidList.size() > 0 && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
                Log.d("AssistantHelper", "finish " + context);
            }
        }
        //先杀死其他进程，最后杀死当前进程
        for (Integer pidI : pidList) {
            Log.d("AssistantHelper", "checkNeedKillMySelf: pidI = " + pidI);
            // The own pid is skipped here and killed after the loop, so every other process is
            // signalled before this one dies.
            if (pidI != processId) {
                android.os.Process.killProcess(pidI);
            }
        }
        android.os.Process.killProcess(processId);
    }

    /**
     * Works as a toggle on the shared associationDialog: if one is showing, it is dismissed and
     * true is returned without building a new one. Otherwise the hint comes from the device
     * registry's entry for key 4 when present, else from a generic entry with no class name. A
     * missing class name makes the right button read "got it" and sends its tap straight to
     * general settings. Returns true only when a dialog was dismissed or actually shown.
     */
    public static boolean showDialogForAssociationStart(Context context, OnDismissListener listener) {
        Log.d("AssistantHelper", "showDialogForAssociationStart: context = " + context);
        final String phoneInfo = PhoneInfoProvider.getPhoneInfo(context);
        DeviceAppRegistry phone = DeviceAppRegistry.getRegistryForModel(phoneInfo);
        Log.d("AssistantHelper", "showDialogForAssociationStart: phone = " + phone + ", " + phoneInfo);
        SystemAppInfo appInfo;
        if (phone != null && phone.getAppInfo(4) != null) {
            appInfo = phone.getAppInfo(4);
        } else {
            // The empty class name in this fallback selects the settings-screen path in the
            // right-button handler.
            appInfo = new SystemAppInfo("", "", "other_assistance_prop", "");
        }
        Log.d("AssistantHelper", "showDialogForAssociationStart: appInfo = " + appInfo + ", " + (appInfo != null ? appInfo.getClassName() : null));
        boolean canceledOnTouchOutside = appInfo == null || TextUtils.isEmpty(appInfo.getClassName());
        String hint = appInfo.getHint(context);
        Log.d("AssistantHelper", "showDialogForAssociationStart: hint = " + hint);
        // The hint is a format string that receives the app name as its only argument.
        String content = String.format(hint, context.getResources().getString(R.string.assistant_link_app_name));
        if (associationDialog != null && associationDialog.isShowing()) {
            try {
                associationDialog.dismiss();
                associationDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        final SystemAppInfo info = appInfo;
        String leftText = ResourceUtil.getString(context, R.string.assistant_got_it);
        // The last listener records the checkbox state in remindChecked.
        associationDialog = DialogUtil.createDialog(context, true, content, canceledOnTouchOutside, leftText, ResourceUtil.getString(
                context, !canceledOnTouchOutside ? R.string.assistant_go_settings : R.string.assistant_got_it
        ), new CommonDialog.DialogListener() {
            @Override
            public void onClickLeft(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickRight(Dialog dialog) {
                // Tries the device-specific component first and falls back to the system settings
                // action. Only when some activity actually started does it go on to kill this
                // app's processes.
                dialog.dismiss();
                boolean resultStart = false;
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(info.getClassName())) {
                    try {
                        intent.setComponent(new ComponentName(info.getPackageName(), info.getClassName()));
                        context.startActivity(intent);
                        resultStart = true;
                    } catch (Exception e) {
                        Log.e("AssistantHelper", "onClickRight: " + e);
                        try {
                            intent = new Intent("android.settings.SETTINGS");
                            context.startActivity(intent);
                            resultStart = true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    try {
                        intent = new Intent("android.settings.SETTINGS");
                        context.startActivity(intent);
                        resultStart = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (resultStart) {
                    killAppProcesses(context);
                }
            }
        }, true,
                new CommonDialog.CheckedListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        Log.d("AssistantHelper", "onCheckedChanged: " + isChecked);
                        remindChecked = isChecked;
                    }
                });

        // Shown only on an Activity that is not finishing. The call below overrides the
        // canceledOnTouchOutside value passed to the builder, so outside touches never cancel the
        // dialog.
        if (associationDialog != null && !associationDialog.isShowing() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            associationDialog.setCanceledOnTouchOutside(false);
            associationDialog.show();
            return true;
        }

        return false;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
    
    /**
     * Three-valued result: null when the assistant is missing, when the provider returns no Bundle
     * or when the call throws. Otherwise it returns the Bundle flag, which is false if the key is
     * absent. Callers must check for null before unboxing.
     */
    public static Boolean checkCanRequestPackageInstalls(Context context) {
        Log.d("AssistantHelper", "checkCanRequestPackageInstalls: ");
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        if (!installed) {
            return null;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AbiManager.getAssistantPkgName(context) + ":com.galtenor.kxqp.provider.ConnectProvider");
            Bundle bundle = contentResolver.call(uri, "check_can_request_package_installs", null, null);
            if (bundle != null) {
                return bundle.getBoolean("can_request_package_installs");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("AssistantHelper", "checkCanRequestPackageInstalls: " + e.getMessage());
        }
        return null;
    }

    /**
     * Provider call whose returned Bundle is ignored; errors are only logged.
     * checkAssistantStatusFull reaches it at most once, on a background thread.
     */
    public static void getStorageBytesFromAssistantPkg(Context context) {
        Log.d("AssistantHelper", "getStorageBytesFromAssistantPkg: start");
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        if (!installed) {
            return;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AbiManager.getAssistantPkgName(context) + ":com.galtenor.kxqp.provider.ConnectProvider");
            contentResolver.call(uri, "storage_bytes", null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("AssistantHelper", "getStorageBytesFromAssistantPkg: " + e.getMessage());
        }
        Log.d("AssistantHelper", "getStorageBytesFromAssistantPkg: end");
    }

    /**
     * Returns the provider's all_pkgs string, or null when the assistant is missing, no Bundle
     * comes back, the key is absent or the call throws.
     */
    public static String getAppAssistantPkgs(Context context) {
        Log.d("AssistantHelper", "getAppAssistantPkgs: start");
        boolean installed = AbiManager.checkAssistantPkgInstalled(context);
        if (!installed) {
            return null;
        }

        String result = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AbiManager.getAssistantPkgName(context) + ":com.galtenor.kxqp.provider.ConnectProvider");
            Bundle bundle = contentResolver.call(uri, "get_all_pkgs", null, null);
            if (bundle != null) {
                result = bundle.getString("all_pkgs");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("AssistantHelper", "getAppAssistantPkgs: " + e.getMessage());
        }
        Log.d("AssistantHelper", "getAppAssistantPkgs: end");
        return result;
    }
    
    /**
     * The flow continues to checkAndShowAssistantDialog either when the call reports storage
     * permission already held or when the callback reports a grant. A denial only logs.
     */
    public static void handleDataMigration(Context context, GaltenorAppInfo info) {
        Log.d("AssistantHelper", "handleDataMigration: ");
        boolean permissionStatus = PermissionUtil.requestStoragePermission(context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.d("AssistantHelper", "onPermissionGranted: ");
                checkAndShowAssistantDialog(context, info);
            }

            @Override
            public void onPermissionDenied() {
                Log.d("AssistantHelper", "onPermissionDenied: ");
            }
        });

        if (permissionStatus) {
            checkAndShowAssistantDialog(context, info);
        }
    }

    /**
     * Entry point for the migration flow. The assistant must be installed, and an outdated one
     * gets the install dialog instead. Otherwise it pre-starts the assistant, waits 500 ms and
     * runs the permission check. Its listener queries the app's data off the UI thread, rechecks
     * association on the UI thread and offers a migration dialog, whose confirm button runs
     * migrateData in the background behind a progress dialog.
     */
    public static void checkAndShowAssistantDialog(final Context context, final GaltenorAppInfo info) {
        boolean installedApk = AbiManager.checkAssistantPkgInstalled(context);
        Log.d("AssistantHelper", "checkAssistantPermission: " + installedApk);
        if (!installedApk) {
            return;
        }

        boolean needUpgrade = AbiManager.checkUpdateAssistantPkg(context);
        if (needUpgrade) {
            AbiManager.showDialogForInstallAssistantPkg(context, true, info);
            return;
        }

        preStartBit32Apk(context);
        // The delay orders the provider query after the pre-start launch has been issued.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                AssistantHelper.checkAssistantPermissionAsync(context, AssistantHelper.getMissingPermissions(context), new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        LogUtil.d("AssistantHelper", "checkAssistantPermission onDismiss: ");
                        ThreadUtil.runOnBackground(new Runnable() {

                            @Override
                            public void run() {
                                // A null map means there is no data to migrate, and the flow ends
                                // with a toast.
                                Map map = AppDataMigrator.queryAppData(context, info);
                                Log.d("AssistantHelper", "checkAssistantPermission: map = " + map);
                                if (map == null) {
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.migrate_no_data));
                                    return;
                                }

                                // A one-element array lets the nested runnables share and set the
                                // progress dialog reference, which a plain captured local cannot
                                // allow.
                                final ProgressDialogUtil[] progressDialogs = new ProgressDialogUtil[1];
                                ThreadUtil.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The listener is null, so success only returns true here;
                                        // on failure the association dialog may be posted instead.
                                        boolean assistantStatus = checkAssistantStatus(context, null);
                                        Log.d("AssistantHelper", "checkAssistantPermission: assistantStatus = " + assistantStatus);
                                        if (!assistantStatus) {
                                            return;
                                        }
                                        Dialog dialog = new CommonDialog.DialogBuilder().setTitle(context.getResources().getString(R.string.migrate_title)).setRightText(context.getResources().getString(R.string.assistant_ok)).setMessage(context.getResources().getString(R.string.migrate_content)).setListener(new CommonDialog.DialogListener() {

                                            @Override
                                            public void onClickLeft(Dialog dialog) {
                                                Log.d("AssistantHelper", "checkAssistantPermission onClickLeft: ");
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onClickRight(Dialog dialog) {
                                                Log.d("AssistantHelper", "checkAssistantPermission onClickRight: ");
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                ThreadUtil.runOnBackground(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Showing the progress dialog is posted to the UI
                                                        // thread while migrateData runs on this thread. The
                                                        // dismiss is posted afterwards, so it queues behind
                                                        // the show on the same UI thread.
                                                        ThreadUtil.runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                progressDialogs[0] = ProgressDialogUtil.getInstance();
                                                                progressDialogs[0].setContext(context);
                                                                progressDialogs[0].showProgressDialog(R.string.migrate_progress);
                                                            }
                                                        });

                                                        // Migration blocks this background thread. A failure
                                                        // only shows a toast, and the progress dialog is
                                                        // dismissed either way.
                                                        boolean resultCode = AppDataMigrator.migrateData(context, info);
                                                        if (!resultCode) {
                                                            ToastUtil.showToast(context, context.getResources().getString(R.string.migrate_failed));
                                                        }

                                                        ThreadUtil.runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // The reference is null only if the show runnable
                                                                // never stored the instance.
                                                                if (progressDialogs[0] != null) {
                                                                    progressDialogs[0].dismissProgressDialog();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }).build(context);
                                        Log.d("AssistantHelper", "checkAssistantPermission: dialog = " + (dialog != null ? dialog.isShowing() : null));
                                        if (dialog != null && !dialog.isShowing()) {
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }, 500L);
    }
}
