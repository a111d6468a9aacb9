package com.android.app.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.welrilio.wfx.R;
import com.welrilio.wfx.assistant.VipChecker;

/** The auto-renew (cycle pay) screen: whether the user has a running VIP subscription. */
public class CyclePayManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(VipChecker.isVip(this) ? R.string.cycle_pay_active : R.string.cycle_pay_none);
        setContentView(text);
    }
}
