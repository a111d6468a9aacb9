package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.model.AbiConfigBean;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.R;

/**
 * The assistant is the companion package that runs cloned apps for the other ABI. It is reached
 * through its ConnectProvider, whose authority is its package name plus a fixed suffix.
 */
public class AbiManager {
    /** Lowest assistant versionCode that this app can talk to. */
    static final int ASSISTANT_MIN_VERSION = 1;
    /** Set by the "don't remind" checkbox of the install dialog. */
    public static boolean mStartAssistantPkgPermissionNotRemind;

    public static String getAssistantPkgName(Context context) {
        return context.getPackageName() + ".bit32";
    }

    static String getAssistantAuthority(Context context) {
        return getAssistantPkgName(context) + ":com.galtenor.kxqp.provider.ConnectProvider";
    }

    /** Whether this process is 64-bit (the assistant then covers 32-bit apps). */
    public static boolean checkIsAbi64() {
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64");
    }

    public static boolean checkAssistantPkgInstalled(Context context) {
        return context.getPackageManager().resolveContentProvider(getAssistantAuthority(context), 0) != null;
    }

    /** True when the installed assistant is older than ASSISTANT_MIN_VERSION. */
    public static boolean checkUpdateAssistantPkg(Context context) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(getAssistantAuthority(context), 0);
        if (provider == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(provider.packageName, 0);
            return info.versionCode < ASSISTANT_MIN_VERSION;
        } catch (Exception e) {
            Log.e("AbiManager", "checkUpdateAssistantPkg: " + e);
            return false;
        }
    }

    /**
     * Asks to install (or, with upgrade, to update) the assistant; skipped once the user ticked
     * "don't remind" in this process.
     */
    public static void showDialogForInstallAssistantPkg(Context context, boolean upgrade, GaltenorAppInfo info) {
        Log.d("AbiManager", "showDialogForInstallAssistantPkg: upgrade = " + upgrade + ", notRemind = " + mStartAssistantPkgPermissionNotRemind);
        if (mStartAssistantPkgPermissionNotRemind || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        String content = context.getString(upgrade ? R.string.assistant_upgrade_prompt : R.string.assistant_install_prompt);
        Dialog dialog = DialogUtil.createDialog(context, true, content, true, context.getString(R.string.assistant_install_later),
                context.getString(R.string.assistant_install), new DialogInstallListener(context, info, null, null, upgrade),
                true, new NotRemindCheckedListener());
        dialog.show();
    }

    /**
     * Opens the assistant's download link from the server config, or its store page when there is
     * none, then runs afterInstall.
     */
    public static void install(Context context, GaltenorAppInfo info, AbiConfigBean.DataBean.PkgBean pkg, Runnable afterInstall, boolean upgrade) {
        Log.d("AbiManager", "install: " + (info != null ? info.getAppPackageName() : null) + ", upgrade = " + upgrade);
        if (pkg != null && !TextUtils.isEmpty(pkg.downloadUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkg.downloadUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("AbiManager", "install: " + e);
            }
        } else {
            MultiAppStatusUtil.openMarket(context, pkg != null && !TextUtils.isEmpty(pkg.pkgName) ? pkg.pkgName : getAssistantPkgName(context), "");
        }
        if (afterInstall != null) {
            afterInstall.run();
        }
    }
}
