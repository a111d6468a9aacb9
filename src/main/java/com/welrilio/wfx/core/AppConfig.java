package com.welrilio.wfx.core;

/**
 * Display switches of the app grids.
 */
public class AppConfig {
    /** When set, a new grid list is shown only at the next refresh. */
    public static boolean deferRefresh = false;
    /** 0 shows the star tag on app cells. */
    public static int starTagMode;
}
