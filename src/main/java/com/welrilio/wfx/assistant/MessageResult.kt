package com.welrilio.wfx.assistant

import org.json.JSONObject

/** One item of the message centre, as a helper builds it from a stored push. */
open class MessageResult {
    var read = false
    var type: String? = null
    var title: String? = null
    var content: String? = null
    var messageId = 0
    var createTime = 0L
    var extra: String? = null
}

/** A message-centre item of an information-centre push: where it leads and what it carries. */
class InformationMessage : MessageResult() {
    var web = 0
    var wx = 0
    var url: String? = null
    var targetActivity: String? = null
    var extraData: JSONObject? = null
}
