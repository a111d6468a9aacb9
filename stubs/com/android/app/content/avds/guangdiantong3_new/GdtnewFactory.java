// Stand-in for the Tencent GDT (native) ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.avds.guangdiantong3_new;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class GdtnewFactory extends StubAdFactory {
    public static GdtnewFactory getInstance(Context context) {
        return new GdtnewFactory();
    }

    public static GdtnewFactory getInstance(Context context, int type) {
        return new GdtnewFactory();
    }
}
