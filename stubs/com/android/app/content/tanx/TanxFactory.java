// Stand-in for the Alibaba Tanx ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.tanx;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class TanxFactory extends StubAdFactory {
    public static TanxFactory getInstance(Context context) {
        return new TanxFactory();
    }

    public static TanxFactory getInstance(Context context, int type) {
        return new TanxFactory();
    }
}
