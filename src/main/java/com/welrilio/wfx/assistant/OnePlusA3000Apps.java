/*
 * Vendor-screen lookup for the oneplus a3000 model, from one eager instance. Types 1 and 4 both
 * open the same chain-launch list activity in com.oneplus.security and differ only in the key
 * string passed along.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "oneplus a3000" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class OnePlusA3000Apps extends DeviceAppRegistry {
    private static final OnePlusA3000Apps INSTANCE = new OnePlusA3000Apps();

    static OnePlusA3000Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "oneplus a3000";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", "auto_start_prop", "");
            case 4:
                // Same activity as type 1; only the key string differs.
                return new SystemAppInfo("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", "association_prop", "");
            default:
                // There is no floating-window or background-run screen, so types 2 and 3 return
                // null.
                return null;
        }
    }
}
