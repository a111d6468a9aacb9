/*
 * Plain holder of a title and a description, with a toString that prints both fields.
 */
package com.welrilio.wfx.assistant

class MsgBean(
    val title: String,
    val description: String
) {
    override fun toString(): String {
        return "MsgBean(title='$title', description='$description')"
    }
}
