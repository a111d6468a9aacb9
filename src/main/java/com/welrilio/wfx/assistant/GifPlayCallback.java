package com.welrilio.wfx.assistant;

/** Told once when the permission a guide led to is found granted on return. */
public interface GifPlayCallback {
    void onGranted();
}
