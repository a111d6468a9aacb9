package com.welrilio.wfx.assistant;

/**
 * The private space screen as the grid's cells and receiver see it.
 */
public interface PrivSpaceCallback {
    void setDeleState(boolean deleting);
}
