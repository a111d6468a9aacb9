/*
 * Shows a full-screen, transparent dialog that either plays a numbered sequence of GIFs or starts
 * a target activity directly. onAttach reads the fragment arguments, lists the GIF directory (in
 * assets or on disk), loads config.prop and builds jumpIntent. onCreateView and onViewCreated
 * inflate the layout and wire the buttons. launchOrShow then either inflates the GIF stub through
 * setupViews or fires jumpIntent; playNextGif steps through "0.gif", "1.gif" and so on by
 * gifIndex. The static callback is fired from onResume when the fragment comes back from a pause
 * and PermissionHelper reports the permission granted.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.ViewSkinUtil;
import com.welrilio.wfx.R;
import com.galtenor.kxqp.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ShowDialogFragment extends DialogFragment {
    private static final String TAG = "ShowDialogFragment";

    /**
     * Assigned only when the host activity implements ActivityCallback; otherwise it stays null.
     */
    public ActivityCallback listener;

    private GifView gifView;
    /**
     * Holds the raw file names found in gifDir; playNextGif only checks membership of "N.gif"
     * names against it.
     */
    private final ArrayList<String> gifList = new ArrayList<>();
    private String gifDir;
    private String message;
    private Intent jumpIntent;
    /**
     * Only a successful load matters here: it is what sets gifUsable to true.
     */
    private Properties config = new Properties();
    private String gifFileName;
    private Context context;
    /**
     * Guards launchOrShow so the ViewStub is inflated once; a second ViewStub.inflate() throws
     * because the stub has already been removed from its parent.
     */
    boolean started = false;
    private int layoutId;
    /**
     * Number of directory entries, used as the exclusive upper bound for indexes. For example, a
     * directory with 0.gif, 1.gif and 3.gif gives gifCount 3: indexes 0 and 1 load, 2 is skipped,
     * and 3.gif is never tried.
     */
    private int gifCount = 0;
    private int gifIndex = 0;
    private boolean isAsset = true;
    private int retryCount = 0;
    private String currentGif = "";
    private boolean interceptBackKey;
    /**
     * Reset in onCreate; when true, the skip button and the resume callback path leave the dialog
     * open instead of calling dismiss().
     */
    private boolean dismissOnEnd = false;
    private ViewGroup container;
    private boolean gifUsable;
    private String propKey;
    private boolean pausedBefore = false;
    /**
     * Static, so it is shared by every instance; set through setCallback before the dialog shows
     * and cleared after it fires once.
     */
    private static GifPlayCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        dismissOnEnd = false;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if(window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A dim amount of 0 keeps the content behind the dialog undimmed; the window exists
            // only once the dialog is created, hence this is done in onStart.
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v(TAG, "onAttach");
        // The host activity; later used for assets, startActivity, preferences and toasts.
        context = getActivity();
        jumpIntent = new Intent();

        if (activity instanceof ActivityCallback) {
            listener = (ActivityCallback)activity;
        }
        // Requires the fragment to have been given arguments; a null bundle fails here with a
        // NullPointerException.
        message = getArguments().getString("tx_message");
        propKey = getArguments().getString("keyOfProp");
        // The key is read exactly as "girParentPath". GIFs live in its "gif" subfolder and
        // config.prop sits beside that folder; a missing argument yields "null/gif".
        String gifParentPath = getArguments().getString("girParentPath");
        gifDir = gifParentPath + "/gif";
        interceptBackKey = getArguments().getBoolean("interceptBackKey", true);
        Log.d(TAG, "mInterceptBackKey = " + interceptBackKey);
        isAsset = getArguments().getBoolean("is_asset", false);
        gifUsable = false;
        if (isAsset) {
            try {
                String[] list = activity.getAssets().list(gifDir);
                // A null listing counts as 0 GIFs, so gifList stays empty.
                gifCount = (list == null ? 0 : list.length);
                gifList.clear();
                if (gifCount > 0) {
                    List<String> strings = Arrays.asList(list).subList(0, gifCount);
                    gifList.addAll(strings);
                }
                //检测配置文件----config.prop
                try (InputStream in = context.getAssets().open(gifParentPath + "/config.prop")) {
                    config.load(in);
                    gifUsable = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "e :" + e.getLocalizedMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "e: " + e.getLocalizedMessage());
            }
        } else {
            File rootFile = new File(gifDir);

            try {
                String[] list = rootFile.list();
                gifCount = (list == null ? 0 : list.length);
                gifList.clear();
                // If the directory does not exist, list is null and Arrays.asList throws. The
                // outer catch logs it, config.prop is never read, and gifUsable stays false.
                List<String> strings = Arrays.asList(list).subList(0, gifCount);
                gifList.addAll(strings);
                try (FileInputStream in = new FileInputStream(gifParentPath + "/config.prop")) {
                    config.load(in);
                    gifUsable = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "e :" + e.getLocalizedMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "e: " + e.getLocalizedMessage());
            }
        }

        String packageName = getArguments().getString("packageName");
        String activityName = getArguments().getString("activityName");
        // The component is set only when both names are non-empty; the action below is
        // independent, so the intent may carry either, both or neither.
        if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
            ComponentName componentName = new ComponentName(packageName, activityName);
            jumpIntent.setComponent(componentName);
        }

        String jumpAction = getArguments().getString("jumpAction");
        if(!TextUtils.isEmpty(jumpAction)) {
            jumpIntent.setAction(jumpAction);
        }

        // 设置Flag，设置跳转的ComponentName、Action

        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, "onActivityCreated");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView " + interceptBackKey);
        layoutId = getArguments().getInt("layoutName", 0);
        // The view comes from the layout named "notification_main", looked up through
        // ResourceUtil.
        View view = ResourceUtil.inflateLayout(context, "notification_main");
        Window window = getDialog().getWindow();
        if (window != null) {
            // FILL gravity with a transparent background lets the layout cover the whole window.
            window.setGravity(Gravity.FILL);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置dialog弹出框背景色透明
        }
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        super.onViewCreated(view, savedInstanceState);
        // The stub holds the GIF player layout, inflated on demand by launchOrShow.
        final ViewStub stub = getView().findViewById(R.id.gif_holder_vs);
        final TextView rightBt = getView().findViewById(R.id.right_bt);
        ViewSkinUtil.applySkin(rightBt,ResourceUtil.getDrawableByName(context,"dialog_bt_right_selector"),"bt_go");
        final ViewGroup contentView = getView().findViewById(R.id.content_view);
        ViewGroup root = getView().findViewById(R.id.root);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The parent of content_view is sized to the display's pixel width and height, so the
        // content covers the full screen.
        ViewGroup outerContainer = (ViewGroup) contentView.getParent();
        ViewGroup.LayoutParams outerLayoutParams = outerContainer.getLayoutParams();
        outerLayoutParams.width = metric.widthPixels;
        outerLayoutParams.height = metric.heightPixels;
        outerContainer.setLayoutParams(outerLayoutParams);

        TextView titleTv = getView().findViewById(R.id.bt_tx_login);
        titleTv.setText(message);

        TextView leftBt = getView().findViewById(R.id.left_bt);
        rightBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchOrShow(stub, contentView);
            }
        });

        // Without back-key interception there is no waiting for the right button: a progress
        // background is shown and launchOrShow runs immediately.
        if(!interceptBackKey) {
            root.setBackgroundColor(context.getResources().getColor(R.color.progress_background));
            launchOrShow(stub, contentView);
        }

        // The skip behaviour lives in SkipClickListener, which receives this fragment.
        leftBt.setOnClickListener(new SkipClickListener(this));

        //是否显示“权限”
        final LinearLayout permissionLayout = getView().findViewById(R.id.rlt_permission);
        if (permissionLayout != null) {
            //如果传了keyOfProp就展示，否则不展示
            if (!TextUtils.isEmpty(propKey)) {
                permissionLayout.setVisibility(View.VISIBLE);
                final CheckBox permissionBox = permissionLayout.findViewById(R.id.cb_permission);
                permissionBox.setButtonDrawable(R.drawable.checkbox_selected_show);

                permissionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d(TAG, "onCheckedChanged: " + propKey + ", " + isChecked);
                        // Each toggle persists the state under propKey in the "sp_permisson"
                        // store.
                        InstalledAppsUtil.saveBoolean(context, "sp_permisson", propKey, isChecked);
                    }
                });
                permissionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row forwards to the checkbox; performClick
                        // toggles it, which fires the change listener above.
                        permissionBox.performClick();
                    }
                });
            } else {
                permissionLayout.setVisibility(View.GONE);
                Log.v(TAG, "onViewCreated: " + propKey);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: " + dismissOnEnd);
    }

    private void launchOrShow(ViewStub stub, ViewGroup contentView) {
        Log.d(TAG, "nowGo: " + started + ", gifCanUse = " + gifUsable);

        try {
            // When GIFs are usable, the first call inflates the stub, sets up playback and hides
            // the text content, and later calls do nothing. When they are not, every call tries to
            // start jumpIntent.
            if (gifUsable) {
                if (!started) {
                    started = true;
                    stub.inflate();
                    setupViews();
                    contentView.setVisibility(View.GONE);
                }
            } else {
                if (jumpIntent != null) {
                    try {
                        context.startActivity(jumpIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "e:" + e.getLocalizedMessage());
        }
    }

    private void setupViews() {
        container = getView().findViewById(R.id.container);
        gifView = getView().findViewById(R.id.simple_gif);
        // Playback is driven from here through playNextGif and from onResume through setPaused,
        // not started automatically.
        gifView.autoStart = false;
        // The end-of-GIF handling lives in EndListener, which receives this fragment.
        gifView.setOnEndListener(new EndListener(this));
        gifView.setOnClickListener(new NextGifClickListener());

        // container must be looked up before this call, because restartGif hides it.
        restartGif();
        getView().findViewById(R.id.replay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartGif();
            }
        });

        View closeLayout = getView().findViewById(R.id.close_bt_layout);
        TextView closeTv = getView().findViewById(R.id.close_bt);

        // In non-intercept mode the close button reads "skip" and only dismisses. In intercept
        // mode it launches jumpIntent and always dismisses in finally, even when the launch fails.
        if(!interceptBackKey) {
            closeTv.setText(R.string.skip);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!dismissOnEnd) {
                        ShowDialogFragment.this.dismiss();
                    }
                }
            });
        } else {
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(jumpIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, PhoneInfoProvider.getPhoneInfo(context) + " is error!");
                        //处理华为手机出现的问题
                        if ("huawei".equals(InstalledAppsUtil.getManufacturer(context))) {
                            boolean isOpen = InstalledAppsUtil.checkOpenState(context, false, null);
                            if (!isOpen) {
                                InstalledAppsUtil.openSettings(context);
                            }
                        }
                        Toast.makeText(context, R.string.open_app_failed, Toast.LENGTH_SHORT).show();
                    } finally {
                        ShowDialogFragment.this.dismiss();
                    }
                }
            });
        }
    }

    private void restartGif() {
        // Replay starts from index 0 and hides the container while the sequence plays again.
        gifIndex = 0;
        playNextGif();
        container.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // The window is forced to MATCH_PARENT on every resume, before super.onResume.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
        // gifView is non-null only after setupViews has run, so before the GIF stub is inflated
        // this block is skipped.
        if (gifView != null) {
            retryCount = 0;
            gifView.setPaused(false);
            gifView.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "onResume: " + pausedBefore + ", " + callback);
        // The callback is checked only when onPause ran before this resume, for example after the
        // user left for settings and returned. On API levels below M, or while the permission is
        // still missing, the callback stays registered for a later resume.
        if (pausedBefore && callback != null) { // 注册的回调不为空
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionHelper.isPermissionGranted(context)) {
                    callback.onGranted(); // 回调
                    callback = null;

                    if(!dismissOnEnd) {
                        dismiss();
                    }
                }
            }
        }
        // Cleared on every resume so that only a pause followed by a resume triggers the check.
        pausedBefore = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedBefore = true;
    }

    private void playNextGif() {
        retryCount = 0;
        gifView.setClickable(false);
        // Starts from the current gifIndex and tries each "N.gif" present in gifList. A load
        // failure is logged and the next index is tried; break leaves gifIndex on the GIF that
        // loaded.
        for (; gifIndex < gifCount; gifIndex++) {
            gifFileName = gifIndex + ".gif";
            Log.v(TAG, "gifFile:" + gifFileName + " gifCount:" + gifCount);
            if (gifList.contains(gifFileName)) {
                String name = gifDir + "/" + gifFileName;
                try {
                    if (isAsset) {
                        gifView.setMovieResource(context.getAssets().open(name));
                    } else {
                        gifView.setMovieResource(name);
                    }
                    currentGif = gifFileName;
                    break;
                } catch (Exception e) {
                    Log.e(TAG, name + "is not exist. e:" + e.getLocalizedMessage());
                }
            }
        }

        Log.v(TAG, "gifIndex:" + gifIndex + " gifCount:" + gifCount);

        // Running past the last index ends the dialog. For example, with gifCount 2 and gifIndex
        // 1, a tap raises the index to 2, the loop body never runs, and dismiss() is called.
        if (gifIndex >= gifCount) {
            dismiss();
            Log.e(TAG, "gif file no exist");
        }
    }

    /**
     * A tap on the GIF advances to the next index and reuses playNextGif's skip-missing logic.
     */
    private class NextGifClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            retryCount = 0;
            gifIndex++;
            playNextGif();
        }
    }

    /**
     * Stores the callback statically, so it must be set before the dialog resumes from a pause to
     * be fired.
     */
    public static void setCallback(GifPlayCallback callback) {
        ShowDialogFragment.callback = callback;
    }
}
