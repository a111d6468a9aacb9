/*
 * Kills the app's own process, then calls System.exit as a second step.
 */
package com.welrilio.wfx.assistant;

/** Ends the app's process. */
public class AppExitUtil {
    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
