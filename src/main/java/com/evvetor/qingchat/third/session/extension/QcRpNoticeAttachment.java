/*
 * Red-packet claim notice of type "RedPacketRecordNtf": five ids and names are read from and
 * written to the same JSON keys, and the summary builds one line of text from the receiver's and
 * the sender's names.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包领取通知: who sent (sendId, nickName) and who received (receiveUid, receiveName) a packet, in group group_id if any.
 */
public class QcRpNoticeAttachment extends CustomAttachment {
    public String sendId;
    public String receiveUid;
    public String group_id;
    public String nickName;
    public String receiveName;

    public QcRpNoticeAttachment() {
        super("RedPacketRecordNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        sendId = data.getString("sendId");
        receiveUid = data.getString("receiveUid");
        // Read like the other fields; when the key is absent it stays null.
        group_id = data.getString("group_id");
        nickName = data.getString("nickName");
        receiveName = data.getString("receiveName");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sendId", sendId);
        data.put("receiveUid", receiveUid);
        data.put("group_id", group_id);
        data.put("nickName", nickName);
        data.put("receiveName", receiveName);
        return data;
    }

    public String getContentSummary(QcRpNoticeAttachment attachment) {
        // Reads the names from the argument, not from this instance. The text is the receiver's
        // name, then 领取了, then the sender's nickName, then the fixed ending; a null name prints as
        // "null".
        return attachment.receiveName + "领取了" + attachment.nickName + "的支付宝红包";
    }
}
