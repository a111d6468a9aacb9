package com.welrilio.wfx.shortcut.init;

import android.content.Context;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/** Start-up bracket of the shortcut module: contexts attach at attachBaseContext and detach at the end of onCreate. */
public class ShortcutInitializer {
    private static final Set<Context> ATTACHED = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<Context, Boolean>()));

    public void attach(Context context) {
        ATTACHED.add(context);
    }

    public void detach(Context context) {
        ATTACHED.remove(context);
    }

    /** True once every attached context has detached, i.e. start-up of this process is over. */
    public static boolean isStartupDone() {
        return ATTACHED.isEmpty();
    }
}
