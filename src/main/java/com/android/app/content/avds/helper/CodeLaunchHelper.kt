package com.android.app.content.avds.helper

/** Whether this start came from a launch code (a link or scheme) rather than the launcher. */
object CodeLaunchHelper {
    @JvmStatic
    var codeLaunch = false

    fun isCodeLaunch(): Boolean = codeLaunch
}
