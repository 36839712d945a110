/*
 * Holds one contact as a plain record that can cross Android component boundaries two ways:
 * through the Parcel methods and through Java serialization. It also carries a selection flag.
 * Fields are public and mostly strings, set directly or through the setters. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, since a Parcel
 * carries values without names.
 */
package com.evvetor.qingchat.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvetor.qingchat.common.Selectable;

import java.io.Serializable;

/*
* 好友
 */
public class Friend implements Parcelable, Serializable, Selectable {
    public String uid;
    public String nickname;
    public String headpic;
    public String remarks;
    public String friend_remarks;
    public String phone;
    public String qingtalk_num;
    public String sex;
    public String whether_friend;
    public String whether_black;
    public String burn;
    public String screenshot_notify;
    public String message_mute;
    public String response_status;
    public String request_id;
    /**
     * role and time are the only numeric fields, written with writeInt and writeLong and read back
     * with the matching readInt and readLong.
     */
    public int role;
    public long time;
    public String pinYin;//姓名首字母
    public String letters;
    /**
     * selected is the only private field, so outside code reaches it only through isSelected and
     * setSelected; it still travels in both the Parcel and the serialized form.
     */
    private boolean selected;

    public Friend() {
    }

    public Friend(String uid) {
        this.uid = uid;
    }

    public Friend(String uid, String nickname, String headpic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headpic = headpic;
    }

    /**
     * Chains to the three-argument constructor, then sets remarks, phone and the flag;
     * friend_remarks and the other fields keep their defaults (null, 0 or false).
     */
    public Friend(String uid, String nickname, String headpic, String remarks, String phone, boolean selected) {
        this(uid, nickname, headpic);
        this.remarks = remarks;
        this.phone = phone;
        this.selected = selected;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
     * a field on one side only shifts every later value onto the wrong field.
     */
    protected Friend(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        remarks = in.readString();
        friend_remarks = in.readString();
        phone = in.readString();
        qingtalk_num = in.readString();
        sex = in.readString();
        whether_friend = in.readString();
        whether_black = in.readString();
        burn = in.readString();
        screenshot_notify = in.readString();
        message_mute = in.readString();
        response_status = in.readString();
        request_id = in.readString();
        role = in.readInt();
        time = in.readLong();
        pinYin = in.readString();
        letters = in.readString();
        // The flag travels as one byte written as 1 or 0; any nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        dest.writeString(remarks);
        dest.writeString(friend_remarks);
        dest.writeString(phone);
        dest.writeString(qingtalk_num);
        dest.writeString(sex);
        dest.writeString(whether_friend);
        dest.writeString(whether_black);
        dest.writeString(burn);
        dest.writeString(screenshot_notify);
        dest.writeString(message_mute);
        dest.writeString(response_status);
        dest.writeString(request_id);
        dest.writeInt(role);
        dest.writeLong(time);
        dest.writeString(pinYin);
        dest.writeString(letters);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Friend objects and arrays from a Parcel.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the nickname, not remarks or friend_remarks.
     */
    public String getName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWhether_friend(String whether_friend) {
        this.whether_friend = whether_friend;
    }

    public void setWhether_black(String whether_black) {
        this.whether_black = whether_black;
    }

    public void setBurn(String burn) {
        this.burn = burn;
    }

    public void setScreenshot_notify(String screenshot_notify) {
        this.screenshot_notify = screenshot_notify;
    }

    public void setMessage_mute(String message_mute) {
        this.message_mute = message_mute;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
