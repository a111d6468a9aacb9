/*
 * Gives the settings screens of one phone model as a registry entry, reached through one shared
 * instance.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "v2001a" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class V2001aApps extends DeviceAppRegistry {
    private static final V2001aApps INSTANCE = new V2001aApps();

    static V2001aApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "v2001a";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        // Types 1 and 4 open the same permission manager activity and differ only in the property
        // name passed along; every other type yields null, so callers must check for it.
        switch (type) {
            case 1:
                return new SystemAppInfo("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", "auto_start_prop", "");
            case 4:
                return new SystemAppInfo("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", "association_prop", "");
            default:
                return null;
        }
    }
}
