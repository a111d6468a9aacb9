package com.welrilio.wfx.assistant;

import android.widget.ImageView;

/**
 * An ad image to load: its URL and the view that shows it.
 */
public class ImageItem {
    public String url;
    public ImageView view;

    public ImageItem(String url, ImageView view) {
        this.url = url;
        this.view = view;
    }
}
