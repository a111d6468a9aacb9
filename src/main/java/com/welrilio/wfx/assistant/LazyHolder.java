package com.welrilio.wfx.assistant;

/**
 * The object InstanceFactory makes on each call.
 */
public class LazyHolder {
}
