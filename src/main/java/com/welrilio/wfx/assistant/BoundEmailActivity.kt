/*
 * Runs the screen where a user binds an email address to the account, or removes a bound one,
 * after proving control of it with an emailed verification code. onCreate reads the stored email
 * and picks a state; setState then lays out the views and assigns the click tags that onClick
 * dispatches on. Each code request stores the returned code and its request time in codePrefs,
 * keyed by address, and the submit and verify actions check the typed code against that stored
 * pair before submitEmail posts the change. A successful response writes the new address, or an
 * empty one after unbinding, back to the user preferences and closes the screen. The handler
 * drives the 60-second resend countdown and shows the generic send-failure toast.
 */
package com.welrilio.wfx.assistant

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galtenor.kxqp.ui.BaseActivity
import com.galtenor.kxqp.util.CommonData
import com.galtenor.kxqp.util.LogUtil
import com.galtenor.kxqp.util.OkNetUtil
import com.galtenor.kxqp.util.ResourceUtil
import com.galtenor.kxqp.util.UserManager
import com.welrilio.wfx.R
import com.welrilio.wfx.app.assistant.CommonDialog
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * @Description: java类作用描述: 绑定邮箱
 */
class BoundEmailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var context: Context
    private lateinit var headerLayout: RelativeLayout
    private lateinit var backImage: ImageView
    private lateinit var subtitleText: TextView
    private lateinit var titleText: TextView
    private lateinit var emailInputLayout: RelativeLayout
    private lateinit var emailInput: EditText
    private lateinit var clearImage: ImageView
    private lateinit var emailDisplay: TextView
    private lateinit var codeLayout: LinearLayout
    private lateinit var codeInput: EditText
    private lateinit var sendCodeText: TextView
    private lateinit var countdownText: TextView
    private lateinit var errorText: TextView
    private lateinit var unbindHintText: TextView
    private lateinit var actionText: TextView

    /**
     * Takes one of the STATE_* constants from the companion object and is changed only through
     * setState, so the view layout always matches it.
     */
    private var state = 0 // 1为未绑定，2为已绑定未换绑、3为更换绑定
    private lateinit var userPrefs: SharedPreferences
    private lateinit var codePrefs: SharedPreferences
    /**
     * Holds the last code returned by a successful code request; the submit and verify checks read
     * the code from codePrefs instead.
     */
    private var verifyCode: String? = null

    private var email: String? = null
    /**
     * Seconds left before the send button returns; each countdown start resets it to 60.
     */
    private var countdown = 60
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the activity. The network callbacks route failures through MSG_SEND_FAILED so
     * that the toast is shown from this handler.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_COUNTDOWN -> {
                    // One tick shows the current value, decrements it and schedules the next tick
                    // one second later. Starting from 60, the label shows 60 down to 1, countdown
                    // reaches 0, and the following tick restores the send button, about 60 seconds
                    // in all.
                    if (countdown > 0) {
                        countdownText.text = countdown.toString()
                        countdown--
                        removeMessages(MSG_COUNTDOWN)
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                    } else {
                        sendCodeText.visibility = View.VISIBLE
                        countdownText.visibility = View.GONE
                    }
                }
                // Shared target for every failure path of the three network requests: a
                // non-matching success value, a JSON parse error, or onFailed.
                MSG_SEND_FAILED -> ToastUtil.show(context, R.string.msg_send_code_error)
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.activity_bind_email)
        initViews()

        // The stored email decides the first state: empty means nothing is bound yet, so the bind
        // form is shown; otherwise the bound address is shown with an unbind action.
        userPrefs = getSharedPreferences("USERINFO", MODE_PRIVATE)
        email =
            UserManager.getInstance().getString(userPrefs, CommonData.USER_EMAIL)

        // Holds the per-address verification code and its request time, under the keys
        // MSG_CODE_<address> and MSG_TIME_<address>.
        codePrefs = getSharedPreferences("MSG_INDENTIFY_CODE", MODE_PRIVATE)

        // Must run after initViews, because setState writes to the views and gives actionText the
        // tag that onClick later casts to Int.
        setState(if (TextUtils.isEmpty(email)) STATE_UNBIND else STATE_BOUND)
    }

    private fun initViews() {
        headerLayout = findViewById(R.id.layout_header)
        backImage = findViewById(R.id.image_back)
        subtitleText = findViewById(R.id.text_subtitle)
        titleText = findViewById(R.id.text_title)
        emailInputLayout = findViewById(R.id.layout_input_email)
        emailInput = findViewById(R.id.edit_email)
        clearImage = findViewById(R.id.image_clear)
        emailDisplay = findViewById(R.id.text_email_display)
        codeLayout = findViewById(R.id.layout_input_verify_code)
        codeInput = findViewById(R.id.edit_verify_code)
        sendCodeText = findViewById(R.id.text_send)
        countdownText = findViewById(R.id.text_countdown)
        errorText = findViewById(R.id.text_error)
        unbindHintText = findViewById(R.id.text_unbind_hint)
        actionText = findViewById(R.id.text_action)

        // Every clickable view carries an ACTION_* tag, and onClick switches on it. The tags of
        // sendCodeText and actionText are reassigned per state in setState.
        backImage.setOnClickListener(this)
        backImage.tag = ACTION_BACK
        clearImage.setOnClickListener(this)
        clearImage.tag = ACTION_CLEAR
        sendCodeText.setOnClickListener(this)
        sendCodeText.tag = ACTION_SEND_IDENTIFY
        // No tag is set for actionText here; setState supplies it, and onCreate always calls
        // setState before any click can arrive.
        actionText.setOnClickListener(this)

        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Clearing the code field hides any earlier mismatch or expiry error.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    errorText.visibility = View.INVISIBLE
                }
            }

        })
    }

    /**
     * Reconfigures visibility, texts and click tags for the new state. The flow runs from UNBIND
     * to a bind submission, or from BOUND through the unbind dialog into CHANGING, where the
     * current address is verified with a code.
     */
    private fun setState(newState: Int) {
        state = newState
        when (state) {
            STATE_UNBIND -> {
                titleText.visibility = View.VISIBLE
                titleText.setText(R.string.title_bind)
                emailInputLayout.visibility = View.VISIBLE
                emailDisplay.visibility = View.GONE
                codeLayout.visibility = View.VISIBLE
                // In the unbind state, the send button requests a code for the typed address
                // through checkAndSendIdentifyCode.
                sendCodeText.tag = ACTION_SEND_IDENTIFY
                unbindHintText.visibility = View.GONE
                actionText.setText(R.string.action_submit)
                actionText.tag = ACTION_SUBMIT
            }
            STATE_BOUND -> {
                titleText.visibility = View.VISIBLE
                titleText.setText(R.string.action_unbind)
                emailInputLayout.visibility = View.GONE
                codeLayout.visibility = View.GONE
                emailDisplay.visibility = View.VISIBLE
                // Shifts the address display up by 15 dp in the bound layout; the changing state
                // resets the shift to 0.
                emailDisplay.translationY = ResourceUtil.dip2px(context, -15f).toFloat()
                // Rereads the address from the user preferences if the field is empty before it is
                // displayed.
                if (TextUtils.isEmpty(email)) {
                    email = UserManager.getInstance().getString(userPrefs, CommonData.USER_EMAIL)
                }
                emailDisplay.text = maskEmail(email)
                unbindHintText.visibility = View.VISIBLE
                actionText.setText(R.string.relieve_bound)
                actionText.tag = ACTION_UNBIND
            }
            // Keeps showing the bound address and adds the code row, so the user verifies the
            // current address before it is removed. The action text keeps the value set by the
            // bound state.
            STATE_CHANGING -> {
                titleText.visibility = View.GONE
                emailInputLayout.visibility = View.GONE
                emailDisplay.visibility = View.VISIBLE
                emailDisplay.translationY = 0f
                if (TextUtils.isEmpty(email)) {
                    email = UserManager.getInstance().getString(userPrefs, CommonData.USER_EMAIL)
                }
                emailDisplay.text = maskEmail(email)
                codeLayout.visibility = View.VISIBLE
                // Tapping send again in this state reopens the unbind dialog, whose confirm button
                // resends the code and restarts the countdown.
                sendCodeText.tag = ACTION_UNBIND
                unbindHintText.visibility = View.GONE
                // The action button now checks only the code, because the address is the bound one
                // rather than typed input.
                actionText.tag = ACTION_VERIFY
            }
        }
    }

    /**
     * Dispatches on the view's tag. Each clickable view has an Int tag, set in initViews or
     * setState, so the cast holds for them.
     */
    override fun onClick(view: View) {
        when (view.tag as Int) {
            ACTION_BACK -> {
                hideKeyboard(view)
                finish()
            }
            ACTION_CLEAR -> {
                emailInput.setText("")
            }
            // Starts the bind flow for the typed address. Empty or invalid input only shows a
            // toast, with no request and no countdown.
            ACTION_SEND_IDENTIFY -> {
                val inputEmail = emailInput.text.toString()
                Log.d(TAG, "onClick: input:$inputEmail")
                if (TextUtils.isEmpty(inputEmail)) {
                    ToastUtil.show(context, R.string.hint_input_email)
                    return
                }
                if (isValidEmail(inputEmail)) {
                    // Remembers the address the code was sent to. ACTION_SUBMIT later requires the
                    // typed address to still equal it and reads the stored code under this key.
                    email = inputEmail
                    checkAndSendIdentifyCode(inputEmail)
                    sendCodeText.visibility = View.GONE
                    countdownText.visibility = View.VISIBLE
                    // The countdown starts as soon as the request is queued, whatever the server
                    // later answers.
                    countdown = 60
                    handler.removeMessages(MSG_COUNTDOWN)
                    handler.sendEmptyMessage(MSG_COUNTDOWN)
                } else {
                    ToastUtil.show(context, R.string.msg_input_email_again)
                }
            }
            // Validates the bind form. Both fields must be non-empty, the code must not be
            // expired, the typed address must equal the one the code was sent to, and the typed
            // code must match the stored one.
            ACTION_SUBMIT -> {
                val inputEmail = emailInput.text.toString()
                val inputCode = codeInput.text.toString()
                if (TextUtils.isEmpty(inputEmail)) {
                    ToastUtil.show(context, R.string.hint_input_email)
                    return
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(context, R.string.please_input_verify_code)
                    return
                }
                // Looks up the code under the last address a code was requested for, not under the
                // currently typed text; a missing entry gives an empty string and a request time
                // of 0.
                val code = codePrefs.getString("MSG_CODE_$email", "")
                val requestTime = codePrefs.getLong("MSG_TIME_$email", 0L)
                // Age in whole minutes, truncated. For a request made 31.5 minutes ago, 1,890,000
                // ms / 60000 = 31, which exceeds MAX_TIME_LIVE of 30, so the code counts as
                // expired.
                val minute = ((System.currentTimeMillis() - requestTime) / 60000).toInt()
                // abs also flags a stored time far in the future, for example after a clock
                // change. A request time of 0 means no code was ever stored, so it skips the
                // expiry branch and fails on the code comparison instead.
                if (abs(minute) > MAX_TIME_LIVE && requestTime != 0L) {
                    ToastUtil.show(context, R.string.msg_code_time_overdue)
                    errorText.visibility = View.VISIBLE
                } else if (TextUtils.equals(inputEmail, email) && TextUtils.equals(inputCode, code)) {
                    errorText.visibility = View.INVISIBLE
                    submitEmail(email)
                } else { // 验证不通过
                    errorText.visibility = View.VISIBLE
                }
            }
            ACTION_UNBIND -> {
                showUnbindDialog(context)
            }
            // Same expiry and code check as ACTION_SUBMIT, but against the code stored for the
            // bound address.
            ACTION_VERIFY -> {
                val inputCode = codeInput.text.toString()
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtil.show(context, R.string.please_input_verify_code)
                    return
                }
                val code = codePrefs.getString("MSG_CODE_$email", "")
                val requestTime = codePrefs.getLong("MSG_TIME_$email", 0L)
                val minute = ((System.currentTimeMillis() - requestTime) / 60000).toInt()
                if (abs(minute) > MAX_TIME_LIVE && requestTime != 0L) {
                    ToastUtil.show(context, R.string.msg_code_time_overdue)
                    errorText.visibility = View.VISIBLE
                } else if (TextUtils.equals(inputCode, code)) {
                    errorText.visibility = View.INVISIBLE
                    // An empty address tells submitEmail to unbind: the server receives empty
                    // data, and on success the stored email becomes empty.
                    submitEmail("")
                } else { // 验证不通过
                    errorText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Requests a code for the given address without the check flag; the unbind dialog calls it
     * with the bound address. On success == 1 with a non-empty code, the code and the current time
     * are stored for that address.
     */
    private fun sendIdentifyCode(address: String?) {
        try {
            val param = CommonParamsBuilder.getInstance().build(userPrefs, context) // 公共参数
            param.put("email", address)
            LogUtil.d(TAG, "sendIdentifyCode: $param")
            val req = com.android.k.a.RequestCipher.encrypt(param.toString())
            LogUtil.d(TAG, "sendIdentifyCode: $req")
            val builder = StringBuilder(CommonData.EMAIL_IDENTIFY_URL)
            builder.append("?")
            builder.append("supportType=202207")
            LogUtil.d(TAG, "sendIdentifyCode: $builder")
            // The parameters go as an encrypted body to the email code endpoint. Any exception
            // thrown while building or queueing the request is caught below and only printed.
            OkNetUtil.getInstance().post(builder.toString(), req, object : OkNetUtil.Callback {
                override fun onSuccess(response: String) {
                    Log.d(TAG, "onSuccess: $response")
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            val s = com.android.k.a.RequestCipher.decrypt(response, CommonData.AESKey)
                            val json = JSONObject(s)
                            // success 1 stores the code, 2 shows the "sent before" message, and
                            // any other value, or unparsable JSON, goes through MSG_SEND_FAILED.
                            when (json.optInt("success")) {
                                1 -> {
                                    verifyCode = json.optString("code")
                                    if (!TextUtils.isEmpty(verifyCode)) {
                                        codePrefs.edit()
                                            .putString("MSG_CODE_$address", verifyCode).apply()
                                        codePrefs.edit().putLong(
                                            "MSG_TIME_$address",
                                            System.currentTimeMillis()
                                        ).apply()
                                    } else {
                                        Log.d(TAG, "code is empty")
                                    }
                                }
                                // Unlike the other failures, this value shows its own message
                                // rather than the generic send error.
                                2 -> ToastUtil.show(context, R.string.msg_send_code_error_before)
                                else -> {
                                    // Removing before sending means repeated failures queue at
                                    // most one pending failure toast.
                                    handler.removeMessages(MSG_SEND_FAILED)
                                    handler.sendEmptyMessage(MSG_SEND_FAILED)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            handler.removeMessages(MSG_SEND_FAILED)
                            handler.sendEmptyMessage(MSG_SEND_FAILED)
                        }
                    } else {
                        ToastUtil.show(context, R.string.msg_send_code_error_retry)
                        Log.d(TAG, "response is null")
                    }
                }

                override fun onFailed(info: String) {
                    Log.d(TAG, "onFailed: $info")
                    handler.removeMessages(MSG_SEND_FAILED)
                    handler.sendEmptyMessage(MSG_SEND_FAILED)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same request as sendIdentifyCode plus check=1, used for a newly typed address in the bind
     * flow. It also handles success == 3 by showing the server's own msg text.
     */
    private fun checkAndSendIdentifyCode(address: String) {
        try {
            val param = CommonParamsBuilder.getInstance().build(userPrefs, context) // 公共参数
            param.put("email", address)
            // The only difference in the request parameters between the two code requests.
            param.put("check", "1")
            LogUtil.d(TAG, "checkAndSendIdentifyCode: $param")
            val req = com.android.k.a.RequestCipher.encrypt(param.toString())
            LogUtil.d(TAG, "checkAndSendIdentifyCode: $req")
            val builder = StringBuilder(CommonData.EMAIL_IDENTIFY_URL)
            builder.append("?")
            builder.append("supportType=202207")
            LogUtil.d(TAG, "checkAndSendIdentifyCode: $builder")
            OkNetUtil.getInstance().post(builder.toString(), req, object : OkNetUtil.Callback {
                override fun onSuccess(response: String) {
                    Log.d(TAG, "onSuccess: $response")
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            val s = com.android.k.a.RequestCipher.decrypt(response, CommonData.AESKey)
                            val json = JSONObject(s)
                            when (json.optInt("success")) {
                                1 -> {
                                    verifyCode = json.optString("code")
                                    if (!TextUtils.isEmpty(verifyCode)) {
                                        Log.d(TAG, "code received")
                                        codePrefs.edit()
                                            .putString("MSG_CODE_$address", verifyCode).apply()
                                        codePrefs.edit().putLong(
                                            "MSG_TIME_$address",
                                            System.currentTimeMillis()
                                        ).apply()
                                    } else {
                                        Log.d(TAG, "code is empty")
                                    }
                                }
                                2 -> ToastUtil.show(context, R.string.msg_send_code_error_before)
                                // Shows the server-supplied message for this outcome, and no code
                                // is stored.
                                3 -> ToastUtil.show(context, json.optString("msg"))
                                else -> {
                                    handler.removeMessages(MSG_SEND_FAILED)
                                    handler.sendEmptyMessage(MSG_SEND_FAILED)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            handler.removeMessages(MSG_SEND_FAILED)
                            handler.sendEmptyMessage(MSG_SEND_FAILED)
                        }
                    } else {
                        ToastUtil.show(context, R.string.msg_send_code_error_retry)
                        Log.d(TAG, "response is null")
                    }
                }

                override fun onFailed(info: String) {
                    Log.d(TAG, "onFailed: $info")
                    handler.removeMessages(MSG_SEND_FAILED)
                    handler.sendEmptyMessage(MSG_SEND_FAILED)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The !! assertion throws a NullPointerException when s is null. When index is greater than 2,
     * the result is the first two characters, then "***", then the tail from index - 1.
     */
    private fun maskEmail(s: String?): String? {
        val index = s!!.indexOf("")
        return if (index > 2) {
            s.substring(0, 2) + "***" + s.substring(index - 1)
        } else s
    }

    /**
     * Posts the bind or unbind change with the typed code. A non-empty address binds it and an
     * empty one unbinds. The response is parsed directly as JSON, and its code field decides the
     * outcome.
     */
    private fun submitEmail(address: String?) {
        try {
            val param = CommonParamsBuilder.getInstance().build(userPrefs, context) // 公共参数
            param.put("", "email")
            // The address to bind, or empty for an unbind, goes under "data".
            param.put("data", address)
            // Reads the code field at call time, so it sends whatever the field holds when the
            // check passes.
            param.put("code", codeInput.text.toString())
            LogUtil.d(TAG, "toServer: $param")
            val req = com.android.k.a.RequestCipher.encrypt(param.toString())
            LogUtil.d(TAG, "toServer: $req")
            val builder = StringBuilder(CommonData.BIND_EMAIL_PHONE_URL)
            builder.append("?")
            builder.append("supportType=202207")
            LogUtil.d(TAG, "toServer: $builder")
            OkNetUtil.getInstance().post(builder.toString(), req, object : OkNetUtil.Callback {
                override fun onSuccess(response: String) {
                    Log.d(TAG, "onSuccess: $response")
                    try {
                        // code 0 shows the bind-failed message for both bind and unbind, 1 is
                        // success, 2 shows the server msg, and anything else, or a parse error,
                        // goes through MSG_SEND_FAILED.
                        val json = JSONObject(response)
                        when (json.optInt("code")) {
                            0 -> ToastUtil.show(context, R.string.bind_failed)
                            1 -> {
                                // The toast and the stored value both follow from the address:
                                // empty means the unbind succeeded.
                                if (TextUtils.isEmpty(address)) {
                                    ToastUtil.show(context, R.string.unbind_success)
                                } else {
                                    ToastUtil.show(context, R.string.bind_success)
                                }
                                // Persists the result before finishing, so the next launch picks
                                // its starting state from this value.
                                UserManager.getInstance().putString(
                                    userPrefs,
                                    CommonData.USER_EMAIL,
                                    address
                                )
                                finish()
                            }
                            2 -> ToastUtil.show(context, json.optString("msg"))
                            else -> {
                                handler.removeMessages(MSG_SEND_FAILED)
                                handler.sendEmptyMessage(MSG_SEND_FAILED)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        handler.removeMessages(MSG_SEND_FAILED)
                        handler.sendEmptyMessage(MSG_SEND_FAILED)
                    }
                }

                override fun onFailed(info: String) {
                    Log.d(TAG, "onFailed: $info")
                    handler.removeMessages(MSG_SEND_FAILED)
                    handler.sendEmptyMessage(MSG_SEND_FAILED)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Drops pending countdown ticks and failure toasts, so nothing touches this activity's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Asks the user to confirm the unbind. The left button only dismisses. The right button
     * switches to the changing state, requests a code for the bound address and starts the
     * countdown.
     */
    private fun showUnbindDialog(context: Context) {
        val title = context.getString(R.string.dialog_unbound)
        val leftText = context.getString(R.string.exit_dialog_no)
        val rightText = context.getString(R.string.relieve_bound)
        val dialog =
            CommonDialog.DialogBuilder().setTitle(title).setCancelable(false).setLeftText(leftText)
                .setRightText(rightText).setListener(object : CommonDialog.DialogListener {
                    override fun onClickLeft(dialog: Dialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: Dialog) {
                        dialog.dismiss()
                        // Changes state before the request, so the code row and the verify tag are
                        // in place when the user types the emailed code.
                        setState(STATE_CHANGING)
                        sendIdentifyCode(email)
                        sendCodeText.visibility = View.GONE
                        countdownText.visibility = View.VISIBLE
                        countdown = 60
                        handler.removeMessages(MSG_COUNTDOWN)
                        handler.sendEmptyMessage(MSG_COUNTDOWN)
                    }
                }).build(context)
        // A touch outside still dismisses the dialog, in addition to the left button.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 关闭输入法
     */
    protected fun hideKeyboard(view: View?) {
        // With no view there is no window token, so the call does nothing.
        if (view == null) return
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * State values and action tags share numbers, such as 1, but never collide, since one is
     * stored in state and the other in view tags. The action tags 1 to 6 are distinct from each
     * other.
     */
    companion object {
        private const val TAG = "BoundEmailActivity"
        private const val STATE_UNBIND = 1
        private const val STATE_BOUND = 2
        private const val STATE_CHANGING = 3
        private const val ACTION_BACK = 1
        private const val ACTION_CLEAR = 2
        private const val ACTION_SUBMIT = 3
        private const val ACTION_VERIFY = 4 // 更换绑定-验证
        private const val ACTION_UNBIND = 5 // 立即解绑
        private const val ACTION_SEND_IDENTIFY = 6

        private const val MSG_COUNTDOWN = 1
        private const val MSG_SEND_FAILED = 2

        /**
         * Lifetime of a stored code, in minutes, as compared with the truncated minute age in
         * onClick.
         */
        private const val MAX_TIME_LIVE = 30

        private fun isValidEmail(s: String): Boolean {
            return EmailValidator.validate(s, "")
        }
    }
}
