/*
 * Reads the display metrics of the context's resources to give pixel sizes and convert dp.
 */
package com.evvetor.qingchat.util;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 1 dp at density 2.625 is 2.625, plus 0.5
        // gives 3.125, which truncates to 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
