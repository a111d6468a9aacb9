package com.android.app.a;

import android.os.Build;

/** CPU facts for BI: the architecture the VM runs on and the ABIs the device supports. */
public class CpuInfo {
    public static String getCpuArchitecture() {
        return System.getProperty("os.arch", "");
    }

    public static String getSupportedAbis() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
