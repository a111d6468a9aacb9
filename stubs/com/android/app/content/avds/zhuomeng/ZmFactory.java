// Stand-in for the Zhuomeng ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.avds.zhuomeng;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class ZmFactory extends StubAdFactory {
    public static ZmFactory getInstance(Context context) {
        return new ZmFactory();
    }

    public static ZmFactory getInstance(Context context, int type) {
        return new ZmFactory();
    }
}
