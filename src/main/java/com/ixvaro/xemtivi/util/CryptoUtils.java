/*
 * Encrypts and decrypts strings with AES in CBC mode. Each cipher text gets its random 16-byte IV
 * in front, and the whole is Base64-encoded. The key text is the first 16 hex characters of the
 * SHA-1 of a fixed seed. getCachedKey computes it once under the class lock and reuses it
 * afterwards.
 */
package com.ixvaro.xemtivi.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC with a random IV; the text is Base64(IV + cipher text)
public class CryptoUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    // the app's own key is derived from its package name
    private static final String KEY_SEED = "com.tvviet.tivi247";
    private static String cachedKey;

    public static String getKey() {
        try {
            // SHA-1 gives 40 hex characters. The first 16 are ASCII, so their UTF-8 bytes number
            // exactly 16, which is an AES-128 key.
            return sha1Hex(KEY_SEED).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String getCachedKey() {
        if (cachedKey == null) {
            cachedKey = getKey();
        }
        return cachedKey;
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string must encode to 16, 24 or 32 bytes; otherwise init throws
        // InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encryptBase64(String plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(UTF8));
        // Output layout is IV then cipher text: copyOf makes the array long enough with the IV at
        // the front, and arraycopy places the data from offset 16 onward.
        byte[] out = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptString(String b64, String key) throws GeneralSecurityException {
        // DEFAULT decoding also accepts line-wrapped Base64. The first 16 bytes are taken as the
        // IV and the rest as cipher text.
        byte[] in = Base64.decode(b64, Base64.DEFAULT);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
    }

    public static String sha1Hex(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero of each byte, so 0x0a becomes "0a" and the 20-byte
            // digest always gives 40 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
