package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceAppRegistryTest {

    @Test
    public void modelLookupIsExactLowercaseAndTypesFilterEntries() {
        assertSame(Hi6250Apps.getInstance(), DeviceAppRegistry.getRegistryForModel("hi6250"));
        assertNull(DeviceAppRegistry.getRegistryForModel("HI6250"));
        assertNull(DeviceAppRegistry.getModelApps("pixel 9", new ArrayList<>(Arrays.asList(1))));
        Map<Integer, SystemAppInfo> apps = DeviceAppRegistry.getModelApps("gionee s10c", new ArrayList<>(Arrays.asList(1, 4)));
        assertEquals(1, apps.size());
        assertEquals("com.gionee.softmanager", apps.get(1).getPackageName());
        assertTrue(DeviceAppRegistry.getModelApps("mx5", null).isEmpty());
    }

    @Test
    public void manufacturerLookupPutsTheCurrentModelFirst() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "BND-AL10");
        Map<String, Map<Integer, SystemAppInfo>> map = DeviceAppRegistry.getManufacturerApps("huawei", new ArrayList<>(Arrays.asList(4)));
        assertArrayEquals(new String[]{"bnd-al10", "hi6250"}, map.keySet().toArray());
        assertNull(DeviceAppRegistry.getManufacturerApps("nokia", new ArrayList<>(Arrays.asList(4))));
        // The current model leads even another maker's list; models without the types are left out.
        assertArrayEquals(new String[]{"bnd-al10"},
                DeviceAppRegistry.getManufacturerApps("gionee", new ArrayList<>(Arrays.asList(4))).keySet().toArray());
    }

    @Test
    public void detectionSavesTheModelWhoseVendorScreenIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Unknown Phone");
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        assertArrayEquals(new String[]{"oppo r9", "oppo"}, DeviceAppRegistry.getSavedModelInfo(context));
        // The phone info falls back to the detected model, so its vendor screen is the one used.
        assertEquals("oppo r9", PhoneInfoProvider.getPhoneInfo(context));
    }
}
