/*
 * Fills a red-packet refund card from a QcRpRefundAttachment. The title is shown as is, the amount
 * gets the yuan suffix, and the reason, refund time and send time each follow a fixed Chinese
 * label.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcRpRefundAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcRpRefundViewHolder extends MsgViewHolderBase {

    private TextView mTitle;
    private TextView mAmount;
    private TextView mReason;
    private TextView mStartTime;
    private TextView mEndTime;

    public QcRpRefundViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.rp_refund_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mTitle = view.findViewById(R.id.rp_refund_item_title);
        mAmount = view.findViewById(R.id.rp_refund_item_amount);
        mReason = view.findViewById(R.id.rp_refund_item_reason);
        mStartTime = view.findViewById(R.id.rp_refund_item_start_time);
        mEndTime = view.findViewById(R.id.rp_refund_item_end_time);
    }

    @Override
    protected void bindContentView() {
        // A null attachment skips every setText, so the five fields keep the values from the
        // view's previous bind.
        QcRpRefundAttachment attachment = (QcRpRefundAttachment) message.getAttachment();
        if(attachment != null){
            mTitle.setText(attachment.title);
            // The amount is appended verbatim, so an amount of 5.00 shows as 5.00元 with no
            // formatting applied here.
            mAmount.setText(attachment.amount + "元");
            mReason.setText("退还原因：" + attachment.reason);
            mEndTime.setText("退还时间：" + attachment.end_time);
            mStartTime.setText("发送时间：" + attachment.start_time);
        }
    }

    /**
     * Reported as a middle item; unlike the notice holders, receipt display is left to the base
     * class.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
