package com.evvetor.qingchat.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What is shared into the app or forwarded: enterType "share" (from another app) or
 * "FORWARDING" (a message of the app); textOrImage "text" or "image"; path is the image's
 * file path, or the text itself.
 */
public class ShareBean implements Parcelable {
    public String enterType;
    public String textOrImage;
    public String path;
    public IMMessage imMessage;
    public MsgAttachment attachment;

    public ShareBean() {
    }

    protected ShareBean(Parcel in) {
        enterType = in.readString();
        textOrImage = in.readString();
        path = in.readString();
        imMessage = (IMMessage) in.readSerializable();
        attachment = (MsgAttachment) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enterType);
        dest.writeString(textOrImage);
        dest.writeString(path);
        dest.writeSerializable(imMessage);
        dest.writeSerializable(attachment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
