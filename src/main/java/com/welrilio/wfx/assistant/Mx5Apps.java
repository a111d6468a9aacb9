/*
 * Vendor-screen lookup for the mx5 model, held as one eager instance. Its two screens, types 1 and
 * 2, are the same com.meizu.safe activities that M1MetalApps returns.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "mx5" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class Mx5Apps extends DeviceAppRegistry {
    private static final Mx5Apps INSTANCE = new Mx5Apps();

    static Mx5Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "mx5";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.meizu.safe", "com.meizu.safe.security.AppSecActivity", "float_window_prop", "");
            // Types 3 and 4 have no screen here and return null.
            default:
                return null;
        }
    }
}
