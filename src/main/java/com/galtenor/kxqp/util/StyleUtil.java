package com.galtenor.kxqp.util;

/** Names of the app's theme styles: 7 is the blue style, 8 the white one. */
public class StyleUtil {
    public static final int STYLE_BLUE = 7;
    public static final int STYLE_WHITE = 8;

    /** Key of the style, e.g. "style_blue". */
    public static String getStyleKey(int styleId) {
        return styleId == STYLE_WHITE ? "style_white" : "style_blue";
    }

    /** Name of the string resource that holds the style's title. */
    public static String getTitleKey(int styleId) {
        return getStyleKey(styleId) + "_title";
    }
}
