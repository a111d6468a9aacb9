/*
 * Runs under Robolectric to check two things: an AdBaseBean written with toString reads back
 * through parse with every field intact, and parse leaves a bean unchanged when given text that is
 * not JSON. The application context comes from Robolectric because parse takes a Context.
 */
package com.android.app.content.avds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBaseBeanTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adBaseBeanSurvivesJsonRoundTrip() throws Exception {
        AdBaseBean bean = new AdBaseBean();
        bean.gid = "42";
        bean.name = "Game";
        bean.desc = "A game";
        bean.packageName = "com.example.game";
        bean.downloadUrl = "http://127.0.0.1/g.apk";
        bean.bytes = 1234L;
        bean.icon = "http://127.0.0.1/i.png";
        bean.nmd5 = "abc";
        bean.omd5 = "def";
        bean.getTime = "9";
        bean.pos = 3;
        bean.source = 1;
        String json = bean.toString();

        AdBaseBean back = (AdBaseBean) new AdBaseBean().parse(context, json);
        assertEquals("42", back.gid);
        assertEquals("Game", back.name);
        assertEquals("A game", back.desc);
        assertEquals("com.example.game", back.packageName);
        assertEquals("http://127.0.0.1/g.apk", back.downloadUrl);
        assertEquals(1234L, back.bytes);
        assertEquals("http://127.0.0.1/i.png", back.icon);
        assertEquals("abc", back.nmd5);
        assertEquals("def", back.omd5);
        assertEquals("9", back.getTime);
        assertEquals(3, back.pos);
        assertEquals(3, back.source);          // parsed entries are tagged source 3
        // parse keeps the exact input text in ownJson, so it must equal the serialized string.
        assertEquals(json, back.ownJson);
        // The name is also kept in the raw JSON data under the key gname, not name.
        assertEquals("Game", back.data.getString("gname"));

        AdBaseBean bad = new AdBaseBean();
        bad.gid = "keep";
        bad.parse(context, "not json");
        // A failed parse changes nothing: the earlier gid stays and ownJson remains null.
        assertEquals("keep", bad.gid);
        assertNull(bad.ownJson);
    }
}
