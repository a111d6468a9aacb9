/*
 * Handles the reply to ChangePhoneNumActivity's request: a non-empty body goes to handleResponse,
 * while an empty body and a transport failure both show the localized net_failed toast and log the
 * cause.
 */
package com.welrilio.wfx.assistant;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.util.ResourceUtil;
import com.welrilio.wfx.R;

class PhoneNumRequestCallback implements RequestClient.ResponseCallback {
    final ChangePhoneNumActivity activity;

    PhoneNumRequestCallback(ChangePhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msgSuccess) {
        Log.d("ChangePhoneNumActivity", "response = " + msgSuccess);
        // An empty or null body is not passed on; the user sees the same message as for onFailure.
        if (!TextUtils.isEmpty(msgSuccess)) {
            ChangePhoneNumActivity.handleResponse(activity, msgSuccess);
        } else {
            String netFailed = ResourceUtil.getString(ChangePhoneNumActivity.getActivityContext(activity), R.string.net_failed);
            ToastUtil.show(ChangePhoneNumActivity.getActivityContext(activity), netFailed);
            Log.d("ChangePhoneNumActivity", "response is null");
        }
    }

    @Override
    public void onFailure(String msgFailed) {
        // The failure text from the client only goes to the log; the user always sees the generic
        // net_failed string.
        String netFailed = ResourceUtil.getString(ChangePhoneNumActivity.getActivityContext(activity), R.string.net_failed);
        Log.d("ChangePhoneNumActivity", "msgFailed = " + msgFailed);
        ToastUtil.show(ChangePhoneNumActivity.getActivityContext(activity), netFailed);
    }
}
