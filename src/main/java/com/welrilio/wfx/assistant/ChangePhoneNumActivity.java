/*
 * Drives a two-step phone change. The send button checks the number, starts a 60-second countdown
 * and asks the server for a code; the action button checks the stored code and asks the server to
 * bind the number. Both steps go through request(), which records the request type, and
 * handleResponse reads that type to tell the two replies apart. The code and its request time are
 * kept per number in the MSG_INDENTIFY_CODE preferences, and the phone field holds the number the
 * code was sent to. Helper classes for the countdown, the reply and the clear button reach the
 * fields through the static accessors.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.UserManager;
import com.welrilio.wfx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change (or bind) the phone number: the server sends a code to the new number, the code is checked here
 * within its 30 minutes and sent along with the number; the server binds it.
 */
public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePhoneNumActivity";
    /**
     * Minutes a stored code stays valid, compared with the whole minutes since it was requested.
     */
    private static final int MAX_TIME_LIVE = 30;
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CHANGE = 2;

    /**
     * Drives the countdown through message 100.
     */
    Handler handler;
    private Context context;
    private EditText phoneInput;
    private EditText codeInput;
    private View sendCodeView;
    private TextView countdownView;
    /**
     * Seconds left on the resend countdown, reset to 60 on each send.
     */
    private int countdown = 60;
    /**
     * Type of the request last sent. Only one is remembered, so a reply is read as the type of the
     * most recent request.
     */
    private int requestType;
    /**
     * Number the last code was sent to; set only when the number passes the format check.
     */
    private String phone;
    private SharedPreferences userPrefs;
    private SharedPreferences codePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new CountdownHandler(this);
        setContentView(R.layout.activity_change_phone_num);
        userPrefs = getSharedPreferences("USERINFO", MODE_PRIVATE);
        codePrefs = getSharedPreferences("MSG_INDENTIFY_CODE", MODE_PRIVATE);
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_verify_code);
        sendCodeView = findViewById(R.id.text_send);
        countdownView = findViewById(R.id.text_countdown);
        String current = UserManager.getInstance().getString(userPrefs, CommonData.USER_PHONENUMBER);
        ((TextView) findViewById(R.id.text_current_phone)).setText(TextUtils.isEmpty(current)
                ? getString(R.string.phone_not_bound) : getString(R.string.phone_current, current));
        findViewById(R.id.image_clear).setOnClickListener(new ClearInputClickListener(this));
        findViewById(R.id.image_back).setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.text_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_back) {
            finish();
        } else if (id == R.id.text_send) {
            String input = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtil.show(context, R.string.hint_input_phone);
            } else if (!input.matches("1\\d{10}")) {
                ToastUtil.show(context, R.string.msg_input_phone_again);
            } else {
                phone = input;
                sendCodeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                countdown = 60;
                // Clearing pending ticks first keeps a quick resend from running two tick chains
                // at once.
                handler.removeMessages(100);
                handler.sendEmptyMessage(100);
                // The countdown starts before the request, so it runs even when the request fails.
                request(REQUEST_CODE, CommonData.PHONE_CODE_URL, null);
            }
        } else if (id == R.id.text_action) {
            String input = phoneInput.getText().toString().trim();
            String inputCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtil.show(context, R.string.hint_input_phone);
                return;
            }
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtil.show(context, R.string.please_input_verify_code);
                return;
            }
            // Both values are looked up by the typed number, so a code stored for another number
            // is not found.
            String code = codePrefs.getString("MSG_CODE_" + input, "");
            long requestTime = codePrefs.getLong("MSG_TIME_" + input, 0L);
            // Integer division gives whole minutes. A code 30 min 59 s old gives 30 and still
            // passes, while one 31 minutes old gives 31 and is overdue. A time of 0 means no code
            // was stored for the number and skips this check.
            if (requestTime != 0L && Math.abs(System.currentTimeMillis() - requestTime) / 60000 > MAX_TIME_LIVE) {
                ToastUtil.show(context, R.string.msg_code_time_overdue);
            } else if (TextUtils.equals(input, phone) && TextUtils.equals(inputCode, code)) {
                request(REQUEST_CHANGE, CommonData.CHANGE_PHONE_URL, inputCode);
            } else {
                ToastUtil.show(context, R.string.msg_code_error);
            }
        }
    }

    private void request(int type, String url, String code) {
        try {
            // The phone and code fields are added on top of the common base parameters from
            // CommonParamsBuilder.
            JSONObject param = CommonParamsBuilder.getInstance().build(userPrefs, context);
            param.put("phone", phone);
            if (code != null) {
                param.put("code", code);
            }
            // Set only after the JSON is built and just before posting, so a JSONException leaves
            // the previous type in place.
            requestType = type;
            // The JSON text is passed through RequestCipher.encrypt before posting, and
            // PhoneNumRequestCallback receives the reply.
            RequestClient.post(url, com.android.k.a.RequestCipher.encrypt(param.toString()), new PhoneNumRequestCallback(this));
        } catch (JSONException e) {
            Log.d(TAG, "request: " + e.getMessage());
        }
    }

    static EditText getPhoneInput(ChangePhoneNumActivity activity) {
        return activity.phoneInput;
    }

    static View getSendCodeView(ChangePhoneNumActivity activity) {
        return activity.sendCodeView;
    }

    static TextView getCountdownView(ChangePhoneNumActivity activity) {
        return activity.countdownView;
    }

    static int getCountdown(ChangePhoneNumActivity activity) {
        return activity.countdown;
    }

    static int decrementCountdown(ChangePhoneNumActivity activity) {
        // Post-decrement returns the value before the step: at 60 it returns 60 and leaves 59.
        return activity.countdown--;
    }

    static Context getActivityContext(ChangePhoneNumActivity activity) {
        return activity.context;
    }

    /** The reply is decrypted JSON whose "success" is 1 (done), 2 (code sent before) or 3 (refused, "msg"). */
    static void handleResponse(ChangePhoneNumActivity activity, String reply) {
        Context context = activity.context;
        try {
            JSONObject json = new JSONObject(com.android.k.a.RequestCipher.decrypt(reply, CommonData.AESKey));
            int success = json.optInt("success");
            boolean change = activity.requestType == REQUEST_CHANGE;
            // A success on a code request stores the returned code and the current time under keys
            // built from the phone number.
            if (success == 1 && !change) {
                activity.codePrefs.edit().putString("MSG_CODE_" + activity.phone, json.optString("code"))
                        .putLong("MSG_TIME_" + activity.phone, System.currentTimeMillis()).apply();
            } else if (success == 1) {
                UserManager.getInstance().putString(activity.userPrefs, CommonData.USER_PHONENUMBER, activity.phone);
                ToastUtil.show(context, R.string.change_phone_success);
                activity.finish();
            } else if (success == 2) {
                ToastUtil.show(context, R.string.msg_send_code_error_before);
            } else if (success == 3) {
                ToastUtil.show(context, json.optString("msg"));
            } else {
                // Any other value shows a failure message matching the request type.
                ToastUtil.show(context, change ? R.string.bind_failed : R.string.msg_send_code_error);
            }
        } catch (Exception e) {
            Log.d(TAG, "handleResponse: " + e.getMessage());
            ToastUtil.show(context, R.string.msg_send_code_error);
        }
    }
}
