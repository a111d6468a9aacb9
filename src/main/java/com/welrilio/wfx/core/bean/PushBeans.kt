/*
 * Plain holders for push data: every bean carries a list of items, UpdateBean adds an update text,
 * and MessageBean also holds the MessageRecord it belongs to. Fields are read-only except in
 * MessageBean, whose nullable vars are filled one by one.
 */
package com.welrilio.wfx.core.bean

import com.welrilio.wfx.assistant.MsgBean
import com.welrilio.wfx.core.MessageRecord

/** The typed forms of a push record's data, as PushParser reads them. */
class ActionBean(val items: List<ActionItem>) {
    class ActionItem(val type: String, val url: String, val message: MsgBean)
}

class ActivityBean(val items: List<ActivityItem>) {
    class ActivityItem(val activityName: String, val message: MsgBean)
}

class DeepLinkBean(val items: List<DeepLinkItem>) {
    class DeepLinkItem(val url: String, val message: MsgBean)
}

class LinkBean(val items: List<LinkItem>) {
    class LinkItem(val url: String)
}

class UpdateBean(val updateInfo: String, val items: List<UpdateItem>) {
    class UpdateItem(val version: String, val md5: String, val url: String)
}

class MessageBean {
    var record: MessageRecord? = null
    var items: List<MessageItem>? = null

    class MessageItem {
        var period: String? = null
        var network: String? = null
        var id = 0
        var content: MessageContent? = null
        /**
         * payload is another name for content, so setting content changes what payload returns.
         */
        val payload: MessageContent? get() = content

        class MessageContent {
            var title: String? = null
            var content: String? = null
            var tail: String? = null
            /**
             * body likewise reads content; no separate field backs it.
             */
            val body: String? get() = content
        }
    }
}
