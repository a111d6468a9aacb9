package com.android.app.a;

import android.os.Build;

/** CPU facts for BI: the architecture the VM runs on and the ABIs the device supports. */
public class a {
    public static String a() {
        return System.getProperty("os.arch", "");
    }

    public static String b() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
