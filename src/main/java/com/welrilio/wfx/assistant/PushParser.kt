/*
 * Turns a MessageRecord's data into beans. items parses the data text as a JSON array and keeps
 * only its object entries, and msg reads a nested msg object into a MsgBean. Each parse method
 * maps those items into the matching bean, except parseMessage, which defers to MessageUtil.
 */
package com.welrilio.wfx.assistant

import com.welrilio.wfx.core.MessageRecord
import com.welrilio.wfx.core.bean.ActionBean
import com.welrilio.wfx.core.bean.ActivityBean
import com.welrilio.wfx.core.bean.DeepLinkBean
import com.welrilio.wfx.core.bean.LinkBean
import com.welrilio.wfx.core.bean.MessageBean
import com.welrilio.wfx.core.bean.UpdateBean
import org.json.JSONArray
import org.json.JSONObject

/** Reads a push record's data (a JSON array of items) as the bean of its type. */
object PushParser {

    private fun items(record: MessageRecord): List<JSONObject> {
        // Malformed data yields an empty array, so every parser built on items returns an empty
        // result instead of throwing.
        val array = try { JSONArray(record.data.toString()) } catch (e: Exception) { JSONArray() }
        // Entries that are not objects are dropped; an array of one object and one number yields
        // one item.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    private fun msg(item: JSONObject): MsgBean {
        val msg = item.optJSONObject("msg") ?: JSONObject()
        // description wins, and content is only the fallback when description is absent; missing
        // fields become empty strings.
        return MsgBean(msg.optString("title"), msg.optString("description", msg.optString("content")))
    }

    @JvmStatic
    fun parseMsg(record: MessageRecord): MsgBean? = items(record).firstOrNull()?.let { msg(it) }

    @JvmStatic
    fun parseAction(record: MessageRecord) =
        ActionBean(items(record).map { ActionBean.ActionItem(it.optString("type"), it.optString("url"), msg(it)) })

    @JvmStatic
    fun parseLink(record: MessageRecord) = LinkBean(items(record).map { LinkBean.LinkItem(it.optString("url")) })

    @JvmStatic
    fun parseUpdate(record: MessageRecord): UpdateBean {
        val items = items(record)
        // updateInfo comes from the first item only. No items gives an empty string and an empty
        // list.
        return UpdateBean(items.firstOrNull()?.optString("updateInfo").orEmpty(),
            items.map { UpdateBean.UpdateItem(it.optString("version"), it.optString("md5"), it.optString("url")) })
    }

    @JvmStatic
    fun parseMessage(record: MessageRecord): MessageBean = MessageUtil.parseMessage(null, record) ?: MessageBean()

    @JvmStatic
    fun parseActivity(record: MessageRecord) =
        ActivityBean(items(record).map { ActivityBean.ActivityItem(it.optString("activityName"), msg(it)) })

    @JvmStatic
    fun parseDeepLink(record: MessageRecord) =
        DeepLinkBean(items(record).map { DeepLinkBean.DeepLinkItem(it.optString("url"), msg(it)) })
}
