/*
 * Answers the vendor-screen lookup for the m1 metal model from one shared instance. Only types 1
 * and 2 map to a screen, both in the com.meizu.safe package.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "m1 metal" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class M1MetalApps extends DeviceAppRegistry {
    /**
     * Built eagerly when the class loads, and getInstance hands out this one object.
     */
    private static final M1MetalApps INSTANCE = new M1MetalApps();

    static M1MetalApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "m1 metal";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.meizu.safe", "com.meizu.safe.security.AppSecActivity", "float_window_prop", "");
            // Types 3, 4 and any other value return null, so callers must handle a missing screen.
            default:
                return null;
        }
    }
}
