/*
 * Feeds a grid of square cells, each a third of the screen width wide, built from several
 * sections. A position maps to a section by running totals: an optional leading private cell, the
 * installed entries in mAppList, the shared static recommendation list, the offline entries, then
 * single try-luck, add and share cells. addList rebuilds mAppList from a caller's list, filtered
 * against records in AppRecordStore. setDownloadProgress edits entries in place and rate-limits
 * redraws. Clicks check a locked-package list before handing off to StartupManager, and a second
 * add request waits in MainHandler while ShortcutHelper is not ready. reInit registers a broadcast
 * receiver against mContext; onDestroy unregisters it and sets mContext to null.
 */
package com.welrilio.wfx.shortcut;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenor.kxqp.Versioning;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.util.ImageUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.core.AppConfig;
import com.welrilio.wfx.core.AppContextHolder;
import com.welrilio.wfx.core.AppRecord;
import com.welrilio.wfx.core.AppRecordStore;
import com.welrilio.wfx.core.ShortcutHelper;
import com.welrilio.wfx.assistant.AppGridBaseAdapter;
import com.welrilio.wfx.assistant.AppIconHelper;
import com.welrilio.wfx.assistant.AddAppActivity;
import com.welrilio.wfx.core.assistant.DataChangeListener;
import com.welrilio.wfx.core.assistant.DisplayUtil;
import com.welrilio.wfx.assistant.IconCache;
import com.welrilio.wfx.assistant.StartupManager;
import com.welrilio.wfx.core.assistant.StringUtil;
import com.welrilio.wfx.core.assistant.UninstallHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Positions run in the order private cell, installed apps, recommendations, offline entries,
 * try-luck, add, share. getCount, getItemViewType and getView must all use this order. getItem
 * returns an entry only for the installed-app section.
 */
public class ShortcutGridAdapter extends AppGridBaseAdapter {
    public static final int LIST_TYPE_DOWNLOADED = 0;
    /**
     * Holds GaltenorAppInfo entries; the code casts each element to that type.
     */
    private List mAppList = new ArrayList();
    /**
     * Rebuilt by each addList call and keyed by package name. An entry in the caller's list
     * reaches mAppList only if its package is a key here or its appType is -1.
     */
    private Map<String,AppRecord> mGameDetailMap = new HashMap<String,AppRecord>();
    /**
     * Static, so every adapter instance reads the same list. onDestroy on any instance clears it
     * for all of them. getCount counts it only while needRecomm is true.
     */
    public static List<AppRecord> recommNum;
    private int screenWidth;
    /**
     * Static three-state flag: -1 means not checked yet, 0 means the asset folder
     * extract/3rd/config has no entries or could not be listed, and 1 means it has entries. The
     * first addList call in the process sets it. deletabaleItemCount reads the "components"
     * preference only when it is 1.
     */
    public static int mInApk = -1;
    /**
     * These flags turn grid sections on or off. getCount and getItemViewType read them on every
     * call, so the grid shows a change only after the next notifyDataSetChanged. needAddPriv
     * inserts a cell at position 0 and shifts every app position up by one.
     */
    public boolean needAddPriv = false;
    public boolean needRecomm = true;
    public boolean needAddPlus = false;
    public boolean needAddShare = false;
    public boolean needTryLuck = false;
    public boolean needAdv = true;
    public boolean needBdAd = false;
    /**
     * Changed through setIsDelete, which also redraws. While it is true, recommendation cells show
     * a delete icon and both that icon and the app image shake.
     */
    public boolean isDeleState = false;
    /**
     * getAdvView sets it back to -1 when it draws offline index 0, then adds one for each drawn
     * entry whose adt is "1".
     */
    private int iconAdIndex = -1;//广告图标总个数
    public static boolean isClicked;
    public int splashPostion = 2;
    /**
     * View types returned by getItemViewType. getView has no case for RECOMM_TYPR, so
     * recommendation cells are built in its default branch.
     */
    private static final int USE_TYPR = 0;
    private static final int RECOMM_TYPR = 1;
    private static final int ADV_TYPR = 2;
    private static final int LUCK_TYPR = 3;
    private static final int ADD_TYPR = 4;
    private static final int SHARE_TYPR = 5;
    private static final int TYPE_SECRET = 6;
    private static final int REMOVE_ALL_VIEW = 2;
    private static final int REMOVE_OFFLINE_VIEW = 22;
    private Intent offLineIntent;
    /**
     * These three preference files are opened in reInit. spLock holds a comma-separated list of
     * locked package names, and spOffLineAd holds the ';'-separated names of offline entries the
     * user has clicked.
     */
    private SharedPreferences spLock;
    private SharedPreferences spSetDele;
    private SharedPreferences spOffLineAd;
    private StartupManager mStartupManager;
    /**
     * Static gate shared by all instances. addApp sets it before it starts an AddAppThread, and
     * while it stays true any further addApp call that gets past the readiness delay returns at
     * once.
     */
    static boolean mAdding = false;
    private static PowerManager.WakeLock mWakeLock;
    public final boolean DEBUG = false;
    public boolean isPrivate = false;
    /**
     * Static, so one popup reference is shared by every instance. The constructor, reInit and
     * dismissPopWindow all set it back to null.
     */
    public static PopupWindow mPopupWindow;
    protected Context mContext;
    public String mStartPath;

    public static final String TAG = "AppShortcutGridAdapter";
    /**
     * Codes for mHandler. In MainHandler only MSG_DELAY_ADD does any work: it carries a package
     * name in msg.obj.
     */
    private static final int MSG_START_LAST_APP = 5;
    private static final int MSG_STOP_LAUNCHING_ANIM = 6;
    private static final int MSG_FINISH = 0;
    private static final int MSG_CANCEL_UPLOAD_DIALOG = 1;
    private static final int MSG_DELAY_START = 7;
    private static final int MSG_DELAY_ADD = 8;
    private static final int MSG_OFFLINE_AD_INSTALL = 20;
    private static final int MSG_STOP_OFFLINE_ANIM = 66;

    private static final int ANIM_CALLBACK = 3;
    private IconAnimation iconAnimation;
    /**
     * Set to true by onDestroy.
     */
    private boolean mDestroyed = false;
    private DataChangeListener mDataListener;
    /**
     * Lets reInit and onDestroy unregister the receiver only while it is registered, so a second
     * onDestroy call does not unregister it again.
     */
    private boolean mReceiverRegistered = false;

    private String packageName;
    private static final int DIALOG_TYPE_DOWNLOAD_CONFIRM = 1;//下载提示

    private void cancelUploadProgress() {
    }

    /**
     * Returns the IconAnimation made by the latest constructor or reInit call; reInit replaces the
     * instance each time it runs.
     */
    public IconAnimation getIconAnimation() {
        return iconAnimation != null ? iconAnimation : null;
    }

    /**
     * Calls reset on the current IconAnimation and reports false.
     */
    public boolean onResume() {
        iconAnimation.reset();
        return false;
    }

    public boolean onPause() {
        return false;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The redraw switches every recommendation cell between shaking with a delete icon and the
     * still, plain state.
     */
    public void setIsDelete(boolean isDele) {
        isDeleState = isDele;
        notifyDataSetChanged();
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new MainHandler(this);

    /**
     * Field initialisers run before this body, so receiver and mHandler already exist when reInit
     * registers the receiver. screenWidth is measured only here, so cell sizes keep the width from
     * construction time. The IconAnimation made here is replaced at once by reInit.
     */
    public ShortcutGridAdapter(Context context) {
        this.mContext = context;
        iconAnimation = new IconAnimation(context, this);
        packageName = mContext.getPackageName ();
        mPopupWindow = null;
        screenWidth = DisplayUtil.getScreenSize(mContext).x;
        reInit(context);
    }

    /**
     * Each call registers the receiver for the app's package name plus DELE_ACTION, dropping the
     * earlier registration first; for package "p" the action is "p.action.dele".
     */
    public void reInit(Context context) {
        // The earlier registration belongs to the previous mContext, so it is removed before the
        // field is replaced just below. Removing it stops the receiver from being registered
        // twice.
        if(mReceiverRegistered) {
            mContext.unregisterReceiver(receiver);
        }
        this.mContext = context;
        iconAnimation = new IconAnimation(context, this);
        spLock = mContext.getSharedPreferences ("lock_app", Context.MODE_PRIVATE);
        spSetDele = mContext.getSharedPreferences ("deleRomm", Context.MODE_PRIVATE);
        spOffLineAd = mContext.getSharedPreferences("offLineClick", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        // The action is the package name followed by DELE_ACTION, so it differs for each installed
        // package name.
        filter.addAction(mContext.getPackageName() + DELE_ACTION);
        mContext.registerReceiver(receiver, filter);
        mReceiverRegistered = true;
        mPopupWindow = null;

        // Each reInit makes a new StartupManager tied to the new context; startApp sets isPrivate
        // on it before every launch.
        mStartupManager = new StartupManager(mContext);
    }

    /**
     * Clears the shared recommendation list, unregisters the receiver and drops the context. After
     * this, startApp does nothing, and other methods that use mContext must not be called.
     */
    public void onDestroy() {
        // Set to true before anything else is torn down.
        mDestroyed = true;
        // recommNum is static, so this empties the recommendation section in every live adapter,
        // not just this one.
        if(recommNum != null) {
            recommNum.clear();
        }
        if(mAppList != null) {
            mAppList.clear();
        }

        iconAnimation.reset();
        // Unregisters against the same context that reInit registered with, before mContext is set
        // to null below.
        if(mReceiverRegistered) {
            mContext.unregisterReceiver(receiver);
            mReceiverRegistered = false;
        }
        // After this, startApp does nothing. Methods that read mContext without checking it, such
        // as getView, onClickCallback and deletabaleItemCount, throw if they are called.
        mContext = null;
    }

    public void clear() {
        if(mAppList != null) {
            mAppList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces mAppList and mGameDetailMap outright. Entries are not merged into the old lists.
     */
    public void addList(List<GaltenorAppInfo> list) {
         boolean isEmpty = false;
         // A null or empty list still rebuilds the map and clears mAppList, so the app section
         // ends up empty.
         if(list == null || list.isEmpty()) {
             isEmpty = true;
         }
        mGameDetailMap.clear();
        mAppList.clear();

        AppRecordStore store = AppRecordStore.getInstance();
        // The store is set up with the current context before it is read, and this is done again
        // on every call.
        store.init(mContext);
        // Only records with cid 0 or 1 go into the map, and records with downloadStatus 4 are left
        // out. If two records share a package name, the later one replaces the earlier.
        List<AppRecord> systemList = store.getAppList(false);
        for(AppRecord app : systemList) {
            Log.d(TAG, "addList()" + app.appName + "  CID = " + app.cid);

            if(app.cid == 0 || app.cid == 1) {
                boolean isInstalling = app.downloadStatus == 4;
                if(isInstalling) {
                    continue;
                }
                mGameDetailMap.put(app.packageName, app);
            }
        }

        if(!isEmpty) {
            for (GaltenorAppInfo info : list) {
                boolean isContain = false;
                // Scans the entries kept so far, so the work grows with the square of the list
                // size. Two entries clash only if both package name and game type are equal. The
                // first one is kept: ("a","1") then ("a","1") keeps one, while ("a","2") is a
                // separate entry.
                for(GaltenorAppInfo ninfo : (List<GaltenorAppInfo>)mAppList) {
                    // The kept entry's package name and game type must be non-null, or equals is
                    // called on null.
                    if(ninfo.getAppPackageName().equals(info.getAppPackageName()) && ninfo.getGameType().equals(info.getGameType())) {
                        isContain = true;
                    }
                }
                if(!isContain) {
                    // Entries with appType -1 are kept even when their package has no record in
                    // the store.
                    if(mGameDetailMap.containsKey(info.getAppPackageName()) || info.appType == -1) {
                        mAppList.add(info);
                    }
                }
            }
        }

        // mInApk is static and set to 0 before the lookup, so the asset folder is listed at most
        // once per process, even if the lookup throws.
        if(mInApk < 0) {
            mInApk = 0;
            try {
                AssetManager am = AppContextHolder.getContext(mContext).getAssets();
                String[] entries = am.list("extract/3rd/config");
                // If the listing throws, mInApk stays 0.
                if (entries.length > 0) {
                    mInApk = 1;
                }
            } catch (Exception e) {

            }
        }

        // While AppConfig.deferRefresh is true the lists change but the grid is not told, so the
        // caller must trigger a redraw later.
        if(!AppConfig.deferRefresh) {
            updateData();
        }
    }

    private void updateData() {
        notifyDataSetChanged();
    }


    /**
     * Time of the last redraw caused by setDownloadProgress. It starts at 0, so the first progress
     * update always redraws.
     */
    private long updateTime;
    /**
     * Matches gameid against each entry's game id and updates the first match. A null gameid or an
     * empty list returns without doing anything.
     */
    public void setDownloadProgress(String gameid, int dstatus, int progress) {
        if (gameid == null || mAppList == null || mAppList.isEmpty()) {
            return;
        }
        boolean hasPkg = false;
        GaltenorAppInfo ninfo = null;
        int idx = 0;
        for (Iterator i = mAppList.iterator(); i.hasNext();) {
            ninfo = (GaltenorAppInfo)i.next();
            if (gameid.equals(ninfo.getGameId())) {
                hasPkg = true;
                // Gives the index that set below writes back to. The entry object has already been
                // changed in place by the time set runs.
                idx = mAppList.indexOf (ninfo);
                break;
            }
        }
         if(hasPkg) {
             switch (dstatus) {
                 // Status 0 marks the entry as 2 unless it is already 4. Progress only moves
                 // forward: a report of 30 after 40 keeps 40.
                 case 0:
                     if (ninfo.getDownloadStatus() != 4) {
                         ninfo.setDownloadStatus(2);
                         if(progress > ninfo.getDownloadProgress()) {
                             ninfo.setDownloadProgress(progress);
                         }
                     }
                     break;
                 case 4:
                     ninfo.setDownloadStatus(4);
                     AppRecordStore.getInstance();
                     break;
                 case 6:
                     ninfo.setDownloadStatus(6);
                     AppRecordStore.getInstance();
                     break;
                 case 2:
                     ninfo.setDownloadStatus(2);
                     if (ninfo.getDownloadStatus() != 4) {
                         ninfo.setDownloadStatus(2);
                         AppRecordStore.getInstance();
                     }
                     break;
                 default:
                     break;
             }
             mAppList.set(idx,ninfo);
             long current = System.currentTimeMillis();
             // Statuses 2, 4 and 6 always redraw. Any other status is skipped if it comes within
             // 1000 ms of the last redraw with progress at most 90. For example, after a redraw at
             // t=0: progress 50 at t=400 is skipped, 95 at t=400 redraws, and 50 at t=1200
             // redraws.
             if(dstatus == 4 || dstatus == 2 || dstatus == 6) {
                 updateTime = current;
                 updateData();
             } else if(current - updateTime < 1000 && progress <= 90){
                 // 进度刷新限制为每秒一次
                 return;
             }else{
                 updateTime = current;
                 updateData();
             }
        }
    }

    /**
     * Package names in grid order. A package can appear twice when it is listed under two game
     * types.
     */
    public ArrayList getAppPackageNameList() {
        if(mAppList == null) return null;
        ArrayList list = new ArrayList();
        for (GaltenorAppInfo info : (List<GaltenorAppInfo>)mAppList) {
            list.add(info.getAppPackageName());
        }
        return list;
    }

    /**
     * Hands back mAppList itself. uninstallApp gives it to UninstallHelper in the same way.
     */
    public List getAppInfoList() {
        return mAppList;
    }

    public void setDataChangeListener(final DataChangeListener listener) {
        mDataListener = listener;
    }

    public DataChangeListener getDataChangeListener() {
        return mDataListener;
    }

    private Dialog updateDialog = null;

    /**
     * Counts the entries whose download status is not 0, 2 or 3. An entry is also left out when
     * its package name is found inside the "components" preference string.
     */
    public int deletabaleItemCount() {
        if(mAppList == null) return 0;
        int size = 0;
        int more = mContext.getSharedPreferences("platform", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt("mode", 0);
        // When mInApk is not 1, apks is empty and the package test never leaves an entry out.
        String apks = mInApk == 1 ? mContext.getSharedPreferences("extractInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getString("components", "") : "";
        List<String> needhide = new ArrayList<String>();
        for(GaltenorAppInfo info : (List<GaltenorAppInfo>) mAppList) {
            int dstate = info.getDownloadStatus();
            // The matching branch is empty: only entries that fail every test add to size.
            if(dstate == 0
                        || dstate == 3
                        || dstate == 2
                        || (info.getAppPackageName() != null && apks.length() > 0 && apks.contains(info.getAppPackageName()))) {
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * After onDestroy, mContext is null and nothing starts. isPrivate is copied into the
     * StartupManager on each call, so a change to it applies to the next launch.
     */
    public void startApp(GaltenorAppInfo info) {
        LogUtil.d(TAG, "startApp: mContext=" + mContext);
        if(mContext != null) {
            mStartupManager.setPrivate(isPrivate);
            mStartupManager.startApp(mContext, info);
        }
    }

    /**
     * Returns a two-bit value between 0 and 3. A null pkgName, a missing preference or an absent
     * entry all give 0.
     */
    public int getNeverRemindSetting(String pkgName) {
        int neverRemindSettings = 0;
        if(pkgName == null) {
            return 0;
        }
        String settings = mContext.getSharedPreferences("shortcutinfo", Context.MODE_PRIVATE).getString("pref_key_shortcut_games_never_remind", null);
        if(settings != null) {
            // Only a whole entry "pkg," counts, not a longer name that merely contains pkgName.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![\\w.])" + java.util.regex.Pattern.quote(pkgName) + ",").matcher(settings);
            // The lookbehind consumes nothing, so m.start() is where the package name itself
            // begins.
            int index = m.find() ? m.start() : -1;
            int length = pkgName.length();
            if(index >= 0) {
                int end = index + length;
                // 包名后第 2 位为低位，第 4 位为高位
                String low = settings.substring(end + 1, end + 2);
                // The two flag digits sit at fixed offsets after the first entry for the package
                // name: one character after it is the low bit and three after it is the high bit.
                // For "abc" matched at index 0, end is 3, so the low bit is read at 4 and the high
                // bit at 6; "abc,0,1" gives 1 << 1 | 0 = 2. Both characters must exist and be
                // digits, or substring or parseInt throws.
                neverRemindSettings = Integer.parseInt(settings.substring(end + 3, end + 4)) << 1 | Integer.parseInt(low);
            }
        }
        Log.d(TAG, "getNeverRemindSetting neverRemindSettings = " + neverRemindSettings);
        return neverRemindSettings;
    }

    /**
     * Decides between doing nothing, opening the lock screen and launching the app. info.getFlag()
     * must be a decimal integer string, or parseInt throws.
     */
    public void onClickCallback(GaltenorAppInfo info) {
        boolean addShortcut = mContext.getSharedPreferences ("prompt", Context.MODE_PRIVATE).getBoolean("addShortcut", true);
        int downloadStatus = info.getDownloadStatus();


        {
            // The launch is skipped only when all five tests hold: bit 0x800 is set (a flag of
            // "2048" sets it), the game type is "1", there is no shortcut with this app name, the
            // "addShortcut" preference is true (it defaults to true), and the download status is
            // 1.
            int flag = Integer.parseInt(info.getFlag());
            if(((flag & 0x800) != 0) && info.getGameType().equals("1") && !ShortcutHelper.hasShortcut(mContext, info.getAppName()) && addShortcut && downloadStatus == 1) { //此时不启动应用
            } else {
                final String lockedPackages = spLock.getString("lock_app_package","");
                if(!TextUtils.isEmpty(lockedPackages)){//已加锁的应用打开锁定界面，而不是直接启动
                    boolean hasLock = false;
                    // The stored list is split on commas and compared for exact equality, so
                    // "com.x" does not match a stored "com.xy".
                    final String[] lockInfo = lockedPackages.split(",");
                    String pkg = info.getAppPackageName();
                    final int leng = lockInfo.length;
                    for (int i=0; i<leng; i++) {
                        final String packageName = lockInfo[i];
                        if (packageName.equals(pkg)) {
                            hasLock = true;
                            // A locked package sends a "show_lock_app" intent with the entry's
                            // path and package name instead of starting the app. setPackage keeps
                            // the intent inside this app on API 4 and later.
                            Intent intent = new Intent("show_lock_app");
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                intent.setPackage(mContext.getPackageName());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("path",info.getPath());
                            bundle.putString("packageName",info.getAppPackageName());
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            break;
                        }
                    }
                    if (!hasLock) {
                        startApp(info);
                    }
                }else{
                    startApp(info);
                }
            }
        }
    }

    /**
     * A new UninstallHelper is built for each call and given this adapter, mAppList itself and the
     * offline list.
     */
    public void uninstallApp(GaltenorAppInfo info) {
        UninstallHelper helper = new UninstallHelper();
        helper.init(mContext, this, getAppInfoList(), offLineData);
        helper.uninstall(info);
    }

    /**
     * Adds one cell for each of the private, add, share and try-luck flags that is on. Example: 5
     * apps, private cell on, 3 recommendations with needRecomm, and 2 offline entries with needAdv
     * gives 5+1+3+2 = 11.
     */
    @Override
    public int getCount() {
        int superCount = mAppList.size();
        if(needAddPriv) {
            superCount++;
        }
        if(needAddPlus) {
            superCount++;
        }
        if(needAddShare) {
            superCount++;
        }
        if(recommNum != null && needRecomm) {
            superCount = superCount + recommNum.size();
        }
        if(needTryLuck) {
            superCount++;
        }
        if(needAdv) {
            if(offLineData != null && offLineData.size() > 0) {
                superCount = superCount + offLineData.size();
            } 
        }
        return superCount;
    }

    /**
     * With the private cell on, position 0 gives null and position 3 gives mAppList.get(2).
     * Positions past the app section always give null, so other sections read their own lists.
     */
    @Override
    public Object getItem(int position) {
        if(needAddPriv && position == 0) {
            return null;
        }
        int shift = needAddPriv ? 1 : 0;
        if (position < (mAppList.size() + shift)) {
            return mAppList.get((shift == 1) ? (position - shift) : position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives 0 for recommNum while needRecomm is false. This keeps the boundaries in
     * getItemViewType in line with getCount, which also skips recommendations then.
     */
    private int checkList(List list) {
        int count = list == null ? 0 : list.size();
        if(list == recommNum && !needRecomm) {
            count = 0;
        }
        return count;
    }

    /**
     * Example with the private cell on, 4 apps, 2 recommendations, 3 offline entries, and try-luck
     * and add on: 0 is private, 1-4 are apps, 5-6 are recommendations, 7-9 are offline, 10 is
     * try-luck, 11 is add, and anything later is share.
     */
    @Override
    public int getItemViewType(int position) {
        int shift = needAddPriv ? 1 : 0;
        if(needAddPriv && position == 0) {
            return TYPE_SECRET;
        }
        if (position < (mAppList.size() + shift)) {
            return USE_TYPR;
        }
        if(position < (checkList(recommNum) + checkList(mAppList) + shift)) {
            return RECOMM_TYPR;
        }
        if(needAdv) {
            if(position < (checkList(recommNum) + checkList(mAppList) + checkList(offLineData) + shift)) {
                return ADV_TYPR;
            }
        }
        if(needTryLuck) {
            if(position < (checkList(recommNum) + checkList(mAppList) + 1 + checkList(offLineData) + shift)) {
                return LUCK_TYPR;
            }
        }
        if (needAddPlus) {
            if(position < (checkList(recommNum) + checkList(mAppList) + checkList(offLineData) + (needTryLuck ? 1 : 0) + 1 + shift)) {
                return ADD_TYPR;
            }
        }
        return SHARE_TYPR;
    }

    /**
     * Entries for the offline section. getCount adds its size only while needAdv is true, and
     * getAdvView reads it by index.
     */
    private List<GaltenorAppInfo> offLineData;
    private GaltenorAppInfo offLineAppInfo;
    private int offLineDstatus = 0;
    /**
     * Only called for positions in the app section, because getItem returns null everywhere else
     * and appInfo is used without a check.
     */
    private void getUseView(UseViewHolder holder,final int position,View convertView) {
        final GaltenorAppInfo appInfo = (GaltenorAppInfo)getItem(position);
        RelativeLayout ll = holder.layout;
        TextView text = holder.appName;
        if(needAddPriv) {
            holder.rightIcon.setVisibility(View.VISIBLE);
        }
        ImageView img = holder.appImage;
        img.setVisibility(View.VISIBLE);
        text.setText(appInfo.getAppName());
        //对图标进行设置

        BitmapDrawable bd = new BitmapDrawable(appInfo.getAppIcon());
        // With no app icon, the default resource is used instead. The cast needs that resource to
        // be a bitmap drawable.
        if(appInfo.getAppIcon() == null) {
            bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_icon_default);
        }
        Bitmap iconBitmap = ShortcutHelper.createIconBitmap(bd, appInfo.getAppPackageName(), appInfo.getUid());
        BitmapDrawable updateBitmap = new BitmapDrawable(iconBitmap);
        SharedPreferences sp = mContext.getSharedPreferences("pkgUpdateInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // The icon is grayed when pkgUpdateInfo holds true for this package and its "updateTime"
        // is less than 60 s away in either direction. A time 30 s ago grays the icon; one 61 s ago
        // does not.
        if(sp.getBoolean(appInfo.getAppPackageName(), false) && Math.abs(System.currentTimeMillis() - sp.getLong("updateTime", 0)) < 60 * 1000) {
            updateBitmap.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        // setBackground exists from API 16. Older releases take the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackground(updateBitmap);
        } else {
            img.setBackgroundDrawable(updateBitmap);
        }
        // A new click listener is set on every bind, so a recycled cell always acts on the entry
        // it now shows.
        ll.setOnClickListener(new UseClickListener(this, appInfo, position));

        ImageView iv = holder.tagIcon;
        // The star tag shows only while AppConfig.starTagMode is 0.
        if(AppConfig.starTagMode == 0) {
            iv.setImageResource(R.drawable.empty_shortcut_star_on);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }


        holder.layout.setLongClickable(true);
        holder.layout.setOnLongClickListener(new UseLongClickListener(this));
    }

    /**
     * positionAdv is the offline index worked out in getView. When offLineData is non-empty it
     * must lie in 0..size-1, since the clicked-check indexes the list before the range test below.
     */
    private void getAdvView(AdvViewHolder advHolder,final int positionAdv,View convertView) {
        if (positionAdv == 0) {
            iconAdIndex = -1;//第一次加载的时候重置为-1
        }
        Log.d(TAG, "needAdv+..." +positionAdv);
        if(offLineData != null && offLineData.size() > 0) {
            ImageView appImage = advHolder.appImage;
            //改变控件的属性
            advHolder.tagIcon.setImageResource(R.drawable.label_bai);
            advHolder.tagIcon.setVisibility(View.VISIBLE);

            //判断是否已经做过点击动作
            if(isClickedOffLineAd(offLineData.get(positionAdv).getAppName())){
                advHolder.tagIcon.setVisibility(View.GONE);
            }else{
                advHolder.tagIcon.setVisibility(View.VISIBLE);
            }
            final ImageView tagIcon = advHolder.tagIcon;

            //判断图标动画数据
            if(positionAdv >= 0 && positionAdv < offLineData.size()){
                // Image sources are tried in order: the IconAnimation cache, the entry's own
                // bitmap, IconCache, then the default icon. When all miss, the URL is handed to
                // IconCache to load. Nothing changes here when the icon path is null.
                String animUrls = offLineData.get(positionAdv).getIconPath();
                Bitmap ic = offLineData.get(positionAdv).getAppIcon();
                if(animUrls != null) {
                    Bitmap bts;
                    bts = IconAnimation.getCachedBitmap(animUrls);
                    if(bts != null) {
                        appImage.setImageBitmap(bts);
                    } else if(ic != null) {
                        appImage.setImageBitmap(ic);
                    } else {
                        bts = IconCache.getInstance().getBitmap(animUrls);
                        if (bts != null) {
                            appImage.setImageBitmap(bts);
                        } else {
                            getdefaultIcon(appImage);
                            // The default icon is set as the background, so clearing the
                            // foreground image lets it show until a loaded image replaces it.
                            appImage.setImageDrawable(null);
                            // The prefix test also matches "https" URLs.
                            if (animUrls != null && animUrls.toLowerCase().startsWith("http")) {
                                IconCache.getInstance().loadImage(mContext, animUrls, appImage, true, false);
                            }
                        }
                    }
                }

                //对文字进行设置渲染
                advHolder.appName.setText(offLineData.get(positionAdv).getAppName());
                boolean isInterAd = "2".equals(offLineData.get(positionAdv).getAdt());

                String adt = offLineData.get(positionAdv).getAdt();
                if(!StringUtil.isEmpty(adt)) {
                    if (adt.equals("1")) {
                        iconAdIndex++;
                    }
                }
            }

            //设置长按的动作
            advHolder.layout.setLongClickable(true);
            advHolder.layout.setOnLongClickListener(new AdvLongClickListener(this, positionAdv));

            //设置点击的动作
            String atd = offLineData.get(positionAdv).getAdt();
            // Entries with adt "1" return here. They get no click listener from this call and skip
            // the proic download below.
            if("1".equals(atd)) {
                return;
            }
            convertView.setOnClickListener(new AdvClickListener(this,positionAdv,tagIcon));

            //本地没有 proic 图片时下载
            if(offLineData != null && positionAdv >= 0 && positionAdv < offLineData.size()) {
                String proic = offLineData.get(positionAdv).getProic();
                if(proic != null && proic.length() > 0){
                    // The file keeps the last path segment of proic under /proic on external
                    // storage: "x/y/b.png" becomes ".../proic/b.png", and so does a bare "b.png".
                    String localPath = Environment.getExternalStorageDirectory().getPath() + "/proic";
                    if(proic.lastIndexOf("/") >= 0) {
                        localPath += proic.substring(proic.lastIndexOf("/"));
                    } else {
                        localPath += "/" + proic;
                    }
                    File localFile = new File(localPath);
                    // A download starts only while the file is missing.
                    if(!localFile.exists()) {
                        downImg(proic, localPath);
                    }
                }
            }
        }
    }


    /**
     * 下载图片到本地，用于展示
     * @param proic 有关图片的网络地址
     * @param localPath 本地地址
     */
    public void downImg(final String proic, final String localPath) {
        // Each call starts a new thread that runs a DownloadImageRunnable holding this adapter,
        // the local path and the address.
        new Thread(new DownloadImageRunnable(this, localPath, proic)).start();
    }



    private static final String OFFLINE_CLICK_KEY = "offLineAdNames";

    /**
     * Appends with a ';' separator: an empty value becomes "A", and then "A;B". A name already in
     * the list is appended again.
     */
    private void addClickOfflineName(String pkgName){
        StringBuilder sb = null;
        String existValue = spOffLineAd.getString(OFFLINE_CLICK_KEY, null);
        if(existValue == null || "".equals(existValue)) {
            sb = new StringBuilder();
            sb.append(pkgName);
        } else {
            sb = new StringBuilder(existValue);
            sb.append(";"+pkgName);
        }
        // commit writes the preference before returning, so isClickedOffLineAd sees the name at
        // once.
        spOffLineAd.edit().putString(OFFLINE_CLICK_KEY, sb.toString()).commit();
    }

    /**
     * Compares whole ';'-separated names exactly. pkgName must not be null once a value is stored.
     */
    private boolean isClickedOffLineAd(String pkgName){
        boolean isExist = false;
        String existValue = spOffLineAd.getString(OFFLINE_CLICK_KEY, null);
        if(existValue != null){
            String[] names = existValue.split(";");
            if(names != null) {
                for (String name : names) {
                    if(pkgName.equals(name)){
                        return true;
                    }
                }
            }
        }

        return isExist;
    }

    /**
     * Every try-luck cell gets the same tag icon, long-click handler and a click listener holding
     * that tag view.
     */
    private void getLuckView(LuckViewHolder holder, View convertView){
        ImageView tagIcon = holder.tagIcon;
        holder.layout.setLongClickable(true);
        holder.layout.setOnLongClickListener(new LuckLongClickListener(this));
        holder.tagIcon.setImageResource(R.drawable.label_bai);
        holder.tagIcon.setVisibility(View.VISIBLE);
        convertView.setOnClickListener(new LuckClickListener(this, tagIcon));
    }

    /**
     * position must be in 0..size-1. The clamp below only covers values past the end, and the
     * later listener setup reads recommNum with position directly.
     */
    private void getRecomView(RecommViewHolder holder,int position,View convertView) {
        int r = 0;//超出范围时取最后一项
        if(position < recommNum.size()) {
            r = position;
        } else {
            r = recommNum.size() - 1;
        }
        String appName = recommNum.get(r).appName;
        Drawable icon = recommNum.get(r).icon;
        final ImageView tagIcon = holder.tagIcon;
        ImageView appImage = holder.appImage;
        TextView text = holder.appName;
        ImageView add = holder.rightIcon;
        tagIcon.setImageResource(R.drawable.label_bai);
        tagIcon.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        // setBackgroundDrawable works on every API level, unlike the setBackground used for app
        // cells.
        appImage.setBackgroundDrawable(icon);
        if(appName != null) {
            holder.appName.setText(appName);
        } else {
            holder.appName.setText("");
        }
        // The delete icon and the shake are reapplied on every bind. Leaving delete mode clears
        // both animations so recycled cells stop shaking.
        if (isDeleState) {
            ImageView dele = holder.deleteIcon;
            dele.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_delete_office));
            dele.setVisibility(View.VISIBLE);
            appImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
            dele.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
        } else {
            ImageView dele = holder.deleteIcon;
            dele.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_delete_office));
            dele.setVisibility(View.GONE);
            dele.clearAnimation();
            appImage.clearAnimation();
        }

        holder.layout.setOnLongClickListener(new RecommLongClickListener(this, position));
        GaltenorAppInfo info = new GaltenorAppInfo(mContext, recommNum.get(position).packageName, appName, null, "", "", "0", String.valueOf(5), (appName + recommNum.get(position).packageName).hashCode() + "", 0);
        info.setDownloadStatus(1);
        info.cid = 0;
        // The listener gets the tag, name, add-icon and image views, so it can change this cell
        // directly.
        convertView.setOnClickListener(new RecommClickListener(this, position, tagIcon, text, add, appImage));

    }

    /**
     * Each branch reuses convertView only when its tag marks the same section: a holder of the
     * right class, or the string "priv" or "add". The grid can hand back a view that was built for
     * another section.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UseViewHolder useHolder = null;
        LuckViewHolder luckHolder = null;
        RecommViewHolder recommHolder = null;
        AdvViewHolder advHolder = null;
        ShareViewHolder shareHolder = null;
        int typer = getItemViewType(position);
        int shift = 0;
        packageName = mContext.getPackageName ();
        switch (typer) {
            case TYPE_SECRET:
                // 复用传入的私密格子，否则新建一个（回收的视图可能来自其他区段）
                if(convertView == null || !"priv".equals(convertView.getTag())) {
                    // The private cell has no holder. It is just the ad layout sized to a third of
                    // the screen and tagged "priv".
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_grid_item, null);
                    convertView.findViewById(R.id.base_linearLayout).setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                    convertView.setTag("priv");
                }
                break;
            case USE_TYPR:
                if(convertView != null && convertView.getTag() != null && (convertView.getTag() instanceof UseViewHolder)) {
                    useHolder = (UseViewHolder)convertView.getTag();
                }
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof UseViewHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.use_grid_item, null);
                    Versioning.setBackgroundDrawable(R.drawable.app_pressed_bg, convertView, convertView.getContext ());
                    useHolder = new UseViewHolder();
                    useHolder.layout = (RelativeLayout) convertView.findViewById(R.id.base_relativeLayout);
                    useHolder.layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
                    useHolder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
                    useHolder.rightIcon.setImageResource(R.drawable.icon_private_game);
                    // The private-game marker is hidden when the cell is first built. getUseView
                    // shows it again while the private cell is on.
                    if (!needAddPriv) {
                        useHolder.rightIcon.setVisibility(View.GONE);
                    }
                    useHolder.gameLabel = (ImageView) convertView.findViewById(R.id.base_offline_tag);
                    useHolder.gameLabel.setVisibility(View.GONE);
                    useHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
                    useHolder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
                    useHolder.tagIcon = (ImageView) convertView.findViewById(R.id.star_tag);
                    useHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.dele);

                    convertView.setTag(useHolder);
                } else {
                    useHolder = (UseViewHolder) convertView.getTag();
                }
                getUseView(useHolder,position,convertView);
                break;
            case ADV_TYPR:
                int advPosition = -1;
                // size is where the offline section starts. The loop finds i with size + i ==
                // position, and the stored "move" value then rotates the index. With size 6,
                // position 8, move 1 and 3 entries: index 2, and (2+1)%3 = 0.
                if(needAdv) {
                    SharedPreferences sp = mContext.getSharedPreferences("spAdinfosList", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
                    int shiftValue = sp.getInt("move", 0);
                    int size = checkList(recommNum) + checkList(mAppList) + (needAddPriv ? 1 : 0);
                    if(offLineData != null && offLineData.size() > 0) {
                        int index = -1;
                        int current = -1;
                        for(int i = 0; i < checkList(offLineData); i++) {
                            if(current < 0) {
                                current = size;
                            } else {
                                current++;
                            }
                            if(current == position) {
                                index = i;
                                break;
                            }
                        }
                        // With no offline entries, advPosition stays -1 and getAdvView draws
                        // nothing.
                        advPosition = (index + shiftValue) % offLineData.size();
                    }
                }
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof AdvViewHolder)) {
                    advHolder = new AdvViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_grid_item, null);
                    Versioning.setBackgroundDrawable(R.drawable.app_pressed_bg, convertView, convertView.getContext ());
                    advHolder.layout = (LinearLayout) convertView.findViewById(R.id.base_linearLayout);
                    advHolder.layout.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                    advHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
                    advHolder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
                    advHolder.tagIcon = (ImageView) convertView.findViewById(R.id.base_offline_tag);
                    advHolder.tagIcon.setVisibility(View.GONE);
                    convertView.setTag(advHolder);
                } else {
                    advHolder = (AdvViewHolder) convertView.getTag();
                }
                getAdvView(advHolder, advPosition, convertView);
                break;
            case LUCK_TYPR:
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LuckViewHolder)) {
                    luckHolder = new LuckViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_grid_item, null);
                    Versioning.setBackgroundDrawable(R.drawable.app_pressed_bg, convertView, convertView.getContext ());
                    luckHolder.layout = (LinearLayout) convertView.findViewById(R.id.base_linearLayout);
                    luckHolder.layout.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                    luckHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
                    luckHolder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
                    luckHolder.tagIcon = (ImageView) convertView.findViewById(R.id.base_offline_tag);
                    luckHolder.tagIcon.setVisibility(View.GONE);
                    convertView.setTag(luckHolder);
                } else {
                    luckHolder = (LuckViewHolder) convertView.getTag();
                }

                getLuckView(luckHolder, convertView);

                break;
            // The "+" cell opens the add-app screen.
            case ADD_TYPR:
                // Built once and tagged "add". The click listener is set again on every bind and
                // starts AddAppActivity from mContext.
                if(convertView == null || !"add".equals(convertView.getTag())) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_grid_item, null);
                    convertView.findViewById(R.id.base_linearLayout).setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                    ((ImageView) convertView.findViewById(R.id.app_image)).setImageResource(R.drawable.icon_priv_add_cell);
                    ((TextView) convertView.findViewById(R.id.app_name)).setText(R.string.priv_add);
                    convertView.setTag("add");
                }
                convertView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, AddAppActivity.class)));
                break;
            case SHARE_TYPR:
                // Share cells reuse only a ShareViewHolder-tagged view. A new one is sized like
                // the other cells.
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ShareViewHolder)) {
                    shareHolder = new ShareViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_grid_item, null);
                    Versioning.setBackgroundDrawable(R.drawable.app_pressed_bg, convertView, convertView.getContext ());
                    shareHolder.layout = (LinearLayout) convertView.findViewById(R.id.base_linearLayout);
                    shareHolder.layout.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                    shareHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
                    shareHolder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
                    convertView.setTag(shareHolder);
                } else {
                    shareHolder = (ShareViewHolder) convertView.getTag();
                }
                break;
            default:
                // Recommendation cells start after the apps and the private cell. With the private
                // cell on and 4 apps, shift is 5 and position 6 gives recommendation index 1.
                int positionAd = -1;
                if(checkList(recommNum) > 0) {
                    shift = checkList(mAppList) + (needAddPriv ? 1 : 0);
                    int current = -1;
                    for(int i = 0; i < recommNum.size(); i++) {
                        if(current < 0) {
                            current = shift;
                        } else {
                            current++;
                        }
                        if(current == position) {
                            positionAd = i;
                            break;
                        }
                    }
                }
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RecommViewHolder)) {
                    recommHolder  = new RecommViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.use_grid_item, null);
                    recommHolder.layout  = (LinearLayout) convertView.findViewById(R.id.base_linearLayout);
                    recommHolder.layout.setLayoutParams(new AbsListView.LayoutParams(screenWidth/3,screenWidth/3));
                    recommHolder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
                    recommHolder.rightIcon.setImageResource(R.drawable.icon_private_game);
                    recommHolder.rightIcon.setVisibility(View.GONE);
                    recommHolder.appName  = (TextView) convertView.findViewById(R.id.app_name);
                    recommHolder.appImage = (ImageView) convertView.findViewById(R.id.app_image);
                    recommHolder.tagIcon = (ImageView) convertView.findViewById(R.id.base_offline_tag);
                    recommHolder.tagIcon.setVisibility(View.GONE);
                    recommHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.dele);
                    convertView.setTag(recommHolder);
                } else {
                    recommHolder = (RecommViewHolder) convertView.getTag();
                }
                getRecomView(recommHolder, positionAd, convertView);
                break;
        }
        // The pressed background is set again on every returned view, including reused ones.
        if(convertView != null) {
            Versioning.setBackgroundDrawable(R.drawable.app_pressed_bg, convertView, convertView.getContext ());
        }
        return convertView;
    }

    /**
     * 消息处理
     */
    private static class MainHandler extends Handler {
        /**
         * A weak reference, so messages still waiting in the queue do not keep the adapter alive.
         * The Handler takes the Looper of the thread that builds the adapter.
         */
        private WeakReference<ShortcutGridAdapter> mAdapter = null;

        public MainHandler(ShortcutGridAdapter adapter) {
            mAdapter = new WeakReference<ShortcutGridAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            ShortcutGridAdapter adapter = mAdapter.get();
            // If the adapter has been collected, the message is dropped.
            if(adapter == null) return;
            switch (msg.what) {
                case MSG_FINISH:
                    break;
                case MSG_CANCEL_UPLOAD_DIALOG:
                    break;
                case MSG_START_LAST_APP:
                    break;
                case ANIM_CALLBACK:
                    break;
                case MSG_STOP_LAUNCHING_ANIM:
                    break;
                case MSG_DELAY_START:
                    break;
                case MSG_DELAY_ADD:
                    String pkg = (String)msg.obj;
                    // Calls addApp with needRunDelay false, so the add goes ahead even if
                    // ShortcutHelper is still not ready. It uses whatever context the adapter
                    // holds when the message arrives.
                    adapter.addApp(pkg, adapter.mContext, false);
                    break;
            }
        }
    }

    public boolean mInstallingLastUseItem = false;
    /**
     * Only a change from true to false does anything. If the animation is running, one
     * MSG_START_LAST_APP is queued, with earlier copies removed first; otherwise the animation is
     * stopped and reset. The new value is stored last.
     */
    public void setInstallingLastUseItem(boolean start) {
        if(mInstallingLastUseItem && iconAnimation.isRunning() && !start) {
            mHandler.removeMessages(MSG_START_LAST_APP);
            mHandler.sendEmptyMessage(MSG_START_LAST_APP);
        } else if(mInstallingLastUseItem && !start){
            iconAnimation.setRunning(false);
            iconAnimation.reset();
        }
        mInstallingLastUseItem = start;
    }


    /**
     * Returns true only if the shared popup was showing. It then dismisses it and clears the
     * static reference for all instances.
     */
    public boolean dismissPopWindow() {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built during field setup with this adapter. reInit registers it for the package name
     * followed by DELE_ACTION.
     */
    public BroadcastReceiver receiver = new DeleReceiver(this);
    /**
     * Suffixes added after the app's package name to make broadcast actions.
     */
    public static final String ACTION_DLOADCOMP = ".action.downloadcomp";
    public static final String DELE_ACTION = ".action.dele";

    public static final String SAVEPATH = "savePath";
    public static final String GAMETYPE = "gametype";
    public static final String GAMEID = "gameid";
    public static final String GAMELIB = "gamelib";
    public static final String GAMENAME = "gamename";
    public static final String PATCH = "patch";
    public static final String URL = "urlpath";
    public static final String AUTODL = "autodl";
    public static final String DMD5 = "dmd5";
    public static final String OMD5 = "omd5";
    public static final String NMD5 = "nmd5";
    public static final String FLAG = "flag";
    public static final String VERSION = "version";
    public static final String CANCEL_DOWNLOADING = "canceldownloading";
    public static final String LEVEL = "level";
    public static final String FORCEUPDATE = "forceUpdate";
    public static final String ICONURL = "iconurl";
    public static final String GETTIME = "gettime";
    public static final String NOTIFYMSG = "notifymsg";
    public static final String NOTIFYTITLE = "notifytitle";

    public static String sInstallPackageName;

    public static final String TYPE_AD_AWARD = "10";

    /**
     * Package-level entry point that allows the readiness delay.
     */
    void addApp(final String packageName, Context context) {
        addApp(packageName, context, true);
    }

    /**
     * If ShortcutHelper is not ready, the add is retried after 2500 ms. Older pending retries are
     * removed first, so only the newest package survives: addApp("a") and then addApp("b") within
     * the delay adds only "b".
     */
    private void addApp(final String packageName, final Context context, boolean needRunDelay) {
        if(needRunDelay && !ShortcutHelper.isReady()) {
            mHandler.removeMessages(MSG_DELAY_ADD);
            Message msg = mHandler.obtainMessage(MSG_DELAY_ADD);
            msg.obj = packageName;
            mHandler.sendMessageDelayed(msg, 2500);
            return;
        }
        // Checked after the delay branch, so a delayed request is only turned away when its retry
        // comes in.
        if(mAdding) {
            return;
        }
        // Set before the thread starts, so a call from the same thread straight after this one
        // returns early.
        mAdding = true;
        final AppRecordStore store = AppRecordStore.getInstance();
        store.init(context);
        final long begin = System.currentTimeMillis ();
        // The thread gets the adapter, context, store, package name and the start time taken just
        // above.
        new AddAppThread(this, context, store, packageName, begin).start();
    }

    /**
     * Turns the default icon into a bitmap, scales it to a w_app-sized square and rounds its
     * corners by round_radius. If rounding returns null, it falls back to the raw drawable. The
     * result is set as the view's background, not its image.
     */
    private void getdefaultIcon(ImageView imageView) {
        Resources res = mContext.getResources();
        Drawable icon = res.getDrawable(R.drawable.ic_icon_default);
        if (imageView != null) {
            Bitmap source = AppIconHelper.drawableToBitmap(icon);
            int w = ImageUtil.dimToPx(mContext,"w_app");
            source = ImageUtil.scalBitmap(mContext,source, w, w);
            int round = ImageUtil.dimToPx(mContext,"round_radius");
            Bitmap bm = ImageUtil.drawableToRoundBitmap(source, round, round);
            Drawable bd = bm != null ? new BitmapDrawable(mContext.getResources(), bm) : icon;
            Versioning.setBackground(imageView, bd);
        }
    }

    private void showAdToastDialog(final GaltenorAppInfo dataInfo) {
    }

    private void showAdToastDialog(final GaltenorAppInfo dataInfo, final int typer) {

    }

}
