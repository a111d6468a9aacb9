/*
 * Checks the per-clone add-path record. Values are stored in the "statistic" preferences under a
 * key built from the clone index and the package, and 100 means unset. getIntKey combines the path
 * with two boolean flags into one statistic code. The singleton is cleared first so a cached
 * instance from another test cannot leak in.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddPathRecordUtilTest {

    @Test
    public void pathsAreKeptPerCloneAndPackageAndCombinedIntoTheStatisticCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the cached singleton so that getInstance builds a new one for this context.
        ReflectionHelpers.setStaticField(AddPathRecordUtil.class, "instance", null);
        AddPathRecordUtil util = AddPathRecordUtil.getInstance(context);
        assertEquals(100, util.getPath(0, "com.tencent.mm"));

        util.setPath(2, "com.tencent.mm", 7);
        // The stored key has the form add_path_<index>_<package>.
        assertEquals(7, context.getSharedPreferences("statistic", 0).getInt("add_path_2_com.tencent.mm", 0));
        assertEquals(7, util.getPath(2, "com.tencent.mm"));
        // Index 0 is untouched, so each clone keeps its own path.
        assertEquals(100, util.getPath(0, "com.tencent.mm"));

        // path x10 plus the icon-only bit; x100 for a locally downloaded app.
        assertEquals(70, AddPathRecordUtil.getIntKey(context, "com.tencent.mm", 2));
        SpHelper.putBoolean(context, "statistic", "add_path_only_icon_2_com.tencent.mm", true);
        assertEquals(71, AddPathRecordUtil.getIntKey(context, "com.tencent.mm", 2));
        // This download flag uses a different file, and its key puts the package before the index.
        SpHelper.putBoolean(context, "app_info", "download_local_com.tencent.mm_2", true);
        assertEquals(701, AddPathRecordUtil.getIntKey(context, "com.tencent.mm", 2));

        // The default records 100, the unset value.
        util.setPathDefault(2, "com.tencent.mm");
        assertEquals(100, context.getSharedPreferences("statistic", 0).getInt("add_path_2_com.tencent.mm", 0));
    }
}
