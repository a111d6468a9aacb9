/*
 * Maps vendor-screen types for the mi 4lte model to screens in the com.miui.securitycenter
 * package, through one eager shared instance. Only types 1 and 2 have a screen.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "mi 4lte" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class Mi4lteApps extends DeviceAppRegistry {
    private static final Mi4lteApps INSTANCE = new Mi4lteApps();

    static Mi4lteApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        // Lowercase, the same form PhoneInfoProvider.getModel gives Build.MODEL.
        return "mi 4lte";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", "auto_start_prop", "");
            case 2:
                return new SystemAppInfo("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity", "float_window_prop", "");
            // Background run (3), association start (4) and unknown types return null.
            default:
                return null;
        }
    }
}
