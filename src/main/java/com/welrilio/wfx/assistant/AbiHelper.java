package com.welrilio.wfx.assistant;

import android.os.Build;
import android.os.Process;

/** The ABI the main package runs with: the first 64-bit ABI in a 64-bit process, else the first 32-bit one. */
public class AbiHelper {
    public static String getMainPkgABI() {
        String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        return abis.length > 0 ? abis[0] : "";
    }
}
