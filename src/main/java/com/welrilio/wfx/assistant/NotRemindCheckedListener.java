/*
 * Copies the dialog's "do not remind" checkbox state into AbiManager's static
 * mStartAssistantPkgPermissionNotRemind on every change and logs it.
 */
package com.welrilio.wfx.assistant;

import android.util.Log;

import com.welrilio.wfx.app.assistant.CommonDialog;

class NotRemindCheckedListener implements CommonDialog.CheckedListener {
    @Override
    public void onCheckedChanged(boolean checked) {
        Log.d("AbiManager", "onCheckedChanged: arg1 = " + checked);
        AbiManager.mStartAssistantPkgPermissionNotRemind = checked;
    }
}
