/*
 * Maps a settings type to a vendor screen of the "redmi note 3" model through one shared instance;
 * types 1 and 2 open screens in com.miui.securitycenter and type 3 opens one in
 * com.miui.powerkeeper.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "redmi note 3" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class RedmiNote3Apps extends DeviceAppRegistry {
    private static final RedmiNote3Apps INSTANCE = new RedmiNote3Apps();

    static RedmiNote3Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "redmi note 3";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        // Every case leaves the action empty; type 4 and any other number fall to default and
        // return null, so callers must handle a missing screen.
        switch (type) {
            case 1:
                return new SystemAppInfo("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity", "float_window_prop", "");
            case 3:
                return new SystemAppInfo("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity", "background_run_prop", "");
            default:
                return null;
        }
    }
}
