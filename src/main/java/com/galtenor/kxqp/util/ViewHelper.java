package com.galtenor.kxqp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Inflates a layout by id, without a parent. */
public class ViewHelper {
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
