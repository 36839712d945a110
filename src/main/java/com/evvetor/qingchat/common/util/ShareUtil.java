/*
 * Builds a ShareAction for the activity with the page's URL, title, description and thumbnail,
 * starts sharing it, and returns it to the caller.
 */
package com.evvetor.qingchat.common.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;

/**
 * Shares a web page to WeChat through Umeng's ShareAction.
 */
public class ShareUtil {

    public static ShareAction shareToWeChat(Activity activity, String url, String title, String description, String thumb) {
        ShareAction shareAction = new ShareAction(activity).withMedia(url, title, description, thumb);
        shareAction.share();
        return shareAction;
    }
}
