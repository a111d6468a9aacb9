package com.android.k.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galtenor.kxqp.util.CommonData;

import org.junit.Test;

public class RequestCipherTest {
    @Test
    public void roundTripWithTheAppKeyAndRefusalOfOtherText() {
        String plain = "{\"email\":\"a@b.cn\",\"昵称\":\"小明\"}";
        String sent = RequestCipher.encrypt(plain);
        assertNotEquals(plain, sent);
        assertEquals(plain, RequestCipher.decrypt(sent, CommonData.AESKey));
        // Another key or text that is not cipher text gives "", which callers treat as a failed reply.
        assertEquals("", RequestCipher.decrypt(sent, "0123456789abcdef"));
        assertEquals("", RequestCipher.decrypt("not cipher text", CommonData.AESKey));
    }
}
