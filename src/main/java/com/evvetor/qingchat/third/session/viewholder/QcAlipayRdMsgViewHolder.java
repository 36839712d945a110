/*
 * Renders an Alipay red-packet chat message as a card and drives the claim flow when it is tapped.
 * bindContentView reads the QcAlipayRpAttachment for the blessing and resend tag, and picks a
 * received or unclaimed background from a "2" flag stored in the message's local extension under
 * the message's own UUID. onItemClick claims directly, opens the detail page, or first asks
 * RedPacketHelper whether group claiming is forbidden. RobRedpacketCallback routes the helper's
 * answers back into robRedpacket. Marking a packet received saves the flag through MsgService, and
 * a local "redtype" broadcast can also mark it later.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.bean.RobRpEntity;
import com.evvetor.qingchat.chat.redpacket.RedPacketHelper;
import com.evvetor.qingchat.chat.redpacket.SingleRedpacketCallback;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.mine.bean.AlipayRedListEntity;
import com.evvetor.qingchat.third.session.extension.QcAlipayRpAttachment;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class QcAlipayRdMsgViewHolder extends MsgViewHolderBase {

    private TextView mName; //标题
    private TextView mDesc; //描述
    private TextView mBlessing; //祝福语
    private ImageView mRepeatTag; //复发标签
    private ImageView mAliLogo; //支付宝logo
    private RelativeLayout mRdRlyt; //红包点击区域

    /**
     * Created anew on each accepted click; the callback reads this field, so it always acts on the
     * most recently created helper.
     */
    private RedPacketHelper mRedPacketHelper = null;
    /**
     * Stays null until the first accepted click; the null check in onItemClick keeps it to one
     * registration per holder.
     */
    private BroadcastReceiver mRedTypeReceiver = null;


    public QcAlipayRdMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.alipay_rd_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mName = view.findViewById(R.id.alipay_rd_name);
        mDesc = view.findViewById(R.id.alipay_rd_desc);
        mBlessing = view.findViewById(R.id.alipay_rd_blessing);
        mRepeatTag = view.findViewById(R.id.alipay_rd_repeat_tag);
        mAliLogo = view.findViewById(R.id.alipay_rd_logo);
        mRdRlyt = view.findViewById(R.id.alipay_rd_rlyt);
    }

    /**
     * Both sides use a transparent bubble because the card draws its own background through
     * mRdRlyt.
     */
    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected void bindContentView() {

        // The cast has no type check, so this holder must only be bound to messages whose
        // attachment is a QcAlipayRpAttachment.
        final QcAlipayRpAttachment attachment = (QcAlipayRpAttachment) message.getAttachment();
        if (attachment != null) {
            mName.setText("支付宝红包");
            mDesc.setText("领取红包");
            mBlessing.setText(attachment.blessing);
            // Only the exact string "1" shows the resend tag; null or any other value hides it,
            // which also resets a recycled view.
            if ("1".equals(attachment.resendSign)) {
                //是复发的
                mRepeatTag.setVisibility(View.VISIBLE);
            } else {
                mRepeatTag.setVisibility(View.GONE);
            }
            //初始默认
            Map<String, Object> localExtension = message.getLocalExtension();
            // A missing local extension map or a missing key for this UUID both leave value null
            // and count as unclaimed.
            Object value = null;
            if (localExtension != null) {
                value = localExtension.get(message.getUuid());
            }

            // The value is compared through toString. A stored "2", as written by
            // updateRedPacketStatus, goes to receivedStatus; null or anything else goes to
            // unReceived.
            if (value != null && "2".equals(value.toString())) {
                //说明该条红包已领取 更改样式
                receivedStatus(attachment, attachment.redpacketId);
            } else {
                unReceived(attachment);
            }
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Repeat taps inside the ClickUtils window of 500 are dropped before any helper call or
        // navigation happens.
        if (ClickUtils.isFastClick(500)) {
            return;
        }
        final QcAlipayRpAttachment attachment = (QcAlipayRpAttachment) message.getAttachment();
        if (attachment != null) {
            // A fresh helper is built for each click; its callback brings the forbid-check and
            // claim results back into this holder.
            mRedPacketHelper = new RedPacketHelper(context);
            mRedPacketHelper.setRedPacketCallback(new RobRedpacketCallback());
            // In a one-to-one chat, a packet someone else sent is claimed at once, while one you
            // sent only opens its detail page. In a group, claiming waits for
            // checkForbidRedpacket, whose allowForbidRedpacket callback then makes the claim.
            if (SessionTypeEnum.P2P == message.getSessionType()) {
                //单聊
                if (isReceivedMessage()) {
                    //去抢红包
                    mRedPacketHelper.robRedpacket(attachment.redpacketId, attachment.signature);
                } else {
                    //去红包详情页
                    AlipayRedListEntity.ListBean bean = new AlipayRedListEntity.ListBean();
                    bean.signature = attachment.signature;
                    bean.redpacket_id = attachment.redpacketId;
                    // The detail page is looked up by signature and packet id; sessionType "0"
                    // marks one-to-one, against "1" in the group path of robRedpacket.
                    bean.sessionType = "0";
                    ActivityNavigator.openRedPacketDetail(context, bean);
                }
            } else {
                //群聊
                //检测是否禁止领取红包
                mRedPacketHelper.checkForbidRedpacket(message.getSessionId());
            }
            //注册广播
            if (mRedTypeReceiver == null) {
                LocalBroadcastHelper localBroadcastHelper = new LocalBroadcastHelper();
                // One receiver for "redtype" is registered per holder, on its first click. The
                // "String" extra carries a packet id, and only the bound packet's id redraws it.
                mRedTypeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //更改状态
                        String str = intent.getStringExtra("String");
                        // The attachment is re-read when the broadcast arrives, because a recycled
                        // holder may be bound to a different message by then.
                        final QcAlipayRpAttachment current = (QcAlipayRpAttachment) message.getAttachment();
                        if (current != null && TextUtils.equals(current.redpacketId, str)) {
                            receivedStatus(current, str);
                        }
                    }
                };
                localBroadcastHelper.register("redtype", mRedTypeReceiver);
            }
        }
    }

    /**
     * 红包 已领取
     */
    private void receivedStatus(QcAlipayRpAttachment attachment, String redId) {
        // First saves the received flag, which happens only when redId equals the attachment's
        // packet id. Then it changes the text and the background. A non-empty redpacket_extra
        // selects the private artwork, and left or right follows whether the message was received
        // or sent.
        updateRedPacketStatus(attachment, redId);
        mDesc.setText("红包已领取");
        if (!TextUtils.isEmpty(attachment.redpacket_extra)) {
            if (isReceivedMessage()) {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_received_private_left);
            } else {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_received_private_right);
            }
        } else {
            if (isReceivedMessage()) {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_received_left);
            } else {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_received_right);
            }
        }
    }

    /**
     * 红包 待领取
     */
    private void unReceived(QcAlipayRpAttachment attachment) {
        // A non-empty redpacket_extra marks an exclusive packet. It shows as claimable only when
        // the current uid occurs in that string, by a plain substring test. Other users see the
        // received-style private artwork because they cannot claim it. An empty extra means anyone
        // may claim, giving the plain unclaimed artwork.
        if (!TextUtils.isEmpty(attachment.redpacket_extra)) {
            String currUid = AccountManager.getInstance().getUid();
            if (attachment.redpacket_extra.contains(currUid)) {
                if (isReceivedMessage()) {
                    mRdRlyt.setBackgroundResource(R.mipmap.qc_unreceived_private_left);
                } else {
                    mRdRlyt.setBackgroundResource(R.mipmap.qc_unreceived_private_right);
                }
            } else {
                if (isReceivedMessage()) {
                    mRdRlyt.setBackgroundResource(R.mipmap.qc_received_private_left);
                } else {
                    mRdRlyt.setBackgroundResource(R.mipmap.qc_received_private_right);
                }

            }
        } else {
            if (isReceivedMessage()) {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_unreceived_left);
            } else {
                mRdRlyt.setBackgroundResource(R.mipmap.qc_unreceived_right);
            }
        }
    }

    /**
     * Acts on the helper's claim result; status "3" means expired, shows a toast and stops. In
     * one-to-one, a number above 0 opens the packet, while 0 opens the empty list and marks the
     * card received. A negative number does nothing.
     */
    private void robRedpacket(RobRpEntity entity) {
        if (entity != null) {
            final QcAlipayRpAttachment attachment = (QcAlipayRpAttachment) message.getAttachment();
            if (attachment != null) {
                if ("3".equals(entity.status)) {
                    ToastUtil.showShort("红包已过期");
                } else {
                    if (SessionTypeEnum.P2P == message.getSessionType()) {
                        if (entity.number > 0) {
                            //去拆开红包
                            ActivityNavigator.openRedPacket(context, message, true, "2", "private", message.getFromAccount());
                        } else if (entity.number == 0) {
                            //去空红包列表
                            ActivityNavigator.openRedPacketEmpty(context, message);
                            //红包的更新状态
                            receivedStatus(attachment, attachment.redpacketId);
                        }
                    } else {
                        //群聊红包
                        if ("1".equals(entity.whether_receive)) {
                            //已领取
                            //去红包详情页
                            AlipayRedListEntity.ListBean bean = new AlipayRedListEntity.ListBean();
                            bean.signature = attachment.signature;
                            bean.redpacket_id = attachment.redpacketId;
                            // A group packet this user already claimed opens the detail page with
                            // sessionType "1" and marks the card received.
                            bean.sessionType = "1";
                            ActivityNavigator.openRedPacketDetail(context, bean);
                            //红包的更新状态
                            receivedStatus(attachment, attachment.redpacketId);
                        } else {
                            //未领取
                            String redpacket_extra = attachment.redpacket_extra;
                            // When packets remain, the open page is shown if the packet is for
                            // everyone or names the current uid; otherwise openRedPacketFrom is
                            // used. With none left (number 0 or below), openRedPacket is called
                            // with false.
                            if (entity.number > 0) {
                                //去拆开红包
                                if (TextUtils.isEmpty(redpacket_extra)) {
                                    //全体的专属红包
                                    ActivityNavigator.openRedPacket(context, message, true, "2", "group", message.getFromAccount());
                                } else {
                                    if (redpacket_extra.contains(AccountManager.getInstance().getUid())) {
                                        //自己的红包
                                        ActivityNavigator.openRedPacket(context, message, true, "2", "group", message.getFromAccount());
                                    } else {
                                        //专属红包
                                        ActivityNavigator.openRedPacketFrom(context, message, message.getFromAccount());
                                    }
                                }
                            } else {
                                //去空红包列表
                                ActivityNavigator.openRedPacket(context, message, false, "2", "group", message.getFromAccount());
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 更新红包的已领取状态
     */
    private void updateRedPacketStatus(QcAlipayRpAttachment attachment, String status) {
        // Writes only when the given id equals this packet's id. The new map replaces the whole
        // local extension, so any other keys stored there are dropped. updateIMMessage saves the
        // message so the next bind reads "2".
        if (attachment.redpacketId.equals(status)) {
            //说明是该条红包  更新此条红包的为已领取（私有）
            HashMap<String, Object> localExt = new HashMap<>();
            localExt.put(message.getUuid(), "2"); //2已领取
            message.setLocalExtension(localExt);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    /**
     * 领取红包回调
     */
    private class RobRedpacketCallback extends SingleRedpacketCallback {
        /**
         * Once the group check allows claiming, the claim is made through the current helper. The
         * work goes through QcApplication.postRunnable rather than running inside the callback.
         */
        @Override
        public void allowForbidRedpacket() {
            super.allowForbidRedpacket();
            QcApplication.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    final QcAlipayRpAttachment attachment = (QcAlipayRpAttachment) message.getAttachment();
                    if (attachment != null) {
                        mRedPacketHelper.robRedpacket(attachment.redpacketId, attachment.signature);
                    }

                }
            });
        }

        /**
         * Hands the claim result to the outer robRedpacket through QcApplication.postRunnable;
         * entity is final so the anonymous runnable can capture it.
         */
        @Override
        public void robRedPacket(final RobRpEntity entity) {
            super.robRedPacket(entity);
            QcApplication.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    robRedpacket(entity);
                }
            });
        }
    }


}
