package com.evvetor.qingchat.config;

import android.os.Environment;

/**
 * Where the app keeps files the user can see: saved images and downloaded videos.
 */
public class AppConfig {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qingchat/";
    public static final String IMAGE_SAVE_DIR = ROOT + "image/";
    public static final String VIDEO_DIR = ROOT + "video/";
    /** File names (under the app's files) of the cropped chat background and the avatar being uploaded. */
    public static final String CHAT_BG_FILE = "chat_bg.jpg";
    public static final String AVATAR_PATH = "avatar.png";
}
