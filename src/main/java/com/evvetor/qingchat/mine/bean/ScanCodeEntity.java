package com.evvetor.qingchat.mine.bean;

/**
 * Content of the app's own QR code: a person ("person_qrcode", uid) or a group ("group_qrcode",
 * group_id and the inviter's source_id).
 */
public class ScanCodeEntity {
    public String type;
    public String uid;
    public String source_id;
    public String group_id;
}
