/*
 * Builds statistics events through one fluent Event object and posts each one, encoded by the
 * request cipher, to the statistics endpoint, logging the outcome. Two sets of setter names, the
 * page/notification form and the category/key form, write into the same few fields, so whichever
 * setter runs last for a field wins. report, submit and send all do the same post, and an event
 * can be sent more than once.
 */
package com.welrilio.wfx.core;

import android.content.Context;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own statistics events, posted (request-cipher encoded) to CommonData.STATISTICS_EVENT_URL as
 * {"eventId","eventName","type","subType","params","time","pkg"}.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public Event newEvent() {
        return new Event();
    }

    /**
     * Unset fields go out as 0 or an empty string.
     */
    public static class Event {
        private int eventId;
        private String eventName = "";
        private int type;
        private int subType;
        private String params = "";
        private int tertiary;
        private String kind = "";

        public Event setEventId(int id) { eventId = id; return this; }
        public Event setEventName(String name) { eventName = name; return this; }
        public Event setType(int t) { type = t; return this; }
        public Event setSubType(int t) { subType = t; return this; }
        public Event setParams(String p) { params = p; return this; }
        /**
         * setPageId and setCategory both write eventId; setAction, setEventType and setPrimaryKey
         * all write type.
         */
        public Event setPageId(int id) { return setEventId(id); }
        public Event setAction(int action) { return setType(action); }
        /**
         * asPageEvent and asNotificationEvent set subType to 1 and 2, the same field that
         * setSource and setSecondaryKey set freely.
         */
        public Event asPageEvent() { return setSubType(1); }
        public Event asNotificationEvent() { return setSubType(2); }
        public Event setEventType(int t) { return setType(t); }
        public Event setSource(int s) { return setSubType(s); }
        /**
         * Replaces params entirely: setPushId(7) gives "pushId=7" and drops any earlier params
         * text.
         */
        public Event setPushId(int id) { return setParams("pushId=" + id); }
        /**
         * Returns the same object; nothing is copied or frozen.
         */
        public Event build() { return this; }
        public void report(Context context) { send(context); }
        // The numeric statistics form (category / primary / secondary / tertiary key, description, extra, kind).
        public Event setCategory(int c) { return setEventId(c); }
        public Event setPrimaryKey(int k) { return setType(k); }
        public Event setSecondaryKey(int k) { return setSubType(k); }
        public Event setTertiaryKey(int k) { tertiary = k; return this; }
        public Event setDescription(String d) { return setEventName(d); }
        public Event setExtra(String e) { return setParams(e); }
        public Event asPageShow() { kind = "page_show"; return this; }
        public Event asButtonClick() { kind = "button_click"; return this; }
        public Event asExposure() { kind = "exposure"; return this; }
        public Event asAction() { kind = "action"; return this; }
        public void submit(Context context) { send(context); }

        /**
         * Besides the keys listed above, the JSON carries tertiary and kind; time is taken at
         * send, not when the event was built.
         */
        JSONObject toJson(Context context) throws JSONException {
            return new JSONObject().put("eventId", eventId).put("eventName", eventName).put("type", type)
                    .put("subType", subType).put("tertiary", tertiary).put("kind", kind).put("params", params).put("time", System.currentTimeMillis())
                    .put("pkg", context.getPackageName());
        }

        public void send(Context context) {
            try {
                String body = com.android.k.a.RequestCipher.encrypt(toJson(context).toString());
                OkNetUtil.getInstance().post(CommonData.STATISTICS_EVENT_URL, body, new OkNetUtil.Callback() {
                    public void onSuccess(String result) {
                        LogUtil.d("EventTracker", "sent " + eventId + "/" + type);
                    }

                    public void onFailed(String error) {
                        LogUtil.d("EventTracker", "send failed " + eventId + ": " + error);
                    }
                });
            } catch (JSONException e) {
                // A JSON error means nothing is posted; the event is only logged.
                LogUtil.d("EventTracker", "bad event " + e.getMessage());
            }
        }
    }
}
