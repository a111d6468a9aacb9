package com.welrilio.wfx.assistant.net;

/** Server address choice for request URLs; the configured address is used as it is. */
public class UrlResolver {
    public static String resolveUrl(String url) {
        return url;
    }
}
