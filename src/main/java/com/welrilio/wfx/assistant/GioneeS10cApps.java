package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "gionee s10c" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class GioneeS10cApps extends DeviceAppRegistry {
    private static final GioneeS10cApps INSTANCE = new GioneeS10cApps();

    static GioneeS10cApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "gionee s10c";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.gionee.softmanager", "com.gionee.softmanager.MainActivity", "auto_start_prop", "");
            default:
                return null;
        }
    }
}
