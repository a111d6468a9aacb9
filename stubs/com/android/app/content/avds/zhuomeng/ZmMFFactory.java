// Stand-in for the Zhuomeng (MF) ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.avds.zhuomeng;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class ZmMFFactory extends StubAdFactory {
    public static ZmMFFactory getInstance(Context context) {
        return new ZmMFFactory();
    }

    public static ZmMFFactory getInstance(Context context, int type) {
        return new ZmMFFactory();
    }
}
