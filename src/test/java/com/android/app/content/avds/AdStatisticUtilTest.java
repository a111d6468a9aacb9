package com.android.app.content.avds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdStatisticUtilTest {

    @Test
    public void splashMediaJsonPrefersVideoAndHashesTheMediaUrl() throws Exception {
        Map<String, Object> result = new HashMap<>();
        result.put("adPlat", 17);
        result.put("adId", "ad-9");
        JSONObject media = new JSONObject().put("image", "http://127.0.0.1/a.png").put("video", "http://127.0.0.1/a.mp4")
                .put("title", "Title").put("landing_url", "http://127.0.0.1/land");
        JSONObject json = new JSONObject(AdStatisticUtil.scheduleSaveSplashAdMedia(1, result, media));
        assertEquals(17, json.getInt("adPlat"));
        assertEquals("ad-9", json.getString("adId"));
        assertEquals("Title", json.getString("ad_title"));
        assertFalse(json.has("ad_description"));
        assertEquals("http://127.0.0.1/land", json.getString("target_url"));
        assertEquals("http://127.0.0.1/a.mp4", json.getString("media_url"));
        assertEquals("72edfaba4e097884adde845fc5f2bc81", json.getString("media_url_md5"));

        media.remove("video");
        json = new JSONObject(AdStatisticUtil.scheduleSaveSplashAdMedia(1, result, media));
        assertEquals("http://127.0.0.1/a.png", json.getString("media_url"));
        assertEquals("", AdStatisticUtil.scheduleSaveSplashAdMedia(1, null, media));
    }
}
