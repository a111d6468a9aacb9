package com.welrilio.wfx.assistant;

import android.content.Context;
import android.view.View;

/** Finds a view in a root and tags it with the number that onClick dispatches on. */
public class ViewInjector {
    private ViewInjector() {
    }

    public static ViewInjector create(Context context) {
        return new ViewInjector();
    }

    public View findView(View root, int id, int tag) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setTag(tag);
        }
        return view;
    }
}
