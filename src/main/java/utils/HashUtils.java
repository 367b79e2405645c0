package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes, and the signature the app's server requests carry.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** The MD5 of the data as 32 lower-case hexadecimal digits. */
    public static String hash(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xFF));
            }
            return b.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A request signature: app id, key, secret and the request's nonce joined, the first
     * {@code moveCard} characters moved to the end, then hashed ({@link #hash}).
     */
    public static String createSignature(String uuid, String key, String secret, String nonce, int moveCard) {
        String text = String.valueOf(uuid) + key + secret + nonce;
        int n = text.isEmpty() ? 0 : Math.floorMod(moveCard, text.length());
        String moved = text.substring(n) + text.substring(0, n);
        return hash(moved.getBytes(StandardCharsets.UTF_8));
    }

    public static String buildSignature(String uuid, String key, String secret, String nonce, int moveCard) {
        return createSignature(uuid, key, secret, nonce, moveCard);
    }

    public static String sign(String uuid, String key, String secret, String nonce, int moveCard) {
        return createSignature(uuid, key, secret, nonce, moveCard);
    }
}
