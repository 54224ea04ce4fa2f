/*
 * Turns a string into its SHA-256 digest as uppercase hex: sha256 hashes the UTF-8 bytes and toHex
 * renders each byte as two characters.
 */
package com.lanvaren.app.util.showoff;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Returns null when the digest or the encoding is unavailable; a null argument throws from
     * getBytes.
     */
    public static String sha256(String data) {
        String sha = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data.getBytes("UTF-8"));
            sha = toHex(digest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha;
    }

    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            // High nibble first: byte 0x0A gives "0A", and byte -1 masks to 255 and gives "FF".
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }
}
