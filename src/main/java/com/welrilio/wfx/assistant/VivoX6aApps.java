/*
 * Registry entry for one phone model, held as a single shared instance, mapping a screen type to a
 * settings activity.
 */
package com.welrilio.wfx.assistant;

/**
 * Vendor settings screens of the "vivo x6a" model: 1 auto-start, 2 floating window, 3 background
 * run, 4 association (linked) start.
 */
class VivoX6aApps extends DeviceAppRegistry {
    private static final VivoX6aApps INSTANCE = new VivoX6aApps();

    static VivoX6aApps getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModelName() {
        return "vivo x6a";
    }

    @Override
    public SystemAppInfo getAppInfo(int type) {
        // Type 1 maps to the startup manager and type 3 to the whitelist screen of the same
        // package; any other type returns null, which callers have to handle.
        switch (type) {
            case 1:
                return new SystemAppInfo("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", "auto_start_prop", "");
            case 3:
                return new SystemAppInfo("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", "background_run_prop", "");
            default:
                return null;
        }
    }
}
