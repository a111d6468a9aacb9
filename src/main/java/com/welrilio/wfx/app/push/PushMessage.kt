package com.welrilio.wfx.app.push

import com.welrilio.wfx.core.MessageRecord

/** A stored push as the message centre reads it. */
class PushMessage(record: MessageRecord) {
    val data: String = record.data.toString()
    val type: String? = record.type
    val readState: Int = record.read
    val messageId: Int = record.id
    val createTime: Long = record.createTime
    val extra: String? = record.extra
}
