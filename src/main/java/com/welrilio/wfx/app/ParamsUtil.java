/*
 * Builds the base request parameter map from the package name, AppStateUtil, NetworkUtil and
 * RidUtil, in a LinkedHashMap so the keys keep their insertion order.
 */
package com.welrilio.wfx.app;

import android.content.Context;

import com.galtenor.kxqp.util.RidUtil;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters every app request carries: package, versions, channel, device and the user's rid. */
public class ParamsUtil {
    public static Map<String, Object> getBaseParams(Context context) {
        // Iteration sees pkg first and rid last, for example in CommonParams.toJson. Callers can
        // put their own keys after these, and putting an existing key replaces its value.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("sdkver", AppStateUtil.getSdkVersion(context));
        params.put("vc", AppStateUtil.getVersionCode(context));
        params.put("vn", AppStateUtil.getVersionName(context));
        params.put("chid", AppStateUtil.getChannelId(context));
        params.put("subchid", AppStateUtil.getSubChannelId(context));
        params.put("aid", NetworkUtil.getAndroidId(context));
        params.put("rid", RidUtil.getInstance().getRid(context));
        return params;
    }
}
