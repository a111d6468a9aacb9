package com.welrilio.wfx.assistant;

class DeferredCallRunnable implements Runnable {
    final AdImageLoader owner;
    final ImageItem  item;
    final boolean    flag;

    DeferredCallRunnable( AdImageLoader loader, ImageItem imageItem, boolean value )
    {
        owner = loader;
        item = imageItem;
        flag = value;
    }

    @Override
    public void run() {
        owner.loadImage( item, flag );
    }
}
