/*
 * Each test starts a BackendServer on a port it picks and points CommonData's base URL at it. It
 * then sends bodies encrypted with RequestCipher through OkNetUtil and decrypts the replies with
 * CommonData.AESKey. One test can therefore check both the cipher round trip and the state the
 * server keeps between calls.
 */
package com.welrilio.wfx.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.k.a.RequestCipher;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's request code (OkNetUtil + the request cipher) against the backend stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class BackendProtocolTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        CommonData.setBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        CommonData.setBaseUrl(System.getProperty(CommonData.BASE_URL_PROPERTY, CommonData.DEFAULT_BASE_URL));
        server.stop();
    }

    /**
     * Returns the first callback's outcome as one string: the raw reply body on success, or
     * "failed " plus the error text. If neither callback runs within ten seconds of wall-clock
     * time, replies is still empty and get(0) throws, which fails the test.
     */
    private String post(String url, JSONObject params) {
        List<String> replies = new ArrayList<>();
        OkNetUtil.getInstance().post(url, RequestCipher.encrypt(params.toString()), new OkNetUtil.Callback() {
            public void onSuccess(String result) {
                replies.add(result);
            }

            public void onFailed(String error) {
                replies.add("failed " + error);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return replies.get(0);
    }

    @Test
    public void encryptedCodeRequestGetsAnEncryptedReplyFromTheServersState() throws Exception {
        // supportType travels in the query string, while rid, email and check go inside the
        // encrypted body.
        String url = CommonData.EMAIL_IDENTIFY_URL + "?supportType=202207";
        JSONObject params = new JSONObject().put("rid", "42").put("email", "a@b.cn").put("check", "1");

        JSONObject first = new JSONObject(RequestCipher.decrypt(post(url, params), CommonData.AESKey));
        assertEquals(1, first.getInt("success"));
        // A success of 1 comes with a six-digit code, and the next request reuses the same params.
        assertTrue(first.getString("code").matches("\\d{6}"));
        // The server remembers the code it sent: a second ask within the minute is refused with 2.
        assertEquals(2, new JSONObject(RequestCipher.decrypt(post(url, params), CommonData.AESKey)).getInt("success"));
        // A request the server cannot serve reaches the caller as a failure.
        assertEquals("failed http 404", post(CommonData.getBaseUrl() + "/nowhere", params));
    }
}
