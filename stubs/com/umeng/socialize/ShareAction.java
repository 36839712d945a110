/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize.ShareAction), which is not served
 * by any registry. It hands a web link to WeChat (package com.tencent.mm) through a plain
 * ACTION_SEND intent; close() lets go of the activity.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class ShareAction {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private Activity activity;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(String url, String title, String description, String thumb) {
        text = title + "\n" + description + "\n" + url;
        return this;
    }

    public void share() {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(intent);
        }
    }

    public void close() {
        activity = null;
    }
}
