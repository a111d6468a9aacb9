package com.welrilio.wfx.assistant;

/** The web page screen as a separate activity, for the models whose WebView misbehaves in WebViewActivity's task. */
public class CompatWebViewActivity extends WebViewActivity {
}
