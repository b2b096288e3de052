/*
 * Encrypts and decrypts text with one fixed key and IV; decode reads what encode writes, so both
 * must keep the same key, IV and mode, and changing any of them makes stored texts undecodable.
 * Both methods throw on failure and leave handling to the caller.
 */
package com.solrolin.susong.model.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES (CBC, PKCS5 padding, Base64 text) for the password kept in shared preferences.
 */
public class DES3Utils {
    private static final String SECRET_KEY = "solrolin-susong-user-key";
    private static final String IV = "susong01";

    public static String encode(String plainText) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String encryptText) throws Exception {
        // Text not made by encode with this key fails either the Base64 step or the padding check,
        // and throws.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the key text and throws if there are fewer; the
        // IV must be exactly 8 bytes, the DESede block size.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        // A fresh Cipher is made for each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
