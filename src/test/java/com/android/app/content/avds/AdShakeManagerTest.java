/*
 * Exercises AdShakeManager's accelerometer shake detection against Robolectric's shadow sensor
 * manager. It covers a global registration that only fires after resume(), per-view registrations
 * that follow window focus, and the rock animation. Samples are pushed straight to the registered
 * listeners. Real time then passes while the main looper is idled, so work handed off and posted
 * back can finish before the counter is read. The singleton is cleared before each test so
 * thresholds, callbacks and pause state never carry over.
 */
package com.android.app.content.avds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdShakeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Incremented by the callback passed to register; after each shake batch its value is the
     * number of detections so far.
     */
    private final AtomicInteger shakes = new AtomicInteger();

    @Before
    public void freshManager() {
        // Clears the cached singleton by reflection so getInstance builds a new manager with no
        // registrations.
        ReflectionHelpers.setStaticField(AdShakeManager.class, "sAdShakeManager", null);
    }

    /** Sends the samples at once, then lets the "shake" thread and the main thread run. */
    private void shake(ShadowSensorManager sensors, Sensor sensor, float[]... samples) throws Exception {
        for (float[] values : samples) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        }
        // 25 rounds of 20 ms give roughly half a second for off-main work to finish and for its
        // posts to the main looper to run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void globalShakeFiresOnceOverThresholdWithDebounceVibrationAndPause() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accel);
        AdShakeManager manager = AdShakeManager.getInstance(context);
        // Thresholds are per axis. The samples below show that 18 on y or −20 on x crosses 15
        // while 12 on y does not, so a negative reading counts by its size.
        manager.register(new int[]{15, 15, 15}, shakes::incrementAndGet);
        shake(sensors, accel, new float[]{3, 18, 9});           // paused until resume()
        assertEquals(0, shakes.get());
        manager.resume();
        shake(sensors, accel, new float[]{3, 12, 9});           // under every limit
        assertEquals(0, shakes.get());
        shake(sensors, accel, new float[]{3, 18, 9}, new float[]{-20, 0, 0});  // 2nd within 500 ms
        // One callback for two over-limit samples shows the debounce. The stored shake values are
        // those of the first sample.
        assertEquals(1, shakes.get());
        // The single detection also triggers a 200 ms vibration, read back from the shadow
        // vibrator.
        assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertArrayEquals(new float[]{3, 18, 9}, manager.getShakeValues(), 0f);
        // Waiting 600 ms clears the 500 ms debounce, so the next over-limit sample counts again.
        Thread.sleep(600);
        shake(sensors, accel, new float[]{-20, 0, 0});
        assertEquals(2, shakes.get());
        manager.pause();
        // After pause(), even a sample far over every limit and past the debounce is ignored.
        Thread.sleep(600);
        shake(sensors, accel, new float[]{30, 30, 30});
        assertEquals(2, shakes.get());

        // destroy() unregisters the sensor listener, leaving the shadow with none.
        manager.destroy();
        assertEquals(0, sensors.getListeners().size());
    }

    @Test
    public void viewShakeWorksWhileItsWindowHasFocusUntilUnregistered() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accel);
        // The activity is set up and given window focus, so the per-view registration below starts
        // listening at once.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        View root = controller.get().getWindow().getDecorView();
        AdShakeManager manager = AdShakeManager.getInstance(context);
        manager.register(new int[]{15, 15, 15}, root, shakes::incrementAndGet);
        // Runs anything the registration posted to the main thread before samples arrive.
        shadowOf(Looper.getMainLooper()).idle();
        shake(sensors, accel, new float[]{0, 0, 20});            // no resume() needed per view
        assertEquals(1, shakes.get());

        controller.windowFocusChanged(false);                     // e.g. a dialog on top
        // Losing focus removes the sensor listener entirely rather than only muting the callback.
        assertEquals(0, sensors.getListeners().size());
        controller.windowFocusChanged(true);
        // Refocusing registers again; the wait clears the debounce left by the first detection.
        Thread.sleep(600);
        shake(sensors, accel, new float[]{0, 0, 20});
        assertEquals(2, shakes.get());

        // unRegister drops the sensor listener, and the last check shows it drops the focus
        // listener too, so later samples and focus changes reach nothing.
        manager.unRegister(root);
        assertEquals(0, sensors.getListeners().size());
        Thread.sleep(600);
        shake(sensors, accel, new float[]{0, 0, 20});
        assertEquals(2, shakes.get());
        controller.windowFocusChanged(false).windowFocusChanged(true);   // its focus listener is gone too
        assertEquals(0, sensors.getListeners().size());
    }

    @Test
    public void shakeGoesToTheFocusedViewNotOneThatLostFocus() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accel);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        AtomicInteger other = new AtomicInteger();
        AdShakeManager manager = AdShakeManager.getInstance(context);
        // Both decor views use identical thresholds, so only focus decides which callback receives
        // the shake.
        manager.register(new int[]{15, 15, 15}, first.get().getWindow().getDecorView(), shakes::incrementAndGet);
        manager.register(new int[]{15, 15, 15}, second.get().getWindow().getDecorView(), other::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second window loses focus, so the sample goes to the first view's counter and
        // not to the second's.
        second.windowFocusChanged(false);
        shake(sensors, accel, new float[]{0, 0, 20});
        assertEquals(0, other.get());
        assertEquals(1, shakes.get());
    }

    @Test
    public void shakeAnimationRocksAroundBottomCentre() {
        View view = new View(context);
        // Starting from GONE shows that shakeAnim makes the view visible.
        view.setVisibility(View.GONE);
        AdShakeManager.getInstance(context).shakeAnim(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        AdShakeManager.getInstance(context).shakeAnimation(view, 60);
        // The pivot is compared with 60 dp in pixels: x at half that size and y at the full size,
        // which is the bottom centre. The 0.5 px tolerance allows for rounding.
        int size = ObtainData.dip2px(context, 60);
        assertEquals(size / 2, view.getPivotX(), 0.5f);
        assertEquals(size, view.getPivotY(), 0.5f);
    }
}
