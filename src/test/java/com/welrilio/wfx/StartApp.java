/*
 * Builds the launch intent, starts the activity through Robolectric and drains the main looper. If
 * set, it presses a consent button, then dumps the text and draws the window. Native graphics mode
 * is what lets the draw call fill the bitmap with real pixels. The dump and screenshot come after
 * the consent step, so they show the screen as that choice left it.
 */
package com.welrilio.wfx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the Application from the manifest starts, then the launcher activity, or the one
 * named by -Dwfx.activity, with string extras from -Dwfx.extra.KEY=VALUE. Prints the window's text and saves a
 * PNG (-Dwfx.screenshot, default target/screenshot.png). -Dwfx.base.url points the app at a server.
 * Run: mvn -q test -Dtest=StartApp [-D...]; it is not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("wfx.activity");
        // A name given in wfx.activity is resolved against the app's own package through the
        // context.
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Every wfx.extra.* property becomes a string extra with the prefix stripped. For example,
        // -Dwfx.extra.from=privacy adds from=privacy.
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("wfx.extra.")) {
                intent.putExtra(key.substring("wfx.extra.".length()), e.getValue().toString());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains work posted during setup, so a dialog shown from it exists before the check
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String consent = System.getProperty("wfx.consent");
        // A dialog is answered only when it is showing and wfx.consent is set.
        if (dialog != null && dialog.isShowing() && consent != null) {
            // The main screen's consent dialog: -Dwfx.consent=agree or refuse presses that button.
            String label = app.getString("agree".equals(consent) ? R.string.privacy_agree : R.string.privacy_refuse);
            com.welrilio.wfx.assistant.AccountTestSupport.findButton(dialog.getWindow().getDecorView(), label).performClick();
            // Runs what the click posted before the screen is dumped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName());
        printText(root);
        // The dialog is printed only if it is still showing, so an answered consent dialog is left
        // out.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printText(dialog.getWindow().getDecorView());
        }
        // A decor view that was never laid out reports zero size. In that case it gets an exact
        // 1080 by 1920 measure and layout so drawing has an area.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is made absolute so the printed location is unambiguous, and parent folders are
        // created for a fresh target.
        File png = new File(System.getProperty("wfx.screenshot", "target/screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png);
    }

    /**
     * Walks the tree depth first and prints non-empty TextView text, which includes button labels.
     * A view that is not VISIBLE is skipped along with all its children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
