package com.evvetor.qingchat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where uploaded media go below the upload folder: one sub-folder per day.
 */
public final class MediaPathUtil {

    private MediaPathUtil() {
    }

    /** Today's sub-folder, e.g. "20260115". */
    public static String getSubDirectory() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
