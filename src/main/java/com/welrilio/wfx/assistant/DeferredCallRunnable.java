/*
 * Holds a loader, an item and a cache flag so that a later run() calls owner.loadImage(item,
 * useCache) with exactly those values.
 */
package com.welrilio.wfx.assistant;

class DeferredCallRunnable implements Runnable {
    final AdImageLoader owner;
    final ImageItem  item;
    final boolean    useCache;

    DeferredCallRunnable( AdImageLoader loader, ImageItem imageItem, boolean useCache )
    {
        owner = loader;
        item = imageItem;
        this.useCache = useCache;
    }

    @Override
    public void run() {
        owner.loadImage( item, useCache );
    }
}
