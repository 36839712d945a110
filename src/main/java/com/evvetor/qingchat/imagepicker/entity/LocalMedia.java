package com.evvetor.qingchat.imagepicker.entity;

/**
 * One picked file as the gallery hands it back: its path (and the cropped copy, if any), MIME type,
 * size in bytes, pixel size and, for a video, its duration in milliseconds and rotation in degrees.
 */
public class LocalMedia {

    private String path;
    private String cutPath;
    private String mimeType;
    private long duration;
    private long size;
    private int width;
    private int height;
    private int rotation;

    public LocalMedia(String path, String cutPath, String mimeType, long duration, long size,
                      int width, int height, int rotation) {
        this.path = path;
        this.cutPath = cutPath;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
