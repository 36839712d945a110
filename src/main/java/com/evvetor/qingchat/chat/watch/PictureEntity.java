package com.evvetor.qingchat.chat.watch;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One page of the viewer: an image (type 1) or a video (type 2) message. For an image, localPath is
 * the file and thumbnail its thumbnail; for a video, localPath is the file on this device if any,
 * fileName its object key in storage, url its address and size its length in bytes.
 */
public class PictureEntity implements Parcelable {
    public int type;
    public IMMessage message;
    public String id;
    public long time;
    public String thumbnail;
    public String localPath;
    public String url;
    public String fileName;
    public long size;

    public PictureEntity() {
    }

    protected PictureEntity(Parcel in) {
        type = in.readInt();
        message = (IMMessage) in.readSerializable();
        id = in.readString();
        time = in.readLong();
        thumbnail = in.readString();
        localPath = in.readString();
        url = in.readString();
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeSerializable(message);
        dest.writeString(id);
        dest.writeLong(time);
        dest.writeString(thumbnail);
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
