/*
 * Displays an expression (sticker image) message and opens a full preview when tapped.
 * bindContentView sizes the image view from the attachment's pixel size and loads the remote image
 * with rounded corners. refreshStatus then toggles the inherited alert button and the progress
 * views based on the message and attachment status.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ImagePreviewBuilder;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.util.DensityUtils;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * Describe :表情
 */
public class QcExpressionMsgViewHolder extends MsgViewHolderBase {

    /**
     * Image view whose layout params are rewritten on every bind, so it must sit in a
     * RelativeLayout for the cast in bindContentView to work.
     */
    private ImageView mIcon;

    protected View progressCover;
    protected TextView progressLabel;

    public QcExpressionMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        return R.layout.expression_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mIcon = view.findViewById(R.id.expression_item_icon);

        progressCover = view.findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = view.findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // The preview opens only when ClickUtils.isFastClick(500) does not flag the tap as a
        // repeat; the base click handling always runs first.
        if (!ClickUtils.isFastClick(500)) {
            QcExpressionAttachment attachment = (QcExpressionAttachment) message.getAttachment();
            if (attachment != null) {
                new ImagePreviewBuilder(context)
                        .setWidth(attachment.pixW)
                        .setHeight(attachment.pixH)
                        .setUrl(attachment.remote_path)
                        .build().show();
            }
        }
    }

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
        QcExpressionAttachment attachment = (QcExpressionAttachment) message.getAttachment();
        String remote_path = attachment.remote_path;
        // Without a remote URL, the view keeps the size, image and status from its previous bind.
        if (TextUtils.isEmpty(remote_path)) {
            return;
        }

        // The display size is 1.5 times the attachment's pixel size. For example, 200x100 pixels
        // becomes 300x150 and stays unscaled on a 1080-wide screen.
        double pixWidth = 1.5 * attachment.pixW;
        double pixHeight = 1.5 * attachment.pixH;

        // Only the width is checked against half the screen width, and the height follows by the
        // same ratio. With 400x300 pixels on a 1080-wide screen, 600x450 exceeds 540, so scale =
        // 540/600 = 0.9 and the size becomes 540x405. A square source becomes 540x540.
        if (pixWidth > DensityUtils.getScreenWidth(QcApplication.appContext) / 2) {
            if (pixWidth != pixHeight) {
                double width = DensityUtils.getScreenWidth(QcApplication.appContext) / 2;
                double scale = width / (1.5 * attachment.pixW);
                pixWidth = width;
                pixHeight = pixHeight * scale;
            } else {
                pixWidth = DensityUtils.getScreenWidth(QcApplication.appContext) / 2;
                pixHeight = pixWidth;
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
        params.width = (int) pixWidth;
        params.height = (int) pixHeight;

        mIcon.setLayoutParams(params);

        // Corner radius is 8 dp converted with the system display density, so 24 px at density 3.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int topRadius = (int) (8 * density);

        // The loader receives the unscaled pixel size, not the computed view size.
        ImageLoader.loadImageRoundedSized(QcApplication.appContext, remote_path, mIcon, R.mipmap.qc_defalut_image_loading,
                R.mipmap.qc_default_image_error, attachment.pixW, attachment.pixH, topRadius);
        refreshStatus();
    }


    // 刷新消息发送状态;
    private void refreshStatus() {
        // A failed attachment transfer or a failed send shows the alert button.
        if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
            alertButton.setVisibility(View.VISIBLE);
        } else {
            alertButton.setVisibility(View.GONE);
        }

        // Progress is shown while our message is sending, or while a received message's attachment
        // is transferring. The percentage comes from the adapter's progress for this message.
        if (message.getStatus() == MsgStatusEnum.sending || (isReceivedMessage() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            Log.w("qc_log", "precccc= " + StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);
            progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);
        }

    }
}
