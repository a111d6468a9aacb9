/*
 * init hands over the context, adapter and the two lists the grid shows, and uninstall works on
 * those same references, so init must come first.
 */
package com.welrilio.wfx.core.assistant;

import android.content.Context;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.core.AppRecordStore;
import com.welrilio.wfx.shortcut.ShortcutGridAdapter;

import java.util.List;

/**
 * Removes an app from the private space: from the clone engine, then from the grid's lists; the
 * grid's listener is told afterwards.
 */
public class UninstallHelper {
    private Context context;
    private ShortcutGridAdapter adapter;
    private List appList;
    private List offLineData;

    public void init(Context context, ShortcutGridAdapter adapter, List appList, List offLineData) {
        this.context = context;
        this.adapter = adapter;
        this.appList = appList;
        this.offLineData = offLineData;
    }

    public void uninstall(GaltenorAppInfo info) {
        AppRecordStore store = AppRecordStore.getInstance();
        // The store is given the context before every removal.
        store.init(context);
        // Removal is keyed by both package name and uid.
        store.removeApp(info.getAppPackageName(), info.getUid());
        appList.remove(info);
        // offLineData may be null and is then skipped; appList must be non-null.
        if (offLineData != null) {
            offLineData.remove(info);
        }
        // The refresh comes after both list removals, so the grid redraws from the updated lists
        // before the listener is told.
        adapter.notifyDataSetChanged();
        if (adapter.getDataChangeListener() != null) {
            adapter.getDataChangeListener().onInitFinished();
        }
    }
}
