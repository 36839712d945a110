/*
 * Refund notice attachment of type "RedPacketRefundNtf": the title, amount, reason and both times
 * are kept as text exactly as received, under the same JSON keys in both directions.
 */
package com.evvetor.qingchat.third.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包退款通知: the refund's title, amount, reason and the send and refund times.
 */
public class QcRpRefundAttachment extends CustomAttachment {
    public String title;
    public String amount;
    public String reason;
    public String start_time;
    public String end_time;

    public QcRpRefundAttachment() {
        super("RedPacketRefundNtf");
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString("title");
        // The amount stays a string, so no number parsing or rounding happens here.
        amount = data.getString("amount");
        reason = data.getString("reason");
        start_time = data.getString("start_time");
        end_time = data.getString("end_time");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("amount", amount);
        data.put("reason", reason);
        data.put("start_time", start_time);
        data.put("end_time", end_time);
        return data;
    }

    public String getContentSummary(QcRpRefundAttachment attachment) {
        // Uses the argument's title, not this instance's: title "X" gives "[红包退款]X".
        return "[红包退款]" + attachment.title;
    }
}
