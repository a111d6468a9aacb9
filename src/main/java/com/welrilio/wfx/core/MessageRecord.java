/*
 * Parses push payloads into message records and exposes their fields through getters; the fields
 * stay package-private so MessageDatabase can fill them from a row.
 */
package com.welrilio.wfx.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One push message: its server id, type and data (a JSON array), and its shown/read state on the device. */
public class MessageRecord {
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_URL = "url";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_DEEP_LINK = "deep_link";
    public static final String INFORMATION_CENTER_TYPE = "information_center";

    long index;
    int id;
    String type;
    String data = "";
    int show;
    int read;
    String packageName;
    long createTime;
    String extra;

    /** Parses a JSON array of records (or a single record); on an error returns null and says why in err. */
    public static List<MessageRecord> parseList(String json, StringBuffer err) {
        List<MessageRecord> list = new ArrayList<>();
        try {
            Object parsed = new org.json.JSONTokener(json).nextValue();
            // A lone object is wrapped in a one-element array, so {"id":3,"type":"url"} yields a
            // list of one record; a bare number becomes an array whose getJSONObject call fails.
            JSONArray array = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put(parsed);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MessageRecord record = new MessageRecord();
                // id and type are required: if any element lacks them, the whole parse fails and
                // returns null rather than a partial list.
                record.id = o.getInt("id");
                record.type = o.getString("type");
                Object data = o.opt("data");
                // data keeps any JSON value as text, e.g. [1,2] becomes "[1,2]"; an absent key
                // gives "".
                record.data = data == null ? "" : data.toString();
                record.packageName = o.optString("pkg", null);
                // Absent pkg and extra stay null; an absent createTime becomes the parse time.
                record.createTime = o.optLong("createTime", System.currentTimeMillis());
                record.extra = o.optString("extra", null);
                list.add(record);
            }
        } catch (Exception e) {
            // err receives the exception message, and null signals failure; an empty array still
            // returns an empty list.
            err.append(e.getMessage());
            return null;
        }
        return list;
    }

    public long getIndex() {
        return index;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public int getShow() {
        return show;
    }

    public int getRead() {
        return read;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }
}
