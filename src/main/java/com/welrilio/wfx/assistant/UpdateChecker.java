package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

import org.json.JSONObject;

/** What the version page needs to ask the server for an update: the app, its version and channel. */
public class UpdateChecker {
    private final Context context;

    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UpdateChecker getInstance(Context context) {
        return new UpdateChecker(context);
    }

    public String getCheckUpdateInfo() {
        try {
            return new JSONObject().put("pkg", context.getPackageName())
                    .put("vercode", AppStateUtil.getVersionCode(context)).put("vername", AppStateUtil.getVersionName(context))
                    .put("chid", AppStateUtil.getChannelId(context)).put("subchid", AppStateUtil.getSubChannelId(context)).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
