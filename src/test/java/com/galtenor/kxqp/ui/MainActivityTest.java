package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIsTheMainScreenAndEachEntryOpensADeclaredScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        int entries = 0;
        Intent first = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof Button) {
                child.performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                assertNotNull(((Button) child).getText().toString(), started);
                assertNotNull(started.getComponent().getClassName(), app.getPackageManager().resolveActivity(started, 0));
                first = first == null ? started : first;
                entries++;
            }
        }
        assertTrue(entries > 0);
        // The first entry's screen comes up.
        Class<? extends android.app.Activity> screen;
        try {
            screen = Class.forName(first.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        assertTrue(Robolectric.buildActivity(screen, first).setup().get().getWindow().getDecorView().isShown());
    }
}
