/*
 * Concrete subclass of BaseComponent that adds nothing, so it behaves exactly like its base.
 */
package com.welrilio.wfx.assistant;

public class DefaultComponent extends BaseComponent {}
