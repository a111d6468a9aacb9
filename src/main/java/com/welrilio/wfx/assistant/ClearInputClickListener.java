/*
 * Empties the phone-number input of the given ChangePhoneNumActivity on each click, leaving other
 * form state untouched.
 */
package com.welrilio.wfx.assistant;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
    final ChangePhoneNumActivity activity;

    ClearInputClickListener(ChangePhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChangePhoneNumActivity.getPhoneInput(activity).setText("");
    }
}
