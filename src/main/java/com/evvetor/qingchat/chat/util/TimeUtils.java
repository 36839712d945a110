/*
 * Holds two flag constants and orNow, which swaps in the current time for a non-positive
 * timestamp.
 */
package com.evvetor.qingchat.chat.util;

public class TimeUtils {

    public static final int FLAG_NONE = -1;
    public static final int FLAG_SET = 1;

    public static long orNow(long time) {
        // Example: 0 or -1 becomes System.currentTimeMillis(), while 1500 stays 1500.
        return time > 0 ? time : System.currentTimeMillis();
    }
}
