package com.welrilio.wfx.assistant;

/**
 * Base of the app's components; DefaultComponent takes it unchanged.
 */
public class BaseComponent {
}
