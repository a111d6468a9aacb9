package com.welrilio.wfx.assistant;

/** Marks an activity that hosts a ShowDialogFragment; the fragment keeps it in its listener field. */
public interface ActivityCallback {
}
