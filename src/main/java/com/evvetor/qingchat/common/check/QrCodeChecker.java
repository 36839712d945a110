/*
 * Classifies scanned text by plain, case-sensitive substring tests; every method calls contains on
 * its argument, so the string must not be null.
 */
package com.evvetor.qingchat.common.check;

import com.evvetor.qingchat.common.constants.CommonConstants;

/**
 * @description: 二维码相关检查
 */
public class QrCodeChecker {
    public static boolean isQrCode(String string) {
        return string.contains("qcqrcode") || string.contains("alipay") ||
                string.contains("qc_web_qrcode") || string.contains(CommonConstants.qrCodeUrl);
    }

    public static boolean isWebQrCode(String string) {
        return string.contains("http") && string.contains("qc_web_qrcode");
    }

    public static boolean isAppQrCode(String string) {
        return string.contains(CommonConstants.siteHost) && string.contains("qcqrcode");
    }

    public static boolean isAlipayLink(String string) {
        return string.contains("alipay");
    }
}
