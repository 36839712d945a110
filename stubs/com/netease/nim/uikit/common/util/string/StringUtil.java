// Stand-in for the NetEase IM UIKit: the string helpers the app calls.
package com.netease.nim.uikit.common.util.string;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 0.5f gives "50%". */
    public static String getPercentString(float percent) {
        return Math.round(percent * 100) + "%";
    }

    /** An 11-digit mainland China mobile number. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** null when charset is unknown. */
    public static String bytesToString(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
