/*
 * Both entry points take an MD5 of the UTF-8 bytes and hex-encode the 16-byte digest into 32
 * characters; hash is the upper-case form.
 */
package com.evvetor.qingchat.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text: hash() for keys and cache names, encrypt() for passwords.
 */
public class CryptoUtils {

    public static String hash(String text) {
        return encrypt(text, true);
    }

    public static String encrypt(String text, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)), upperCase);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected. Wrapping it means
            // callers do not have to handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff gives 0 to 255 and %02 pads, so each byte is exactly two digits; for
            // example, 10 gives "0a" or "0A".
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
