package com.evvetor.qingchat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Folder of an uploaded media file under the media directory: one per day.
 */
public class MediaPathUtil {

    public static String getSubDirectory() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
