/*
 * Converts dp to whole pixels, rounding half up: 10dp at density 2.75 becomes 28.
 */
package com.evvetor.qingchat.imagepicker.util;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
