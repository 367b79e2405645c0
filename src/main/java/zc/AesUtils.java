package zc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of the texts the app puts in QR codes and links: the key's first
 * 16 UTF-8 bytes, the cipher text in Base64 (or hex).
 */
public class AesUtils {

    /**
     * @param data the cipher text
     * @param key  the key text
     * @param hex  whether data is hex digits instead of Base64
     * @return the plain text; throws when data or key do not fit
     */
    public static String decrypt(String data, String key, boolean hex) throws Exception {
        byte[] k = new byte[16];
        byte[] src = String.valueOf(key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        byte[] input = hex ? fromHex(data) : Base64.decode(data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return new String(cipher.doFinal(input), StandardCharsets.UTF_8);
    }

    private static byte[] fromHex(String text) {
        int n = text.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
