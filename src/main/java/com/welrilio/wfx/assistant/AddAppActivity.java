/*
 * The list work runs off the UI thread. loadApps refreshes the installed-apps cache, waits while
 * AppRepository is exporting, filters the result and posts it back. A tap adds the chosen package
 * on another thread. apps and the adapter are only replaced together on the UI thread, so a list
 * position maps to the same entry in apps.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;
import com.welrilio.wfx.R;
import com.welrilio.wfx.core.AppRecordStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's apps (the installed-apps cache that AppRepository exports) that are not yet in
 * the private space; tapping one clones it into the private space and closes the screen.
 */
public class AddAppActivity extends Activity {
    final List<GaltenorAppInfo> apps = new ArrayList<>();
    ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.priv_add_title);
        ListView list = new ListView(this);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        // The store is initialised on this worker thread before addApp. The screen closes on the
        // UI thread only after the add has returned.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String pkg = apps.get(position).getAppPackageName();
            new Thread(() -> {
                AppRecordStore store = AppRecordStore.getInstance();
                store.init(this);
                store.addApp(pkg);
                runOnUiThread(this::finish);
            }).start();
        });
        setContentView(list);
        new Thread(this::loadApps).start();
    }

    void loadApps() {
        AppRepository.refreshCache(this, true);
        // Polls every 50 ms until the export ends. An interrupt stops the load and leaves the list
        // empty.
        while (AppRepository.exporting) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(this);
        List<String> added = new ArrayList<>();
        // Collects the packages already in the private space. The filter below drops these and
        // also this app's own package.
        for (Object o : InitialData.getInstance(this).getAppList(-1)) {
            added.add(((GaltenorAppInfo) o).getAppPackageName());
        }
        List<GaltenorAppInfo> found = new ArrayList<>();
        for (GaltenorAppInfo info : InitialData.getInstance(this).readAppList(
                storage.getCacheRoot() + "game_res/3rd/config/cache_list.config", -1, 0, null, false, true)) {
            if (!added.contains(info.getAppPackageName()) && !getPackageName().equals(info.getAppPackageName())) {
                found.add(info);
            }
        }
        // Both lists are cleared first, so a later load replaces the entries instead of adding to
        // them.
        runOnUiThread(() -> {
            apps.clear();
            apps.addAll(found);
            names.clear();
            for (GaltenorAppInfo info : found) {
                names.add(info.getAppName());
            }
        });
    }
}
