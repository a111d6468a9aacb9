package com.galtenor.kxqp.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtenor.kxqp.util.UserManager;

/**
 * Stand-in for the sign-in screen and its account service, which are not rebuilt here: the user types an account
 * number and is signed in on this device (USERINFO USER_ID, the rid the rest of the app reads); the screen then
 * returns RESULT_OK to the one that opened it (extras "action" and "ticketId" come back unchanged).
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText account = new EditText(this);
        account.setHint("账号");
        account.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(v -> {
            String id = account.getText().toString().trim();
            if (TextUtils.isEmpty(id) || "0".equals(id)) {
                account.setError("账号");
                return;
            }
            getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit().putInt("USER_ID", Integer.parseInt(id)).commit();
            UserManager.getInstance().refresh(this);
            setResult(RESULT_OK, getIntent());
            finish();
        });
        root.addView(account);
        root.addView(signIn);
        setContentView(root);
    }
}
