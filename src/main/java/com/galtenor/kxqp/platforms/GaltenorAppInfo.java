/*
 * Holds one app entry, either filled by the long constructor from parsed list data or rebuilt from
 * a Parcel by CREATOR. The icon bitmap is loaded from iconPath on the first getAppIcon call that
 * finds none, then cached in appIcon. The bitmap is never written to the Parcel, so a copy passed
 * through an Intent starts without it and reloads it from the file. Parcelling writes the eleven
 * strings as one array and the six ints as a second, and CREATOR reads both back by fixed
 * position.
 */
package com.galtenor.kxqp.platforms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * One app as the clone engine lists it (its config files) or as the screens build it.
 * Game type and flag are decimal strings; the icon is loaded from iconPath when not given.
 */
public class GaltenorAppInfo implements Parcelable {
    private String gameId;
    private String appName;
    private String appPackageName;
    /**
     * These defaults last only with the no-arg constructor; the long constructor and CREATOR
     * overwrite gameType and flag, even with null.
     */
    private String gameType = "1";
    private String flag = "0";
    private String iconPath;
    private String path;
    private String adt;
    private String getime;
    private String proic;
    private String belongFfhPkg;
    private int uid;
    private int downloadStatus;
    private int downloadProgress;
    /**
     * Cache filled by getAppIcon or the constructor; null after unparcelling.
     */
    private Bitmap appIcon;
    public int cid;
    public int appType;
    public int count;

    public GaltenorAppInfo() {
    }

    /**
     * The context parameter is neither stored nor used.
     */
    public GaltenorAppInfo(Context context, String appPackageName, String appName, Bitmap appIcon, String path,
                           String iconPath, String flag, String gameType, String gameId, int uid) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.path = path;
        this.iconPath = iconPath;
        this.flag = flag;
        this.gameType = gameType;
        this.gameId = gameId;
        this.uid = uid;
    }

    public String getGameId() { return gameId; }
    public String getAppName() { return appName; }
    public String getAppPackageName() { return appPackageName; }
    public String getGameType() { return gameType; }
    public String getFlag() { return flag; }
    public String getIconPath() { return iconPath; }
    public String getPath() { return path; }
    public String getAdt() { return adt; }
    public String getGetime() { return getime; }
    public String getProic() { return proic; }
    public String getBelongFfhPkg() { return belongFfhPkg; }
    public int getUid() { return uid; }
    public int getCid() { return cid; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }

    public Bitmap getAppIcon() {
        // A missing file or a null iconPath skips loading and returns the cached value, possibly
        // null.
        if (appIcon == null && iconPath != null && new File(iconPath).exists()) {
            File file = new File(iconPath);
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // The buffer is sized to the whole file so readFully fills it exactly; if the file
                // shrank meanwhile it throws EOFException, which the catch logs.
                byte[] png = new byte[(int) file.length()];
                in.readFully(png);
                // decodeByteArray gives null for bytes that are not an image, so appIcon stays
                // null and the next call reads the file again.
                appIcon = BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The index of each string here is what createFromParcel reads back (0 to 10); a new field
        // must be added at the same position in both places.
        out.writeStringArray(new String[]{gameId, appName, appPackageName, gameType, flag, iconPath, path, adt, getime, proic, belongFfhPkg});
        // The same positional contract holds for the ints, indexes 0 to 5.
        out.writeIntArray(new int[]{uid, downloadStatus, downloadProgress, cid, appType, count});
    }

    public static final Creator<GaltenorAppInfo> CREATOR = new Creator<GaltenorAppInfo>() {
        @Override
        public GaltenorAppInfo createFromParcel(Parcel in) {
            GaltenorAppInfo info = new GaltenorAppInfo();
            String[] s = in.createStringArray();
            // The string array is read before the int array because writeToParcel writes them in
            // that order.
            int[] n = in.createIntArray();
            info.gameId = s[0]; info.appName = s[1]; info.appPackageName = s[2]; info.gameType = s[3];
            info.flag = s[4]; info.iconPath = s[5]; info.path = s[6]; info.adt = s[7]; info.getime = s[8];
            info.proic = s[9]; info.belongFfhPkg = s[10];
            info.uid = n[0]; info.downloadStatus = n[1]; info.downloadProgress = n[2]; info.cid = n[3];
            info.appType = n[4]; info.count = n[5];
            return info;
        }

        @Override
        public GaltenorAppInfo[] newArray(int size) {
            return new GaltenorAppInfo[size];
        }
    };
}
