package com.galtenor.kxqp.util.callback;

/**
 * Result of a runtime permission request. Callers implement one pair: onGranted/onDenied or
 * onPermissionGranted/onPermissionDenied; each pair hands on to the other, so the activity that
 * gets the result may call either.
 */
public interface PermissionCallback {
    default void onGranted() {
        onPermissionGranted();
    }

    default void onDenied() {
        onPermissionDenied();
    }

    default void onPermissionGranted() {
        onGranted();
    }

    default void onPermissionDenied() {
        onDenied();
    }
}
