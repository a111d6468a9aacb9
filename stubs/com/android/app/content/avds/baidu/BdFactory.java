// Stand-in for the Baidu ad SDK factory that InitFactory loads by this name (see StubAdFactory).
package com.android.app.content.avds.baidu;

import android.content.Context;

import com.android.app.content.avds.StubAdFactory;

public class BdFactory extends StubAdFactory {
    public static BdFactory getInstance(Context context) {
        return new BdFactory();
    }

    public static BdFactory getInstance(Context context, int type) {
        return new BdFactory();
    }
}
