/*
 * Shared keys, suffixes, limits and status values; qrCodeUrl is built from the non-final
 * UrlConfig.siteHome, so its value is set at runtime when this interface first initializes, not at
 * compile time.
 */
package com.evvetor.qingchat.common.constants;

public interface CommonConstants {

    String webviewUrlKey = "webview_url";
    String webviewTitleKey = "webview_title";
    String snapshotSuffix = "?x-oss-process=video/snapshot,t_0000,f_jpg";
    String emptyString = "";
    String draftPrefix = "[草稿] ";
    String placeholderCode = "x0000001";
    String siteHost = "www.app.example";
    String typeKey = "type";
    int countLimit = 2000000;
    String qrCodeUrl = UrlConfig.siteHome + "/qcqrcode?qr=";

    interface StatusValues {
        String statusOff = "0";
        String statusOn = "2";
    }

}
