package com.welrilio.wfx.app;

import android.text.TextUtils;

import com.welrilio.wfx.app.push.PushMessage;
import com.welrilio.wfx.assistant.MessageResult;

import org.json.JSONArray;
import org.json.JSONObject;

/** Base of the message centre's helpers: turns a stored push into the item the centre shows. */
public abstract class BaseHelper {

    protected abstract void onRelease();

    protected abstract void reset();

    protected abstract Class getTargetClass();

    /** The common item: state and ids, with the title and text of the first data item where it has them. */
    protected MessageResult buildResult(PushMessage message) {
        MessageResult result = new MessageResult();
        result.setRead(message.getReadState() == 1);
        result.setType(message.getType());
        result.setMessageId(message.getMessageId());
        result.setCreateTime(message.getCreateTime());
        result.setExtra(message.getExtra());
        try {
            JSONObject msg = new JSONArray(message.getData()).getJSONObject(0).optJSONObject("msg");
            if (msg != null) {
                result.setTitle(msg.optString("title"));
                result.setContent(msg.optString("content", msg.optString("description")));
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /** The extra string of a push as JSON, or null when it has none. */
    protected JSONObject parseExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (Exception e) {
            return null;
        }
    }
}
