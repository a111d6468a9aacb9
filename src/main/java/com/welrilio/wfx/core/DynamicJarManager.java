package com.welrilio.wfx.core;

import android.content.Context;

import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;

import java.io.File;

/** Keeps the dynamic jar folder clean. */
public class DynamicJarManager {
    private static final DynamicJarManager INSTANCE = new DynamicJarManager();

    public static DynamicJarManager getInstance() {
        return INSTANCE;
    }

    /** Removes what unfinished downloads left behind (".tmp" files) in the jar folder. */
    public void clearOldFiles(Context context) {
        File[] files = InitialData.getJarDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().endsWith(".tmp")) FileUtil.deleteFile(file);
        }
    }
}
