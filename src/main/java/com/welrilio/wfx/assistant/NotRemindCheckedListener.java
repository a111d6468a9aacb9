package com.welrilio.wfx.assistant;

import android.util.Log;

import com.welrilio.wfx.app.assistant.CommonDialog;

class NotRemindCheckedListener implements CommonDialog.CheckedListener {
    @Override
    public void onCheckedChanged(boolean arg1) {
        Log.d("AbiManager", "onCheckedChanged: arg1 = " + arg1);
        // Writes a static flag on AbiManager, so the choice applies process-wide.
        AbiManager.mStartAssistantPkgPermissionNotRemind = arg1;
    }
}
