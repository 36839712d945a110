package com.evvetor.qingchat.imagepicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked file as the gallery hands it back: its path (and the cropped copy, if any), MIME type,
 * size in bytes, pixel size and, for a video, its duration in milliseconds.
 */
public class LocalMedia implements Parcelable {

    private String path;
    private String cutPath;
    private String mimeType;
    private long duration;
    private long size;
    private int width;
    private int height;

    public LocalMedia(String path, String cutPath, String mimeType, long duration, long size,
                      int width, int height) {
        this.path = path;
        this.cutPath = cutPath;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    protected LocalMedia(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong(),
                in.readInt(), in.readInt());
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
