/*
 * Answers vendor-screen lookups for the oneplus a6000 model from one shared instance. Its table
 * matches OnePlusA3000Apps, with types 1 and 4 on a single chain-launch activity.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "oneplus a6000" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class OnePlusA6000Apps extends DeviceAppRegistry {
    private static final OnePlusA6000Apps INSTANCE = new OnePlusA6000Apps();

    static OnePlusA6000Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "oneplus a6000";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                // Auto-start and association start share this activity, and the third argument
                // tells them apart.
                return new SystemAppInfo("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", "auto_start_prop", "");
            case 4:
                return new SystemAppInfo("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity", "association_prop", "");
            default:
                // Types 2, 3 and any others give null.
                return null;
        }
    }
}
