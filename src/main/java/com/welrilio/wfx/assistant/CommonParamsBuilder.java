package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtenor.kxqp.util.RidUtil;
import com.galtenor.kxqp.util.UserManager;

import org.json.JSONObject;

/** The common request parameters of the signed-in user ("USERINFO"): the base parameters plus the rid. */
public class CommonParamsBuilder {
    private static final CommonParamsBuilder INSTANCE = new CommonParamsBuilder();

    public static CommonParamsBuilder getInstance() {
        return INSTANCE;
    }

    public JSONObject build(SharedPreferences userInfo, Context context) {
        return UserManager.getInstance().buildBaseParams(context, RidUtil.getInstance().getRid(context));
    }
}
