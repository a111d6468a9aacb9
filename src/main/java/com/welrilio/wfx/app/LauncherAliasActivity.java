package com.welrilio.wfx.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrilio.wfx.assistant.PrivActivity;

/**
 * Share target, enabled only while the private space holds apps: what is shared to this app opens
 * the private space, where it can be passed on to a cloned app.
 */
public class LauncherAliasActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PrivActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
