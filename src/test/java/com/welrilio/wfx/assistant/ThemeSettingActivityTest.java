/*
 * Tests ThemeSettingActivity's style grid, whose adapter is only set once data from the local
 * server arrives, so the test waits for it. It checks the initial selection and the dark skin,
 * then taps the white style and reads the stored theme id and skin flags back. The server is
 * stopped in finally.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welrilio.wfx.R;
import com.welrilio.wfx.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two styles with their preview images from the server; a tap stores the style and makes it the skin. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingActivityTest {

    @Test
    public void aTappedStyleIsStoredAndBecomesTheSkin() {
        BackendServer server = AccountTestSupport.startServer();
        try {
            ThemeSettingActivity activity = Robolectric.setupActivity(ThemeSettingActivity.class);
            // Refreshing applies the stored theme, which starts out dark.
            ThemeRefresher.refresh(activity);
            assertTrue(SkinConfig.isDarkSkin());
            GridView grid = activity.findViewById(R.id.style_grid);
            // The adapter is filled asynchronously from the server response, so the main looper is
            // run until it is set.
            AccountTestSupport.await(() -> grid.getAdapter() != null);
            assertEquals(2, grid.getAdapter().getCount());
            View blue = grid.getAdapter().getView(0, null, grid);
            View white = grid.getAdapter().getView(1, null, grid);
            assertEquals(activity.getString(R.string.style_blue_title), ((TextView) blue.findViewById(R.id.title_text)).getText().toString());
            assertEquals(activity.getString(R.string.style_white_title), ((TextView) white.findViewById(R.id.title_text)).getText().toString());
            // The overlay marks the selected style, which starts out as the blue one.
            assertEquals(View.GONE, blue.findViewById(R.id.sub_title_text).getVisibility());
            assertEquals(View.VISIBLE, blue.findViewById(R.id.overlay).getVisibility());
            assertEquals(View.GONE, white.findViewById(R.id.overlay).getVisibility());

            white.performClick();
            // The tap stores the white style's theme id and turns off both the dark and the
            // immersive skin.
            assertEquals(8, StartupHelper.getThemeId(activity));
            assertFalse(SkinConfig.isDarkSkin());
            assertFalse(SkinConfig.isImmersiveSkin());
            // Passing the tapped view back as convertView rebinds it, which now shows the overlay
            // on the white style.
            assertEquals(View.VISIBLE, grid.getAdapter().getView(1, white, grid).findViewById(R.id.overlay).getVisibility());

            activity.findViewById(R.id.close_image).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            AccountTestSupport.stopServer(server);
        }
    }
}
