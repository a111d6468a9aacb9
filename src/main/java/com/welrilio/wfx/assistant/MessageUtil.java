/*
 * Reads the stored message records for a package and turns them into MessageBean objects for a
 * MessageCallback. getMessageBean walks the cursor returned by MessageDatabase and passes each
 * record to parseMessage. parseMessage parses the record's data as a JSON array and reads only its
 * first element into a single MessageItem. Failures reach the caller through onError, whether they
 * come from the query loop or from parsing.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.welrilio.wfx.core.MessageDatabase;
import com.welrilio.wfx.core.MessageRecord;
import com.welrilio.wfx.core.bean.MessageBean;
import com.welrilio.wfx.core.message.callback.MessageCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageUtil {

    public static void getMessageBean(Context context, String packageName, MessageCallback callback) {
        Log.d("MessageUtil", "getMessageBean start");
        Cursor cursor = null;
        MessageDatabase messageDatabase = null;
        MessageBean messageBean = null;
        try {
            messageDatabase = MessageDatabase.getInstance(context);
            cursor = messageDatabase.query(packageName);
            // moveToFirst is false for an empty result, so no record is parsed and onMessage
            // receives null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MessageRecord record = messageDatabase.readRecord(cursor);
                    // Each row overwrites the previous bean, so only the last row's bean is passed
                    // to onMessage; a failed parse of any row has already called onError.
                    messageBean = parseMessage(callback, record);
                } while (cursor.moveToNext());
            }
            if (callback != null) {
                callback.onMessage(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MessageUtil", "getMessageBean exception = " + e.getMessage());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        } finally {
            // Closed in finally so the cursor is released on success and failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("MessageUtil", "getMessageBean end");
    }

    public static MessageBean parseMessage(MessageCallback callback, MessageRecord record) {
        MessageBean messageBean = null;
        // A null record, or empty data below, yields null rather than a bean.
        if (record == null) {
            return null;

        }
        Log.d("MessageUtil", "data = " + record.getData() + ", index_ = " + record.getIndex()
                + ", show = " + record.getShow() + ", read = " + record.getRead() + ", type = " + record.getType());
        String data = record.getData().toString();
        if (!TextUtils.isEmpty(data)) {
            // The bean and its record are set before parsing, so a parse failure still returns a
            // bean, only without items.
            messageBean = new MessageBean();
            messageBean.setRecord(record);
            ArrayList<MessageBean.MessageItem> itemList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(data);
                MessageBean.MessageItem item = new MessageBean.MessageItem();
                // Only the first array element is read; getJSONObject(0) throws on an empty array,
                // which takes the catch path.
                JSONObject object = jsonArray.getJSONObject(0);
                item.setPeriod(object.optString("period"));
                item.setNetwork(object.optString("network"));
                // optString returns "" for a missing id, and parseInt("") throws
                // NumberFormatException, so a record without a numeric id ends in onError.
                item.setId(Integer.parseInt(object.optString("id")));
                MessageBean.MessageItem.MessageContent content = new MessageBean.MessageItem.MessageContent();
                // optJSONObject returns null when msg is absent, so these calls throw and fall to
                // the catch block.
                content.setTitle(object.optJSONObject("msg").optString("title"));
                content.setContent(object.optJSONObject("msg").optString("content"));
                content.setTail(object.optJSONObject("msg").optString("tail"));
                item.setContent(content);
                itemList.add(item);
                messageBean.setItems(itemList);
            } catch (Exception e) {
                Log.d("MessageUtil", "exception = " + e.getMessage());
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        }
        return messageBean;

    }
}
