// Stand-in for the Kuaishou ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.ks;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class KsFactory extends StubAdFactory {
    public static KsFactory getInstance(Context context) {
        return new KsFactory();
    }

    public static KsFactory getInstance(Context context, int type) {
        return new KsFactory();
    }
}
