package com.welrilio.wfx.app;

/**
 * Broadcast names and values shared by the screens. Actions are sent as the package name plus
 * the suffix.
 */
public class AppConstants {
    /** The list of cloned apps changed; extra "type" tells how. */
    public static final String ACTION_UPDATE = ".action.update";
    public static final int TYPE_UPDATE = 1;
}
