// Stand-in for the clone engine's platform state. The engine stand-in runs inside this process
// (com.welrilio.wfx.app.manager.AssistantInfoManager), so its platform is loaded once the app runs.
package com.welrilio.wfx.core;

public class PlatformState {

    public static boolean isPtLoaded() {
        return true;
    }
}
