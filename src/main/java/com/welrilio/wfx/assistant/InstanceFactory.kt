/*
 * A top-level lambda that builds a new LazyHolder on every invocation rather than sharing one.
 */
package com.welrilio.wfx.assistant

val InstanceFactory = {
    LazyHolder()
}
