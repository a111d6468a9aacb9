/*
 * Builds the launcher screen in code: a scroll view around a vertical column of buttons, each
 * opening one screen by intent. Before the buttons are added it checks privacy consent. With
 * consent already stored it starts the default PangolinIntelligent setup at once; otherwise it
 * shows a consent dialog and runs that setup, after the application's onPrivacyAgreed, only when
 * the user agrees. Every create also writes gameCenterFirstStart as false in the SharedPreferences
 * file "extractInfo".
 */
package com.galtenor.kxqp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtenor.kxqp.util.PrivacyUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.WfxApplication;
import com.welrilio.wfx.app.assistant.CommonDialog;
import com.welrilio.wfx.app.assistant.PangolinIntelligent;

/** The main screen (launcher): one button per screen, each opened by intent. */
public class MainActivity extends BaseActivity {
    /** Set while the app grid is in delete mode; PrivActivity reads it. */
    public static boolean isDeleteMode;

    /**
     * Column the entries go into; onCreate assigns it before the first addEntry call, which
     * depends on it being set.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. a density of 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        setContentView(scroll);
        // The discount offer of the user's group is asked for once the main screen is up (after consent).
        if (PrivacyUtil.isAgreed(this)) {
            PangolinIntelligent.initDefault(this);
        } else {
            // askConsent returns as soon as the dialog is shown, so the entries below are built
            // whether or not the user has answered yet.
            askConsent();
        }
        // The main screen has been shown: push clicks are routed from now on.
        getSharedPreferences("extractInfo", MODE_PRIVATE).edit().putBoolean("gameCenterFirstStart", false).apply();
        // Buttons appear top to bottom in the order of these addEntry calls.
        addEntry(getString(R.string.priv_title), new Intent(this, com.welrilio.wfx.assistant.PrivActivity.class));
        addEntry("对话框与权限", new Intent(this, com.welrilio.wfx.assistant.DialogsActivity.class));
        addEntry(getString(R.string.title_bind), new Intent(this, com.welrilio.wfx.assistant.BoundEmailActivity.class));
        addEntry(getString(R.string.title_change_phone), new Intent(this, com.welrilio.wfx.assistant.ChangePhoneNumActivity.class));
        addEntry(getString(R.string.theme_setting_title), new Intent(this, com.welrilio.wfx.assistant.ThemeSettingActivity.class));
        addEntry(getString(R.string.my_ticket_title), new Intent(this, com.welrilio.wfx.assistant.MyTicketActivity.class));
        addEntry(getString(R.string.vip_pay_title), new Intent(this, com.welrilio.wfx.shortcut.pay.NewPayVipActivity.class));
        // WebViewActivity takes its page from click_url and its caller from from; the sign and
        // privacy entries differ only in these two extras.
        addEntry(getString(R.string.sign_title), new Intent(this, com.welrilio.wfx.assistant.WebViewActivity.class)
                .putExtra("click_url", com.galtenor.kxqp.util.CommonData.LAZY_SIGN_H5_URL).putExtra("from", "sign"));
        addEntry(getString(R.string.privacy_agreement), privacyPage());
        addEntry(getString(R.string.messages_title), new Intent(this, com.welrilio.wfx.assistant.MessageActivity.class));
    }

    /**
     * Built on each call, so it reads PRIVACY_17_URL at that moment and follows any later change
     * of the base address.
     */
    private Intent privacyPage() {
        return new Intent(this, com.welrilio.wfx.assistant.WebViewActivity.class)
                .putExtra("click_url", com.galtenor.kxqp.util.CommonData.PRIVACY_17_URL).putExtra("from", "privacy");
    }

    /** Asks for privacy consent; agreeing runs the start's consent steps now, refusing leaves them off. */
    private void askConsent() {
        String page = getString(R.string.privacy_agreement);
        SpannableString text = new SpannableString(getString(R.string.privacy_consent_message, page));
        // The consent message must contain the page title; the clickable span runs from the
        // title's first occurrence to its end.
        int at = text.toString().indexOf(page);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(privacyPage());
            }
        }, at, at + page.length(), 0);
        TextView message = new TextView(this);
        message.setText(text);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Not cancelable, so back or an outside touch cannot close it; the user has to pick refuse
        // or agree.
        new CommonDialog.DialogBuilder().setContentView(message).setCancelable(false)
                .setLeftText(getString(R.string.privacy_refuse)).setRightText(getString(R.string.privacy_agree)).setAutoDismiss(true)
                .setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        // Refusing stores false and closes the dialog without running any of the
                        // consent steps.
                        PrivacyUtil.setAgreed(getApplicationContext(), false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // Consent is stored first, then the application's consent hook and the
                        // offer setup run, the same setup onCreate runs when consent was already
                        // stored.
                        PrivacyUtil.setAgreed(getApplicationContext(), true);
                        ((WfxApplication) getApplication()).onPrivacyAgreed();
                        PangolinIntelligent.initDefault(MainActivity.this);
                    }
                }).build(this).show();
    }

    /** Adds a button that starts the intent. */
    void addEntry(CharSequence label, Intent intent) {
        Button button = new Button(this);
        button.setText(label);
        // Keeps each label as written instead of upper-casing it.
        button.setAllCaps(false);
        // The lambda captures this one Intent, so every click starts the same Intent object.
        button.setOnClickListener(v -> startActivity(intent));
        list.addView(button);
    }
}
