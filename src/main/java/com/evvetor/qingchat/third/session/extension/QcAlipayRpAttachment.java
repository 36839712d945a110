/*
 * Carries a red packet message's fields between the message payload and this object. parseData
 * reads five string keys and packData writes the same five back, so a field added to one must be
 * added to the other.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付宝红包: the packet, its blessing, whether it was sent again ("1") and, for an exclusive packet, its receivers' uids.
 */
public class QcAlipayRpAttachment extends CustomAttachment {
    public String blessing;
    public String resendSign;
    public String redpacketId;
    public String signature;
    public String redpacket_extra;

    public QcAlipayRpAttachment() {
        super("RedPacketNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        // A key absent from the data leaves its field null, because fastjson's getString returns
        // null in that case.
        blessing = data.getString("blessing");
        resendSign = data.getString("resendSign");
        redpacketId = data.getString("redpacketId");
        signature = data.getString("signature");
        redpacket_extra = data.getString("redpacket_extra");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("blessing", blessing);
        data.put("resendSign", resendSign);
        data.put("redpacketId", redpacketId);
        data.put("signature", signature);
        data.put("redpacket_extra", redpacket_extra);
        return data;
    }
}
