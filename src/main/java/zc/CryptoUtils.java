package zc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key and payload encryption of the cloud's signed requests.
 */
public class CryptoUtils {

    /** A 16-character AES key made from the request's nonce and the app secret (MD5, hex). */
    public static String createKey(String nonce, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(((nonce == null ? "" : nonce) + (secret == null ? "" : secret))
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text encrypted with AES (ECB, PKCS5 padding) under the 16-character key, in Base64;
     * URL-safe Base64 when urlSafe is set. Null when the key is unusable.
     */
    public static String encrypt(String text, String key, boolean urlSafe) {
        if (text == null || key == null || key.length() != 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, urlSafe ? (Base64.URL_SAFE | Base64.NO_WRAP) : Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
