package com.evvetor.qingchat.chat.emotion;

import java.io.Serializable;

/**
 * One of the user's saved stickers: its id, where it is stored (remote_path), its file code and its
 * size in pixels ("0" or empty when unknown).
 */
public class MyEmotionEntity implements Serializable {
    public String id;
    public String remote_path;
    public String filecode;
    public String pixW;
    public String pixH;
}
