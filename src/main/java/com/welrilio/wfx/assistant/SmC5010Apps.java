/*
 * Maps a settings type to a vendor screen of the "sm-c5010" model through one shared instance;
 * both screens it offers live in com.samsung.android.sm_cn.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "sm-c5010" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class SmC5010Apps extends DeviceAppRegistry {
    private static final SmC5010Apps INSTANCE = new SmC5010Apps();

    static SmC5010Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "sm-c5010";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        // Only types 1 and 3 have screens here; types 2 and 4 and any other number return null, so
        // no floating-window screen is offered for this model.
        switch (type) {
            case 1:
                return new SystemAppInfo("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity", "auto_start_prop", "");
            case 3:
                return new SystemAppInfo("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity", "background_run_prop", "");
            default:
                return null;
        }
    }
}
