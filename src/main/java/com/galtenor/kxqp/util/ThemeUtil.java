package com.galtenor.kxqp.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.welrilio.wfx.assistant.StartupHelper;

/**
 * Skin values by name: the theme's variant ("name" + suffix) when it exists, else the default.
 */
public class ThemeUtil {
    /** "" for the default theme, "_purple" for the other one (the saved theme id is not 0). */
    public static String getThemeSuffix() {
        return StartupHelper.getThemeId(StartupHelper.getApplication()) == 0 ? "" : "_purple";
    }

    public static boolean isDefaultTheme() {
        return getThemeSuffix().isEmpty();
    }

    private static int find(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name + getThemeSuffix(), type, context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        int id = find(context, name, "color");
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    /** A drawable of that name, else a colour of that name as a ColorDrawable, else null. */
    public static Drawable getDrawable(Context context, String name) {
        int id = find(context, name, "drawable");
        if (id != 0) {
            return context.getResources().getDrawable(id);
        }
        id = find(context, name, "color");
        return id == 0 ? null : new ColorDrawable(context.getResources().getColor(id));
    }
}
