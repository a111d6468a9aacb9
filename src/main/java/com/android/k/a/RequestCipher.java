package com.android.k.a;

import com.galtenor.kxqp.util.CommonData;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher of the app's protocol: AES/CBC/PKCS5Padding with the 16-byte key as key and IV, text as
 * UTF-8, cipher text as standard Base64. Plain JVM code, so the server stand-in runs the same class.
 */
public class RequestCipher {
    /** Encrypts a request body with {@link CommonData#AESKey}. */
    public static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, CommonData.AESKey)
                    .doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Decrypts a reply; "" when the text is not cipher text of this key. */
    public static String decrypt(String cipherText, String key) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(cipherText.trim());
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }
}
