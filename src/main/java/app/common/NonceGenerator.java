package app.common;

import java.security.SecureRandom;

/** One-time random values (nonces) that signed server requests carry. */
public class NonceGenerator {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** 16 random lowercase letters and digits. */
    public static String generate() {
        char[] out = new char[16];
        for (int i = 0; i < out.length; i++) {
            out[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(out);
    }
}
