/*
 * Holds one incoming friend request for passing between Android components as a Parcelable; unlike
 * Friend it does not implement Serializable, and it has no selection flag.
 */
package com.evvetor.qingchat.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*
* 新朋友(好友申请)
 */
public class NewFriendBean implements Parcelable {
    public String uid;
    public String nickname;
    public String headpic;
    public String sex;
    public String to_say;//申请附言
    public String whether_black;
    public String whether_friend;
    public String response_status;//0待处理 1同意 2拒绝 3忽略 4删除
    public String request_id;

    public NewFriendBean() {
    }

    /**
     * Reads the nine string fields in exactly the order writeToParcel writes them; a change on one
     * side must be mirrored on the other, or later values land in the wrong fields.
     */
    protected NewFriendBean(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        sex = in.readString();
        to_say = in.readString();
        whether_black = in.readString();
        whether_friend = in.readString();
        response_status = in.readString();
        request_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        dest.writeString(sex);
        dest.writeString(to_say);
        dest.writeString(whether_black);
        dest.writeString(whether_friend);
        dest.writeString(response_status);
        dest.writeString(request_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The CREATOR that Parcelable needs to rebuild requests and arrays of them from a Parcel.
     */
    public static final Creator<NewFriendBean> CREATOR = new Creator<NewFriendBean>() {
        @Override
        public NewFriendBean createFromParcel(Parcel in) {
            return new NewFriendBean(in);
        }

        @Override
        public NewFriendBean[] newArray(int size) {
            return new NewFriendBean[size];
        }
    };
}
