// Stand-in for the fusion ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.fusion;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class FusionFactory extends StubAdFactory {
    public static FusionFactory getInstance(Context context) {
        return new FusionFactory();
    }

    public static FusionFactory getInstance(Context context, int type) {
        return new FusionFactory();
    }
}
