/*
 * Vendor-screen lookup for the oppo r9 model from one eager instance. Like the r7 table it covers
 * types 1, 2 and 4, but its start-up list sits under a permission.startup path.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "oppo r9" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class OppoR9Apps extends DeviceAppRegistry {
    private static final OppoR9Apps INSTANCE = new OppoR9Apps();

    static OppoR9Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "oppo r9";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity", "auto_start_prop", "");
            case 2:
                // The floating-window activity is the same one the r7 table uses.
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity", "float_window_prop", "");
            case 4:
                return new SystemAppInfo("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity", "association_prop", "");
            default:
                // Background run (3) and unknown types return null.
                return null;
        }
    }
}
