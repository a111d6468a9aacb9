/*
 * Keeps one DexClassLoader per key in a concurrent map: load builds it from a jar file on disk and
 * getClassLoader hands it out, giving null until load has succeeded for that key. Before loading,
 * an optional asset is copied next to the jar if it is not there yet. Failures are logged, not
 * thrown, so a failed key stays absent and a later load with the same key tries again.
 */
package com.galtenor.kxqp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/** Loads a downloaded ad SDK jar into its own class loader, once per key, with the SDK's asset copied beside it. */
public class SdkJarLoader {
    private static final Map<String, ClassLoader> LOADERS = new ConcurrentHashMap<>();

    public static ClassLoader getClassLoader(String key) {
        return LOADERS.get(key);
    }

    public static void load(Context context, String key, File jar, String assetName) {
        // A key that is already loaded, or a jar path that is not a regular file, makes load do
        // nothing.
        if (LOADERS.containsKey(key) || !jar.isFile()) {
            return;
        }
        if (assetName != null) {
            // The asset goes into the jar's own folder under the asset's own name.
            copyAsset(context, assetName, new File(jar.getParentFile(), assetName));
        }
        try {
            // Optimized dex output goes to the app-private folder sdk_opt; with a null native path
            // and the app's loader as parent, classes the app already has are resolved from the
            // app first.
            File opt = context.getDir("sdk_opt", Context.MODE_PRIVATE);
            LOADERS.put(key, new DexClassLoader(jar.getAbsolutePath(), opt.getAbsolutePath(), null, context.getClassLoader()));
            LogUtil.d("SdkJarLoader", "loaded " + key + " from " + jar);
        } catch (Throwable t) {
            LogUtil.d("SdkJarLoader", "load " + key + " failed: " + t);
        }
    }

    private static void copyAsset(Context context, String assetName, File target) {
        // An existing file is never overwritten, so the asset is copied only the first time.
        if (target.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            // Any failure, an absent asset included, is logged and the load of the jar still goes
            // ahead.
            LogUtil.d("SdkJarLoader", "no asset " + assetName);
        }
    }
}
