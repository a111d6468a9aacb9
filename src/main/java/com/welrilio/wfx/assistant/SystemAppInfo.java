package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.R;

/**
 * One vendor settings screen (package and activity) with the name of the string resource that
 * tells the user what to switch on there; the hint takes the app name as its one %s.
 */
public class SystemAppInfo {
    private final String packageName;
    private final String className;
    private final String hintKey;
    private final String action;

    public SystemAppInfo(String packageName, String className, String hintKey, String action) {
        this.packageName = packageName;
        this.className = className;
        this.hintKey = hintKey;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getHint(Context context) {
        int id = context.getResources().getIdentifier(hintKey, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : context.getString(R.string.other_assistance_prop);
    }

    @Override
    public String toString() {
        return packageName + "/" + className + (action == null || action.isEmpty() ? "" : " " + action);
    }
}
