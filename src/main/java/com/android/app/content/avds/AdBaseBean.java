package com.android.app.content.avds;

import android.content.Context;

import com.welrilio.wfx.bean.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad entry carried as an AppInfo. toString and parse map its fields to and from short JSON keys.
 */
public class AdBaseBean extends AppInfo {

    public String gid;
    public String gcid;
    public String gtype;
    public String gtime;
    public String patch;
    public String dmd5;
    public String nmd5;
    public String omd5;
    public String flag;
    public String notifyTitle;
    public String notifyMsg;
    public String gfup;
    public String adt;
    public String adp;
    public String getTime;
    public String tm;
    public String promsg;
    public String proic;
    public String probabity;
    public String ownres;
    public String ppath1;
    public String con;


    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // output instead of being written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("gid", gid);
            json.put("gname", name);
            json.put("gfup", desc);
            json.put("glib", packageName);
            json.put("gpath", downloadUrl);
            json.put("gsize", bytes);
            json.put("ppath", icon);
            json.put("ppath1", ppath1);
            json.put("gtype", gtype);
            json.put("gtime", gtime);
            json.put("gcid", gcid);
            json.put("patch", patch);
            json.put("omd5", omd5);
            json.put("nmd5", nmd5);
            json.put("dmd5", dmd5);
            json.put("flag", flag);
            json.put("notifytitle", notifyTitle);
            json.put("notifymsg", notifyMsg);
            json.put("tm", tm);
            json.put("adt", adt);
            json.put("adp", adp);
            json.put("getime", getTime);
            json.put("promsg", promsg);
            json.put("proic", proic);
            json.put("probabity", probabity);
            json.put("ownres", ownres);
            json.put("con", con);
            json.put("pos", pos);
            json.put("source", source);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Only the JSONObject constructor can throw here, because the opt getters return defaults.
     * Malformed input therefore leaves every field, ownJson and data unchanged, and the bean is
     * still returned.
     */
    public AppInfo parse(Context context, String ownJson) {
        try {
            JSONObject obj = new JSONObject(ownJson);

            // Missing string keys become empty strings, and missing gsize and pos become 0.
            gid = obj.optString("gid");
            desc = gfup = obj.optString("gfup");
            name = obj.optString("gname");
            packageName = obj.optString("glib");
            downloadUrl = obj.optString("gpath");
            bytes = obj.optLong("gsize");
            icon = obj.optString("ppath");
            ppath1 = obj.optString("ppath1");
            gtype = obj.optString("gtype");
            gtime = obj.optString("gtime");
            gcid = obj.optString("gcid");
            patch = obj.optString("patch");
            omd5 = obj.optString("omd5");
            nmd5 = obj.optString("nmd5");
            dmd5 = obj.optString("dmd5");
            flag = obj.optString("flag");
            notifyTitle = obj.optString("notifytitle");
            notifyMsg = obj.optString("notifymsg");
            tm = obj.optString("tm");
            adt = obj.optString("adt");
            adp = obj.optString("adp");
            getTime = obj.optString("getime");

            promsg = obj.optString("promsg");
            proic = obj.optString("proic");
            probabity = obj.optString("probabity");
            ownres = obj.optString("ownres");
            pos = obj.optInt("pos");
            con = obj.optString("con");
            // Parsed entries are always tagged with source 3, whatever the JSON holds.
            source = 3;
            this.ownJson = ownJson;
            this.data = obj;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
