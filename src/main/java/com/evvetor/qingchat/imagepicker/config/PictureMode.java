package com.evvetor.qingchat.imagepicker.config;

/**
 * What the gallery offers: ofAll() lets the user pick images and videos.
 */
public final class PictureMode {

    public static final int TYPE_ALL = 0;

    private PictureMode() {
    }

    public static int ofAll() {
        return TYPE_ALL;
    }
}
