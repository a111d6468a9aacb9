// Stand-in for the companion "assistant" app's permission screen: it asks for the ";"-list in
// "request_permissions" and closes when answered; "preStart" only starts the companion.
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permissions = getIntent().getStringExtra("request_permissions");
        if (TextUtils.isEmpty(permissions) || getIntent().getBooleanExtra("preStart", false)) {
            finish();
            return;
        }
        requestPermissions(permissions.split(";"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
