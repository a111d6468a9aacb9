package com.welrilio.wfx.core;

import android.graphics.drawable.Drawable;

/**
 * A record of an app known to the clone engine: the list entry that AppRepository makes from a
 * GaltenorAppInfo, and the store entry the grid adapter checks.
 */
public class AppRecord {
    public String gameId;
    public String appName;
    public String packageName;
    public Drawable icon;
    public String iconPath;
    public String adt;
    public String getime;
    public String path;
    public String belongFfhPkg;
    public int type;
    public int flag;
    public int cid;
    public int uid;
    public int appType;
    public int kind;
    public int downloadStatus;

    public AppRecord(String gameId, Drawable icon, String iconPath, String appName, String packageName,
                     Integer type, Integer flag, int cid, int appType) {
        this.gameId = gameId;
        this.icon = icon;
        this.iconPath = iconPath;
        this.appName = appName;
        this.packageName = packageName;
        this.type = type;
        this.flag = flag;
        this.cid = cid;
        this.appType = appType;
    }

    public int getType() {
        return type;
    }
}
