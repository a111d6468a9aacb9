package com.welrilio.wfx.bean;

import org.json.JSONObject;

/** An app entry (also an ad's app): its names, package, download, icon and the JSON it came from. */
public class AppInfo {
    public String name;
    public String desc;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public long bytes;
    public int pos;
    public int source;
    public String ownJson;
    public JSONObject data;
}
