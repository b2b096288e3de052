/*
 * Builds an RSA key from PKCS#8 bytes and signs the UTF-8 order text in one call, keeping no state
 * between calls.
 */
package com.solrolin.susong.model.utils.data;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an Alipay order with the merchant's private key (SHA1withRSA, Base64).
 */
public class SignUtils {

    /**
     * @param content    the order text
     * @param privateKey the PKCS#8 key, Base64
     * @return the signature in Base64, or null when the key can't be used
     */
    public static String sign(String content, String privateKey) {
        try {
            // Base64.DEFAULT also accepts key text split over several lines; invalid Base64 throws
            // IllegalArgumentException, which is caught below.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line so it can go into the order text unbroken.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null content, gives null, so callers must check for it.
            return null;
        }
    }
}
