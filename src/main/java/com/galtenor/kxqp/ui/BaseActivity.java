package com.galtenor.kxqp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.welrilio.wfx.R;
import com.welrilio.wfx.assistant.SkinConfig;

/** Base of the app's screens (a FragmentActivity, so they can show fragment dialogs). */
public class BaseActivity extends FragmentActivity {

    /** Lays the content out under the status bar (on) or below it (off). */
    public void setImmersiveMode(boolean immersive) {
        setUiFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, immersive);
    }

    public void setStatusBarTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Dark status-bar icons, for a light status bar. */
    public void setStatusBarDarkFont(boolean dark) {
        setUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    /** Colours the status bar with the drawable's colour. */
    public void setStatusBarBackground(Context context, Drawable background) {
        if (background instanceof ColorDrawable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }

    /** Re-applies the current skin to this screen's status bar (after the theme changed). */
    public void refreshTheme() {
        boolean immersive = SkinConfig.isImmersiveSkin();
        setStatusBarDarkFont(!immersive);
        setStatusBarBackground(this, new ColorDrawable(immersive ? getColor(R.color.skin_status_bar_blue) : Color.WHITE));
    }

    private void setUiFlag(int flag, boolean on) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
