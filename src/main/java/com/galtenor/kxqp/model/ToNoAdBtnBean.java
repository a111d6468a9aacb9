package com.galtenor.kxqp.model;

/**
 * The server's style of the "remove ads" button: its tag and its colours (start and end of the
 * gradient; end empty for a solid fill).
 */
public class ToNoAdBtnBean {
    public String tag;
    public String btnColor;
    public String btnColorEnd;
}
