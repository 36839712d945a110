// Stand-in for the NetEase IM UIKit: replaces emoji codes by images; the stand-in has no emoji images, so text stays as typed.
package com.netease.nim.uikit.business.session.emoji;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    public static CharSequence ensure(SpannableStringBuilder text) {
        return text;
    }
}
