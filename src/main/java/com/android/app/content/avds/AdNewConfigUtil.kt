/*
 * Keeps the device's last network location in preferences under "user_phone_info" and reads it
 * back as coordinates. getLocationInfo writes latitude and longitude as decimal strings and stores
 * a timestamp, which limits how often it runs. getLocationLatitude and getLocationLongitude parse
 * those strings and give 0.0 until a location has been stored. A stored fix comes either from the
 * last known network location, written at once, or from the first live update, which overwrites it
 * later.
 */
package com.android.app.content.avds

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import com.galtenor.kxqp.splash.bean.AdPriceBean
import com.welrilio.wfx.core.AbConfigLoader
import com.welrilio.wfx.app.AppFeatureUtil
import com.welrilio.wfx.assistant.SpHelper

object AdNewConfigUtil {
    private const val TAG = "AdNewConfigUtil"
    var sAdPriceBean: AdPriceBean? = null
    const val USER_STRATEGY_TYPE = "ty"
    const val USER_FACTORY = "factory"
    const val USER_TAG = "tag"
    var discountHintRunnable: Runnable? = null
    var hasPullServerAB: Boolean = false
    private fun pullServerABConfig(globalApplicationContext: Context) {
        AbConfigLoader.load(globalApplicationContext, AbConfigLoader.Builder()
                .setForceRefresh(false)
                .setAppId(AppFeatureUtil.getAppId())
                .setSaveLocal(true))
        Log.d(TAG, "run: pullAdShowDayABConfig")
    }

    @JvmStatic
    fun loadAdConfig() {
    }

    /**
     * Reads the string written by getLocationInfo from Double.toString. An empty or absent value
     * gives 0.0, so 0.0 also means "never stored".
     */
    fun getLocationLatitude(context: Context): Double {
        val value = SpHelper.getString(context, "user_phone_info", "user_location_latitude", "")
        return if (!TextUtils.isEmpty(value)) {
            value.toDouble()
        } else {
            0.0
        }
    }

    /**
     * Same rules as getLocationLatitude, for the longitude key.
     */
    fun getLocationLongitude(context: Context): Double {
        val value = SpHelper.getString(context, "user_phone_info", "user_location_longitude", "")
        return if (!TextUtils.isEmpty(value)) {
            value.toDouble()
        } else {
            0.0
        }
    }

    fun getLocationInfo(context: Context, immediately: Boolean = false) {
        // Writes nothing for a null location, so a missing last known fix leaves earlier
        // coordinates in place.
        fun setLocationInfo(location: Location?, context: Context) {
            if (location != null) {
                SpHelper.putString(context, "user_phone_info", "user_location_latitude", location.latitude.toString())
                SpHelper.putString(context, "user_phone_info", "user_location_longitude", location.longitude.toString())
            }
        }

        // Runs only on API 26 and up with coarse location granted. Otherwise nothing is requested
        // or stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        ) {
            // Defaults to 0 when no request has ever been made, so the first call always gets past
            // the 48 hour check.
            val lastTime = SpHelper.getLong(context, "user_phone_info", "permission_location_info", 0L)
            // Refresh the location at most once every 48 hours unless asked to do it immediately
            var timeToTurn = true
            // Math.abs makes a clock set backwards count as elapsed distance too. For example,
            // lastTime 1000 and now 50000 give 49000 ms, which is under 172800000, so timeToTurn
            // becomes false.
            if (Math.abs(System.currentTimeMillis() - lastTime) < 172800000L) {
                timeToTurn = false
            }
            Log.d(TAG, "getLocationInfo: timeToTurn = $timeToTurn")
            if (!immediately && !timeToTurn) {
                return
            }
            // "location" is the system service name for LocationManager.
            val manager = context.getSystemService("location") as LocationManager
            val locationListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    setLocationInfo(location, context)
                    manager.removeUpdates(this)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }

                override fun onProviderEnabled(provider: String) {
                }

                override fun onProviderDisabled(provider: String) {
                }
            }
            // The timestamp is saved before the request. A request that throws still starts a new
            // 48 hour wait unless immediately is true.
            SpHelper.putLong(context, "user_phone_info", "permission_location_info", System.currentTimeMillis())
            try {
                // Asks for updates every 1000 ms with no minimum distance. The first update the
                // listener receives overwrites the stored coordinates and ends the updates.
                manager.requestLocationUpdates("network", 1000L, 0.0f, locationListener)
                // Gives a value right away from the cached network fix. The live listener may
                // replace it later.
                val lastKnownLocation = manager.getLastKnownLocation("network")
                Log.d(TAG, "method: location:$lastKnownLocation")
                setLocationInfo(lastKnownLocation, context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
