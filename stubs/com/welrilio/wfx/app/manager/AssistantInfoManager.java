// Stand-in for the clone engine's assistant link. The companion assistant (its ConnectProvider
// stand-in) attaches when its process starts; getAssistantInfo then reports both sides of the link.
package com.welrilio.wfx.app.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.welrilio.wfx.assistant.AbiManager;

public class AssistantInfoManager {
    private static final AssistantInfoManager INSTANCE = new AssistantInfoManager();
    private Bundle info;

    public static AssistantInfoManager getInstance() {
        return INSTANCE;
    }

    /** Null while no assistant is attached (the engine has no data). */
    public synchronized Bundle getAssistantInfo(int flags) {
        return info == null ? null : new Bundle(info);
    }

    public synchronized void onAssistantAttached(Context context, String assistantPkg, int assistantUid) {
        boolean abi64 = AbiManager.checkIsAbi64();
        String abi64Name = Build.SUPPORTED_64_BIT_ABIS.length > 0 ? Build.SUPPORTED_64_BIT_ABIS[0] : "arm64-v8a";
        String abi32Name = Build.SUPPORTED_32_BIT_ABIS.length > 0 ? Build.SUPPORTED_32_BIT_ABIS[0] : "armeabi-v7a";
        Bundle b = new Bundle();
        b.putString("version", "1");
        b.putString("master.pkg", context.getPackageName());
        b.putString("master.abi", abi64 ? abi64Name : abi32Name);
        b.putInt("master.uid", Process.myUid());
        b.putString("assistant.pkg", assistantPkg);
        b.putString("assistant.abi", abi64 ? abi32Name : abi64Name);
        b.putInt("assistant.uid", assistantUid);
        info = b;
    }

    public synchronized void onAssistantDetached() {
        info = null;
    }
}
