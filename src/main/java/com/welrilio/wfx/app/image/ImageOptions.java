package com.welrilio.wfx.app.image;

/** Options of an image request (com.excean.glide.c); the defaults. */
public class ImageOptions {
    public static ImageOptions defaultOptions() {
        return new ImageOptions();
    }
}
