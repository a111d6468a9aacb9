package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "nx531j" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class Nx531jApps extends DeviceAppRegistry {
    private static final Nx531jApps INSTANCE = new Nx531jApps();

    static Nx531jApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "nx531j";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity", "auto_start_prop", "");
            default:
                return null;
        }
    }
}
