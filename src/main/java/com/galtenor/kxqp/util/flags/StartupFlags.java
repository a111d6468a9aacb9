package com.galtenor.kxqp.util.flags;

/** Start-up switch; AppInitializer clears it when a process attaches. */
public class StartupFlags {
    public static volatile boolean enabled;
}
