/*
 * Maps each guide type to a screen of the system manager app for the "hi6250" model, given as
 * package, activity class and property key; unknown types give null.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "hi6250" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class Hi6250Apps extends DeviceAppRegistry {
    /**
     * One shared instance, reached through getInstance.
     */
    private static final Hi6250Apps INSTANCE = new Hi6250Apps();

    static Hi6250Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "hi6250";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            // Types 1 and 4 open the same startup list activity and differ only in the property
            // key they carry.
            case 1:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity", "float_window_prop", "");
            case 3:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity", "background_run_prop", "");
            case 4:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", "association_prop", "");
            default:
                return null;
        }
    }
}
