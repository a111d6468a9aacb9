/*
 * Vendor-screen lookup for the oppo r7 model from one eager instance. Types 1, 2 and 4 open
 * screens in com.coloros.safecenter, and types 1 and 4 share the startupapp list activity.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "oppo r7" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class OppoR7Apps extends DeviceAppRegistry {
    private static final OppoR7Apps INSTANCE = new OppoR7Apps();

    static OppoR7Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "oppo r7";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                // The start-up list here sits directly under safecenter.startupapp, while the r9
                // table uses a permission.startup path.
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity", "float_window_prop", "");
            case 4:
                // Same activity as type 1, passed the association key.
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity", "association_prop", "");
            default:
                // Type 3 has no screen and returns null.
                return null;
        }
    }
}
