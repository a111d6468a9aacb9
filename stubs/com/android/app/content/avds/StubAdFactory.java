// Stand-in for the ad networks' SDK factories. On a phone each network's factory comes from its
// downloaded jar; here a plain factory that InitFactory can create and set up: initSdk only marks the
// SDK as started, and no ad is loaded, shown or paid.
package com.android.app.content.avds;

import android.content.Context;
import android.util.Log;

public class StubAdFactory extends AvdsFactory {
    /** The jar version every stand-in reports. */
    public static String jarVersion = "100";
    public boolean sdkStarted;

    @Override
    public void initSdk(Context context) {
        sdkStarted = true;
        Log.d("StubAdFactory", "initSdk: " + getClass().getName() + ", type " + adPlatId + ", personal " + personalStatus);
    }

    @Override
    public String getJarVersion() {
        return jarVersion;
    }
}
