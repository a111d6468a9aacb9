package com.welrilio.wfx.assistant;

/**
 * Loads ad images into their views through the icon cache.
 */
public class AdImageLoader {
    public void loadImage(ImageItem item, boolean useCache) {
        IconCache.getInstance().loadImage(item.view.getContext(), item.url, item.view, useCache, false);
    }
}
