package com.aides.brother.brotheraides.encrypt;

import android.content.Context;

/**
 * Stand-in for the private key holder that gives the app its message-cipher key and IV (not
 * published anywhere). This one gives a plain fixed pair, the same on every device, so messages
 * encrypted on one install decrypt on another; it does not match the original's key.
 */
public class AESEncrypt {

    public static String getKey(Context context) {
        return "qingchat-key-128";
    }

    public static String getIv(Context context) {
        return "qingchat-iv-0128";
    }
}
