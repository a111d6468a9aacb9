package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "1503-a01" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class Model1503A01Apps extends DeviceAppRegistry {
    private static final Model1503A01Apps INSTANCE = new Model1503A01Apps();

    static Model1503A01Apps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "1503-a01";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        switch (type) {
            case 1:
                return new SystemAppInfo("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity", "auto_start_prop", "");
            default:
                return null;
        }
    }
}
