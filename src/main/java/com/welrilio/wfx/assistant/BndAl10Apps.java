/*
 * Supplies, for the one device model it names, the system-app screen to open for each settings
 * type. One shared instance is handed out.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "bnd-al10" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class BndAl10Apps extends DeviceAppRegistry {
    private static final BndAl10Apps INSTANCE = new BndAl10Apps();

    static BndAl10Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "bnd-al10";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        // Types 1 and 4 open the same activity and differ only in the property key. Types 2, 3 and
        // any other value return null.
        switch (type) {
            case 1:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", "auto_start_prop", "");
            case 4:
                return new SystemAppInfo("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", "association_prop", "");
            default:
                return null;
        }
    }
}
