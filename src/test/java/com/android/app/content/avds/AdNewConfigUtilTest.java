/*
 * Checks how AdNewConfigUtil.getLocationInfo stores the device location, under Robolectric with a
 * shadow location manager. Without the coarse-location permission it stores nothing. Once the
 * permission is granted it stores the last known network fix and registers one update listener.
 * After that it reads a new fix only when the request time saved in the "user_phone_info"
 * preferences is old enough (49 hours passes, 47 does not) or when the second argument is true.
 * The two helpers build network-provider locations and backdate that saved time.
 */
package com.android.app.content.avds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class AdNewConfigUtilTest {
    /**
     * Robolectric's application context, so the preferences and location service set up here are
     * the ones getLocationInfo reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /**
     * Backdates the saved request time: 47 hours gives now minus 169,200,000 ms. The long literal
     * keeps the product out of int range, and commit() writes synchronously so the next call sees
     * the new value.
     */
    private void requestedHoursAgo(int hours) {
        context.getSharedPreferences("user_phone_info", 0).edit()
                .putLong("permission_location_info", System.currentTimeMillis() - hours * 3600_000L).commit();
    }

    @Test
    public void locationIsStoredAtMostEvery48HoursUnlessAskedAtOnce() {
        AdNewConfigUtil util = AdNewConfigUtil.INSTANCE;
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(30.5, 114.25));

        util.getLocationInfo(context, false);                 // no permission: nothing
        assertEquals(0.0, util.getLocationLatitude(context), 0);

        shadowOf((Application) context).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        util.getLocationInfo(context, false);
        assertEquals(30.5, util.getLocationLatitude(context), 0);
        assertEquals(114.25, util.getLocationLongitude(context), 0);
        // Granting the permission also registers exactly one update listener, which the simulated
        // fix below removes.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        locations.simulateLocation(at(31.0, 115.0));          // the first fix ends the updates
        // Idling the main looper delivers the simulated fix to the listener, which stores 31.0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.0, util.getLocationLatitude(context), 0);
        assertEquals(0, locations.getLocationUpdateListeners().size());

        requestedHoursAgo(47);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(40.0, 116.0));
        util.getLocationInfo(context, false);                 // within 48 h
        assertEquals(31.0, util.getLocationLatitude(context), 0);
        // Forcing the read ignores the 47-hour-old stamp and takes the 40.0 fix.
        util.getLocationInfo(context, true);                  // at once
        assertEquals(40.0, util.getLocationLatitude(context), 0);

        // The new fix is set before backdating, so only the elapsed time decides the outcome: 47
        // hours keeps 40.0, while 49 hours takes 22.5 and 113.0.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(22.5, 113.0));
        requestedHoursAgo(47);
        util.getLocationInfo(context, false);
        assertEquals(40.0, util.getLocationLatitude(context), 0);
        requestedHoursAgo(49);
        util.getLocationInfo(context, false);
        assertEquals(22.5, util.getLocationLatitude(context), 0);
        assertEquals(113.0, util.getLocationLongitude(context), 0);
    }
}
