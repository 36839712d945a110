/*
 * Shows a video message as a sized thumbnail with a duration label and either a play icon or a
 * progress ring. inflateContentView finds the views and sets the ring style. bindContentView
 * formats the duration, sizes and loads the thumbnail through setImage and setLayout, and picks
 * the ring or the play icon by comparing progress with maxProgress. A tap opens the message
 * through ActivityNavigator.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.carema.view.CircleProgressView;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.util.DensityUtils;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcVideoMsgViewHolder extends MsgViewHolderBase {

    private ImageView mIcon;

    private ImageView mPlay;

    private TextView mDuration;

    private CircleProgressView mProgressView;

    public QcVideoMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.video_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mIcon = view.findViewById(R.id.video_item_icon);
        mPlay = view.findViewById(R.id.video_item_play);
        mDuration = view.findViewById(R.id.video_item_duration);
        mProgressView = view.findViewById(R.id.video_item_progress);
        mProgressView.setCircleRingStyle(false);
    }

    @Override
    protected void onItemClick() {
        if (!ClickUtils.isFastClick(500)) {// 过滤快速点击
            ActivityNavigator.openMessage(context, message);
        }
    }

    @Override
    protected void bindContentView() {
        QcVideoAttachment attachment = (QcVideoAttachment) message.getAttachment();
        if (attachment != null) {

            // An empty duration, or any formatting exception, shows "0:00".
            if (!TextUtils.isEmpty(attachment.duration)) {
                try {
                    mDuration.setText("" + ClickUtils.formatDuration(attachment.duration));
                } catch (Exception e) {
                    e.printStackTrace();
                    mDuration.setText("0:00");
                }
            } else {
                mDuration.setText("0:00");
            }
            setImage(attachment, mIcon);

            // The play icon is shown first and hidden below while progress is incomplete.
            mPlay.setVisibility(View.VISIBLE);
            mProgressView.setMaxValue(attachment.maxProgress);
            long currentProgress = attachment.progress;

            // Below the maximum, the ring shows the value and the play icon is hidden; at or above
            // it, only the play icon shows. Progress 40 of 100 shows the ring at 40, and 100 of
            // 100 shows the play icon.
            if (currentProgress < attachment.maxProgress) {
                mProgressView.setValue(currentProgress);
                mProgressView.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.GONE);
                mPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setImage(QcVideoAttachment attachment, ImageView mIcon) {

        // setLayout gets the raw rotate string before parsing, so a value that fails to parse
        // still gets the tall 90x160 box.
        setLayout(attachment.rotate, mIcon);

        // 90 stays the angle when rotate is null or not an integer.
        int rotate = 90;
        try {
            rotate = Integer.parseInt(attachment.rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(attachment.fileWebHttpUrl)) {
            // A processing query is appended to the file URL, and the result is loaded with the
            // parsed rotation and the value 10.
            ImageLoader.loadImageRotatedWithTransform(QcApplication.appContext,
                    attachment.fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg",
                    mIcon, rotate, 10);
        } else {
            // Without a URL, the bitmap is cleared so a recycled view drops the old thumbnail, and
            // a fixed background is shown.
            mIcon.setImageBitmap(null);
            mIcon.setBackgroundResource(R.drawable.qc_video_bg);
        }
    }

    private void setLayout(String rotate, ImageView mIcon) {
        // The box is 90x160 dp, converted to pixels.
        int maxWidth = DensityUtils.dipToPx(QcApplication.appContext, 90.0F);
        int maxHeight = DensityUtils.dipToPx(QcApplication.appContext, 160.0F);

        // "0" or "180" gives a wide box of 160x90 dp; any other value, including null, "90" and
        // "270", gives a tall box of 90x160 dp. The cast assumes the icon sits in a FrameLayout.
        if ("0".equals(rotate) || "180".equals(rotate)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIcon.getLayoutParams();
            layoutParams.width = maxHeight;
            layoutParams.height = maxWidth;
            mIcon.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIcon.getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = maxHeight;
            mIcon.setLayoutParams(layoutParams);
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
}
