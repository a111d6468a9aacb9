package com.android.crypto.util;

/** The user id as the web pages receive it: under the app's request cipher, never in the clear. */
public class UidEncoder {
    public static String encode(String uid) {
        return com.android.k.a.RequestCipher.encrypt(uid);
    }
}
