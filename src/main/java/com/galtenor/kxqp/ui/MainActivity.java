package com.galtenor.kxqp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** The main screen (launcher): one button per screen, each opened by intent. */
public class MainActivity extends BaseActivity {
    /** Set while the app grid is in delete mode; PrivActivity reads it. */
    public static boolean isDeleteMode;

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        setContentView(scroll);
        // The discount offer of the user's group is asked for once the main screen is up (after consent).
        if (com.galtenor.kxqp.util.PrivacyUtil.isAgreed(this)) {
            com.welrilio.wfx.app.assistant.PangolinIntelligent.initDefault(this);
        }
        // One line per screen, under its area's marker:
        // entries: privspace
        addEntry(getString(com.welrilio.wfx.R.string.priv_title), new Intent(this, com.welrilio.wfx.assistant.PrivActivity.class));
        // entries: dialogs
        addEntry("对话框与权限", new Intent(this, com.welrilio.wfx.assistant.DialogsActivity.class));
        // entries: account
        addEntry(getString(com.welrilio.wfx.R.string.title_bind), new Intent(this, com.welrilio.wfx.assistant.BoundEmailActivity.class));
        addEntry(getString(com.welrilio.wfx.R.string.title_change_phone), new Intent(this, com.welrilio.wfx.assistant.ChangePhoneNumActivity.class));
        addEntry(getString(com.welrilio.wfx.R.string.theme_setting_title), new Intent(this, com.welrilio.wfx.assistant.ThemeSettingActivity.class));
        addEntry(getString(com.welrilio.wfx.R.string.my_ticket_title), new Intent(this, com.welrilio.wfx.assistant.MyTicketActivity.class));
        // entries: pay
        addEntry(getString(com.welrilio.wfx.R.string.vip_pay_title), new Intent(this, com.welrilio.wfx.shortcut.pay.NewPayVipActivity.class));
        // entries: assistant
        // entries: ads
        // entries: webview
        addEntry(getString(com.welrilio.wfx.R.string.sign_title), new Intent(this, com.welrilio.wfx.assistant.WebViewActivity.class)
                .putExtra("click_url", com.galtenor.kxqp.util.CommonData.LAZY_SIGN_H5_URL).putExtra("from", "sign"));
        addEntry(getString(com.welrilio.wfx.R.string.privacy_agreement), new Intent(this, com.welrilio.wfx.assistant.WebViewActivity.class)
                .putExtra("click_url", com.galtenor.kxqp.util.CommonData.PRIVACY_17_URL).putExtra("from", "privacy"));
        // entries: push
        addEntry(getString(com.welrilio.wfx.R.string.messages_title), new Intent(this, com.welrilio.wfx.assistant.MessageActivity.class));
    }

    /** Adds a button that starts the intent. */
    void addEntry(CharSequence label, Intent intent) {
        Button button = new Button(this);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(v -> startActivity(intent));
        list.addView(button);
    }
}
