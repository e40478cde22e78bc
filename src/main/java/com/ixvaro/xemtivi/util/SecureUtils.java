package com.ixvaro.xemtivi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class SecureUtils {

    /** A fresh per-request session hash: SHA-1 hex of a random UUID and the current time. */
    public static String generateSessionHash() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest((UUID.randomUUID().toString() + System.currentTimeMillis()).getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Unix time in seconds. */
    public static String buildTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
