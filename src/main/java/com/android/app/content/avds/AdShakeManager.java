package com.android.app.content.avds;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver.OnWindowFocusChangeListener;

import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 摇一摇单例管理类
 */
public class AdShakeManager {
    private boolean resume;
    private CallBack mCallBack;
    private int[] mShakeRange;
    // 上一次回调的时刻
    private long lastCallBackTime;
    private static final String TAG = "AdShakeManager";
    private final SensorManager mSensorMgr;
    private final Vibrator mVibrator;
    private final Handler shakeHandler;
    private static AdShakeManager sAdShakeManager;
    private SensorEventListener mSensorEventListener;
    private boolean hasRegister;
    private float[] mShakeValues;
    // 记录当前注册的摇一摇信息
    private ShakeBean mShakeBean;
    // 记录当前注册多个摇一摇信息
    private final ConcurrentHashMap<View, ShakeBean> mShakeBeanMap = new ConcurrentHashMap<>();
    private final Map<View, OnWindowFocusChangeListener> mListenerMap = new HashMap<>();

    /**
     * Sensor events are handed to the "shake" thread, so threshold checks run off the main thread.
     * Only the final callback returns to the main thread.
     */
    private AdShakeManager(Context context) {
        mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        HandlerThread shakeThread = new HandlerThread("shake");
        shakeThread.start();
        shakeHandler = new Handler(shakeThread.getLooper());
    }

    public static AdShakeManager getInstance(Context context) {
        if (sAdShakeManager == null) {
            synchronized (AdShakeManager.class) {
                if (sAdShakeManager == null) {
                    // The application context is kept, so the singleton never holds on to the
                    // first caller's activity.
                    sAdShakeManager = new AdShakeManager(context.getApplicationContext());
                }
            }
        }
        return sAdShakeManager;
    }

    public float[] getShakeValues() {
        return mShakeValues;
    }

    /**
     * 注册指定view的摇一摇
     * @param shakeRange
     */
    public void register(int[] shakeRange, View rootView, CallBack callBack) {
        Log.d(TAG, "register: rootView=" + rootView);
        ShakeBean shakeBean = new ShakeBean(shakeRange, callBack);
        // Posting defers the focus check until the view has been handled by its looper. The view's
        // shake entry is added only if its window already has focus.
        rootView.post(() -> {
            Log.d(TAG, "register: hasWindowFocus=" + rootView.hasWindowFocus());
            if (rootView.hasWindowFocus()) {
                mShakeBeanMap.put(rootView, shakeBean);
                register(shakeBean, false);
            }
        });
        // Losing focus drops only the view's entry and keeps this listener attached, so regaining
        // focus registers the same ShakeBean again.
        OnWindowFocusChangeListener onWindowFocusChangeListener = hasFocus -> {
            Log.d(TAG, "onWindowFocusChanged: " + hasFocus + ", " + mCallBack + ", " + rootView);
            if (hasFocus) {
                mShakeBeanMap.put(rootView, shakeBean);
                register(shakeBean, false);
            } else {
                unRegister(rootView, false);
            }
        };
        rootView.getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
        mListenerMap.put(rootView, onWindowFocusChangeListener);
    }

    /**
     * 全局注册摇一摇
     * @param shakeRange
     */
    public void register(int[] shakeRange, CallBack callBack) {
        mShakeBean = new ShakeBean(shakeRange, callBack);
        register(mShakeBean, true);
    }

    /**
     * Any live sensor registration is torn down first, which also clears mShakeBean and pending
     * queued events. The new listener captures this shakeBean and flag, and it is rebuilt after
     * every real unregister.
     */
    public void register(ShakeBean shakeBean, boolean shouldPauseOrResume) {
        LogUtil.d(TAG, "register: shakeBean =" + shakeBean);
        LogUtil.d(TAG, "register: hasRegister = " + hasRegister + ", mSensorEventListener = " + mSensorEventListener + ", " + mShakeBeanMap);
        unRegister();
        mShakeValues = null;
        if (mSensorEventListener == null) {
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    Log.d(TAG, "onSensorChanged onAccuracyChanged: " + accuracy);
                }

                @Override
                public void onSensorChanged(final SensorEvent event) {
                    // The framework reuses event objects, so the values are copied before queueing.
                    final float[] values = event.values.clone();
                    shakeHandler.post(() -> {
                        LogUtil.d(TAG, "onSensorChanged: " + (mShakeRange != null ? mShakeRange.length : null) + ", resume = " + resume + ", " + Thread.currentThread().getName());
                        ConcurrentHashMap<View, ShakeBean> shakeBeanMap = mShakeBeanMap;
                        Set<Map.Entry<View, ShakeBean>> entrySet = shakeBeanMap.entrySet();
                        // A listener built by a per-view registration uses the map. Only the first
                        // view that has window focus and a visible rect is handled, and the break
                        // stops more than one callback per event. Only the global registration
                        // uses its captured bean directly.
                        if(!shouldPauseOrResume) {
                            for (Map.Entry<View, ShakeBean> entry : entrySet) {
                                View rootView = entry.getKey();
                                if(rootView.hasWindowFocus()) {
                                    Rect rect = new Rect();
                                    rootView.getGlobalVisibleRect(rect);
                                    // Only the rect coordinates are tested. The boolean returned
                                    // by getGlobalVisibleRect is not used.
                                    boolean viewVisible = rect.left >= 0 && rect.top >= 0 && rect.right > 0 && rect.bottom > 0;
                                    if (viewVisible) {
                                        LogUtil.d(TAG, "onSensorChanged: hasWindowFocus =" + rootView + ", " + rect);
                                        ShakeBean viewShakeBean = shakeBeanMap.get(rootView);
                                        if(viewShakeBean != null) {
                                            mShakeRange = viewShakeBean.shakeRange;
                                            mCallBack = viewShakeBean.callBack;
                                            onShakeCallback(event, values);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            mShakeRange = shakeBean.shakeRange;
                            mCallBack = shakeBean.callBack;
                            onShakeCallback(event, values);
                        }
                    });
                }

                private void onShakeCallback(SensorEvent event, float[] values) {
                    // Thresholds need x, y and z, so a range shorter than 3 is ignored. Pause and
                    // resume apply only to the global registration.
                    if (mShakeRange == null || mCallBack == null || mShakeRange.length < 3) {
                    } else if (shouldPauseOrResume && !resume) {
                    } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        // Any one axis over its limit is enough. With range {15, 15, 15} and
                        // values (3, 18, 9), y exceeds its limit and the shake fires.
                        if (Math.abs(values[0]) > mShakeRange[0]
                                || Math.abs(values[1]) > mShakeRange[1]
                                || Math.abs(values[2]) > mShakeRange[2]) {
                            // Shakes within 500 ms of the last callback are dropped. Math.abs
                            // still lets a backwards clock change be measured as a gap.
                            long diffTime = Math.abs(System.currentTimeMillis() - lastCallBackTime);
                            Log.d(TAG, "onSensorChanged: diffTime = " + diffTime + ", " + Thread.currentThread().getName());
                            if (diffTime < 500) {
                                return;
                            }
                            lastCallBackTime = System.currentTimeMillis();
                            mVibrator.vibrate(200); // 震动提示
                            mShakeValues = values.clone();
                            // mCallBack is read again on the main thread, so a destroy() that runs
                            // before this executes suppresses onShake.
                            ThreadUtil.runOnUiThread(() -> {
                                Log.d(TAG, "onShakeCallback: onShake");
                                if (mCallBack != null) {
                                    mCallBack.onShake();
                                }
                            });
                        }
                    }
                }
            };
        }
        mSensorMgr.registerListener(mSensorEventListener, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        hasRegister = true;
    }

    public void shakeAnim(View imgShake) {
        if(imgShake != null) {
            imgShake.setVisibility(View.VISIBLE);
            imgShake.post(new Runnable() {
                @Override
                public void run() {
                    shakeAnimation(imgShake, 60);
                }
            });
        }
    }

    /**
     * 摇一摇提示动画
     */
    public void shakeAnimation(View view, int size) {
        // 来回旋转，支点在底部中间
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "rotation", 0f, 30f, -30f, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();

        // The pivot sits at the bottom centre of a square view that is size wide and tall. A
        // converted size of 120 gives pivot (60, 120).
        int sizePx = ObtainData.dip2px(view.getContext(), size);
        view.setPivotX(sizePx >> 1);
        view.setPivotY(sizePx);
    }

    public void resume() {
        resume = true;
    }

    public void pause() {
        resume = false;
    }

    public void destroy() {
        mCallBack = null;
        Log.d(TAG, "destroy: ");
        unRegister();
    }

    /**
     * 是否需要解绑全局摇一摇
     */
    public void unRegister(View rootView) {
        unRegister(rootView, true);
    }

    /**
     * 是否需要解绑全局摇一摇
     * @param shouldAlsoUnRegister
     */
    public void unRegister(View rootView, boolean shouldAlsoUnRegister) {
        Log.d(TAG, "unRegister: " + rootView + ", " + mShakeBean);
        if(rootView != null) {
            OnWindowFocusChangeListener removeListener = mListenerMap.get(rootView);
            if(shouldAlsoUnRegister && removeListener != null) {
                rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(removeListener);
                mListenerMap.remove(rootView);
            }
            ShakeBean remove = mShakeBeanMap.remove(rootView);
            Log.d(TAG, "unRegister: remove=" + remove + ", " + mShakeBeanMap.isEmpty());
        }
        if (mShakeBeanMap.isEmpty() && mShakeBean == null) {
            unRegister();
        }
    }

    private void unRegister() {
        Log.d(TAG, "unRegister: " + hasRegister + ", " + mSensorEventListener);
        if (hasRegister && mSensorEventListener != null) {
            mSensorMgr.unregisterListener(mSensorEventListener);
            Log.d(TAG, "unRegister: real");
            hasRegister = false;
            mSensorEventListener = null;
            mShakeBean = null;
            // This drops sensor events still queued on the shake thread, so none are handled after
            // unregistering.
            shakeHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class ShakeBean {
        private int[] shakeRange;
        private CallBack callBack;

        public ShakeBean(int[] shakeRange, CallBack callBack) {
            this.shakeRange = shakeRange;
            this.callBack = callBack;
        }

        public CallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public String toString() {
            return "ShakeBean{" +
                    "shakeRange=" + Arrays.toString(shakeRange) +
                    ", callBack=" + callBack +
                    '}';
        }
    }

    public interface CallBack {
        void onShake();
    }
}
