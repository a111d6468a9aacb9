package com.welrilio.wfx.core.assistant;

/**
 * Told when the grid's app list was set up again (after an app was removed).
 */
public interface DataChangeListener {
    void onInitFinished();
}
