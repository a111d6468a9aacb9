/*
 * Turns a push message of the information-center type into an InformationMessage by parsing its
 * JSON data. Every other message, and any data that fails to parse, goes to the base helper's
 * buildResult. The lifecycle hooks and onContextReady do nothing, and getTargetClass returns null.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrilio.wfx.app.BaseHelper;
import com.welrilio.wfx.core.MessageRecord;
import com.welrilio.wfx.app.push.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心ActivityHelper的默认实现
 */
public class InformationCenterHelper extends BaseHelper {

    protected void onRelease() {

    }

    protected void reset() {

    }

    protected Class getTargetClass() {
        return null;
    }

    @Override
    protected MessageResult buildResult(PushMessage message) {
        String json = message.getData();
        Log.d("InformationCenterActivityHelperImpl", "data = " + json + ",type = " + message.getType() + "");
        // Only non-empty data of the information-center type is parsed. Any JSONException,
        // including one from data that is not an array or an empty array, falls through to
        // super.buildResult.
        if (!TextUtils.isEmpty(json) && TextUtils.equals(message.getType(), MessageRecord.INFORMATION_CENTER_TYPE)) {
            try {
                InformationMessage result = new InformationMessage();
                // The read state is true only when getReadState returns exactly 1.
                result.setRead(message.getReadState() == 1);
                result.setType(message.getType());
                // Only the first object of the array is used. For example,
                // [{"url":"u","web":1,"msg":{"title":"T"}}] gives url "u", web 1, wx 0, title "T"
                // and empty content, because the opt getters return 0 or "" for missing keys.
                JSONArray array = new JSONArray(json);
                JSONObject object = array.getJSONObject(0);

                String url = object.optString("url");
                result.setWeb(object.optInt("web"));
                result.setWx(object.optInt("wx"));

                JSONObject messageJson = object.optJSONObject("msg");
                // A missing or non-object msg becomes an empty object, so title and content read
                // as empty strings.
                if (messageJson == null) {
                    messageJson = new JSONObject();
                }
                String title = messageJson.optString("title");
                String content = messageJson.optString("content");
                result.setTitle(title);
                result.setContent(content);
                result.setUrl(url);

                String targetActivity = object.optString("targetActivity");
                Log.d("InformationCenterActivityHelperImpl", "targetActivity = " + targetActivity);
                result.setTargetActivity(targetActivity);

                result.setExtraData(parseExtra(message.getExtra()));
                result.setMessageId(message.getMessageId());
                result.setCreateTime(message.getCreateTime());
                result.setExtra(message.getExtra());
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.buildResult(message);
    }

    public void onContextReady(Context context, String message) {
    }
}
