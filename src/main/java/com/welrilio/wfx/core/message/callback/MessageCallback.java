/*
 * Delivers either a parsed MessageBean or an error text.
 */
package com.welrilio.wfx.core.message.callback;

import com.welrilio.wfx.core.bean.MessageBean;

public interface MessageCallback {
    void onMessage(MessageBean bean);

    void onError(String message);
}
