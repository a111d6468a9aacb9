package com.welrilio.wfx.shortcut.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.R;
import com.welrilio.wfx.assistant.VipDailyPriceUtils;

/**
 * The VIP pay page that the push messages, my tickets and the web page open: it shows the VIP price per
 * day and opens the membership web page, whose goToPay starts the payment. The caller's extras (ticketId,
 * ticketBean, from) go on to that page.
 */
public class NewPayVipActivity extends FragmentActivity {
    TextView priceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(R.string.vip_pay_title);
        title.setTextSize(22);
        root.addView(title);
        priceView = new TextView(this);
        root.addView(priceView);
        Button open = new Button(this);
        open.setText(R.string.vip_pay_open);
        open.setOnClickListener(v -> openMembershipPage());
        root.addView(open);
        setContentView(root);
        VipDailyPriceUtils.fetchVipDailyPrice(this, info -> {
            if (info != null && !isFinishing()) {
                priceView.setText(getString(R.string.vip_daily_price, info.dailyPrice));
            }
        });
    }

    private void openMembershipPage() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.welrilio.wfx.assistant.WebViewActivity");
        intent.putExtras(getIntent());
        intent.putExtra("click_url", CommonData.URL_MEMBERSHIP_MAJIA);
        if (intent.getStringExtra("from") == null) {
            intent.putExtra("from", "vip");
        }
        startActivity(intent);
    }
}
