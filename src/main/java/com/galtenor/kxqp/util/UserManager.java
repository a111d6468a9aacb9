package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welrilio.wfx.app.ParamsUtil;
import com.welrilio.wfx.app.CommonParams;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user (USERINFO) and the parameters that user's requests carry. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private String userId = "";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Re-reads the signed-in user. */
    public void refresh(Context context) {
        String rid = RidUtil.getInstance().getRid(context);
        userId = TextUtils.equals(rid, "0") ? "" : rid;
    }

    /** The user id as of the last refresh, "" when nobody is signed in. */
    public String getUserId() {
        return userId;
    }

    /** Refreshes, then the user id ("" when nobody is signed in). */
    public String getUserId(Context context) {
        refresh(context);
        return userId;
    }

    /** The stored value as text whatever type it was stored with, "" when absent. */
    public String getString(SharedPreferences preferences, String key) {
        Object value = preferences.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getLoginUid() {
        return userId;
    }

    /** Signed in when USERINFO holds a rid other than "0". */
    public boolean isLoggedIn(Context context) {
        String rid = RidUtil.getInstance().getRid(context);
        return !TextUtils.isEmpty(rid) && !TextUtils.equals(rid, "0");
    }

    public void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public JSONObject buildBaseParams(Context context, String rid) {
        JSONObject json = CommonParams.toJson(ParamsUtil.getBaseParams(context));
        try {
            json.put("rid", rid);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public JSONObject buildWxParams(String rid) {
        JSONObject json = new JSONObject();
        try {
            json.put("rid", rid).put("uid", userId);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The stored value as a number whatever type it was stored with, 0 when absent or not a number. */
    public int getInt(SharedPreferences preferences, String key) {
        try {
            return Integer.parseInt(getString(preferences, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
