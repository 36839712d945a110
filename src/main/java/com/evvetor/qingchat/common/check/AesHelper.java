/*
 * Encrypts and decrypts strings with AES through AesCipher, building a new cipher on each call
 * from the key and IV that AESEncrypt derives from the application context. Both methods fall back
 * to returning their input: a null or empty string is passed through, and any exception is printed
 * and swallowed.
 */
package com.evvetor.qingchat.common.check;

import android.text.TextUtils;

import com.aides.brother.brotheraides.encrypt.AESEncrypt;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.tools.AesCipher;

/**
 * @description: 加解密帮助类
 */
public class AesHelper {

    //加密
    public static String encrypt(String string){
        try {
            if (!TextUtils.isEmpty(string)) {
                string = new AesCipher(
                        AESEncrypt.getKey(QcApplication.appContext),
                        128,
                        AESEncrypt.getIv(QcApplication.appContext)).encrypt(string);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return string;
    }

    //解密
    public static String decrypt(String string){
        try {
            if (!TextUtils.isEmpty(string)) {
                String decrypted = new AesCipher(
                        AESEncrypt.getKey(QcApplication.appContext),
                        128,
                        AESEncrypt.getIv(QcApplication.appContext)).decrypt(string);
                // An empty decryption result leaves the original text in place, so callers get the
                // ciphertext back rather than an empty string.
                if(!TextUtils.isEmpty(decrypted)) {
                    string = decrypted;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return string;
    }
}
