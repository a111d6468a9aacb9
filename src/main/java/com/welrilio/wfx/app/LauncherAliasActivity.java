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
        // the share itself (action, type, extras, clip data) goes on, for StartupManager to pass on
        startActivity(new Intent(getIntent()).setClass(this, PrivActivity.class));
        finish();
    }
}
