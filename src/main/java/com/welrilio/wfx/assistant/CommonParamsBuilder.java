package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtenor.kxqp.util.RidUtil;
import com.galtenor.kxqp.util.UserManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The signed-in user ("USERINFO"): the common request parameters (the base parameters plus the rid), the
 * profile cleared on privacy revoke, and the sign-in that a web page hands over.
 */
public class CommonParamsBuilder {
    private static final CommonParamsBuilder INSTANCE = new CommonParamsBuilder();

    public static CommonParamsBuilder getInstance() {
        return INSTANCE;
    }

    public JSONObject build(SharedPreferences userInfo, Context context) {
        return UserManager.getInstance().buildBaseParams(context, RidUtil.getInstance().getRid(context));
    }

    public void clearUserInfo(SharedPreferences preferences, Context context) {
        preferences.edit().clear().commit();
        UserManager.getInstance().refresh(context);
    }

    /** Signs in with the account JSON that the page hands over (USER_ID, USER_NICKNAME, ...). */
    public void autoLogin(Context context, String account) {
        try {
            JSONObject json = new JSONObject(account);
            SharedPreferences.Editor editor = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.commit();
            UserManager.getInstance().refresh(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
