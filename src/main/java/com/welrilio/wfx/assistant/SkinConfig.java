package com.welrilio.wfx.assistant;

import com.galtenor.kxqp.util.StyleUtil;

/**
 * The skin family of the current theme. The blue style (7) is the immersive dark skin (coloured status and
 * title bar, light text); the white style (8) keeps the plain light screens, so no other family is on.
 */
public class SkinConfig {
    private static int themeId = -1;

    static synchronized void setThemeId(int id) {
        themeId = id;
    }

    private static synchronized int themeId() {
        if (themeId < 0 && StartupHelper.getApplication() != null) {
            themeId = StartupHelper.getThemeId(StartupHelper.getApplication());
        }
        return themeId < 0 ? StyleUtil.STYLE_BLUE : themeId;
    }

    public static boolean isImmersiveSkin() {
        return themeId() == StyleUtil.STYLE_BLUE;
    }

    public static boolean isDarkSkin() {
        return themeId() == StyleUtil.STYLE_BLUE;
    }

    public static boolean isFlatSkin() {
        return false;
    }

    public static boolean isSimpleSkin() {
        return false;
    }

    public static boolean isLiteSkin() {
        return false;
    }
}
