/*
 * Encrypts and decrypts UTF-8 text with one key and IV fixed in the constructor. encrypt returns
 * Base64 with no line breaks and decrypt takes the same form, so each reverses the other.
 */
package com.evvetor.qingchat.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding; keySize is in bits. The cipher text travels as Base64.
 */
public class AesCipher {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AesCipher(String key, int keySize, String iv) {
        // Key bytes are cut or padded with zero bytes to keySize / 8. For example, "abc" with 128
        // gives 16 bytes: "abc" followed by 13 zeros. keySize must be 128, 192 or 256, or init
        // throws.
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keySize / 8), "AES");
        // The IV is fitted the same way to AES's 16-byte block.
        this.iv = new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16));
    }

    public String encrypt(String plain) throws Exception {
        // A new Cipher is made on each call, because a Cipher holds state and one instance cannot
        // serve calls that overlap.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // A wrong key or damaged data usually fails the padding check and throws; input that is
        // not Base64 throws IllegalArgumentException.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
