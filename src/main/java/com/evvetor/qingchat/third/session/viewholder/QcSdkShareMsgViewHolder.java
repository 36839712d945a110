/*
 * Renders a shared-content card message as a bubble and opens its target when tapped.
 * inflateContentView looks up the card's views once and fixes the card width; bindContentView
 * fills the title, description, app name, thumbnail and app logo from the message's
 * QcSdkShareAttachment. onItemClick reads the same attachment to choose between opening a web page
 * and launching another installed app. Both bindContentView and onItemClick cast the attachment,
 * so a message routed to this holder must carry a QcSdkShareAttachment or the cast throws.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.util.DensityUtils;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class QcSdkShareMsgViewHolder extends MsgViewHolderBase {

    public TextView txtTitle;
    public TextView txtContent;
    public TextView txtAppName;
    private ImageView imgContent;
    private ImageView imgAppLogo;
    private RelativeLayout layout;

    public QcSdkShareMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_sdk_share_item;
    }

    @Override
    protected void inflateContentView() {
        layout = view.findViewById(R.id.shareLayout);
        txtTitle = view.findViewById(R.id.shareContentTitle);
        txtContent = view.findViewById(R.id.shareContentTxt);
        imgAppLogo = view.findViewById(R.id.tv_appLogo);
        imgContent = view.findViewById(R.id.shareContentLogo);
        txtAppName = view.findViewById(R.id.tv_appName);

        // The card width is 70% of the screen width, truncated to int; a 1080 px wide screen gives
        // 756 px. The height wraps the content, and the params type assumes the layout sits in a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DensityUtils.getScreenWidth(QcApplication.appContext) * 0.70), FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        QcSdkShareAttachment attachment = (QcSdkShareAttachment) message.getAttachment();
        // The types "1" and "6" only ever open urlIntent in a web page titled "链接". With an empty
        // urlIntent the tap does nothing beyond the base class handling.
        if ("1".equals(attachment.type) || "6".equals(attachment.type)) {
            if (!TextUtils.isEmpty(attachment.urlIntent)) {
                ActivityNavigator.openWebPage(view.getContext(), attachment.urlIntent, "链接");
            }
        } else {
            // Any other type launches the app named by package_name when it is installed and
            // otherwise falls back to urlIntent. An empty package_name makes the tap do nothing
            // here.
            if (!TextUtils.isEmpty(attachment.package_name)) {
                if (ClickUtils.isAppInstalled(view.getContext(), attachment.package_name)) {
                    try {
                        // The package name serves as both the intent action and the target
                        // package, so the app resolves only if it declares an activity that
                        // handles an action equal to its own package name. The attachment's
                        // backinfo travels as the "backinfo" extra.
                        Intent intent = new Intent(attachment.package_name);
                        intent.setPackage(attachment.package_name);
                        Bundle bundle = new Bundle();
                        bundle.putString("backinfo", attachment.backinfo);
                        intent.putExtras(bundle);
                        // NEW_TASK lets the app start from a non-activity context, and CLEAR_TOP
                        // drops activities above an existing instance. Any launch exception is
                        // printed and swallowed, so a failed tap shows nothing.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(attachment.urlIntent)) {
                    ActivityNavigator.openWebPage(view.getContext(), attachment.urlIntent, "链接");
                }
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
        QcSdkShareAttachment attachment = (QcSdkShareAttachment) message.getAttachment();
        // With a null attachment no view is touched, so a recycled holder keeps the previous
        // message's content.
        if (attachment != null) {
            // Outgoing and incoming messages get different bubble drawables on the card layout.
            if (MsgDirectionEnum.Out.equals(message.getDirect())) {
                layout.setBackgroundResource(R.drawable.msg_long_r);
                layout.setBackgroundResource(R.drawable.msg_long_r);
            } else {
                layout.setBackgroundResource(R.drawable.myrc_ic_bubble_no_left);
                layout.setBackgroundResource(R.drawable.myrc_ic_bubble_no_left);
            }

            txtTitle.setText(attachment.title);
            txtContent.setText(attachment.descr);
            // A null or empty app name clears the text, so a recycled view never shows the
            // previous card's app name.
            if (TextUtils.isEmpty(attachment.appName)) {
                txtAppName.setText("");
            } else {
                txtAppName.setText(attachment.appName);
            }
            // The thumbnail source is chosen by priority: localPath, then thumImageUrl, then the
            // base64 data, and otherwise no image. Both URL paths load a 60x60 image with rounding
            // 4, using qc_logo as the placeholder and error image.
            if (!TextUtils.isEmpty(attachment.localPath)) {
                ImageLoader.loadImageRoundedSized(QcApplication.appContext, attachment.localPath, imgContent, R.mipmap.qc_logo, R.mipmap.qc_logo, 60, 60, 4);
            } else if (!TextUtils.isEmpty(attachment.thumImageUrl)) {
                ImageLoader.loadImageRoundedSized(QcApplication.appContext, attachment.thumImageUrl, imgContent, R.mipmap.qc_logo, R.mipmap.qc_logo, 60, 60, 4);
            } else if (TextUtils.isEmpty(attachment.thumImageUrl)) {
                // This branch is reached only when both localPath and thumImageUrl are empty.
                if (!TextUtils.isEmpty(attachment.thumImgBase64Data)) {
                    byte[] decode;
                    try {
                        decode = Base64.decode(attachment.thumImgBase64Data,
                                Base64.NO_WRAP);
                    } catch (IllegalArgumentException e) {
                        // On malformed base64 the array is empty, so decodeByteArray returns null
                        // and setImageBitmap(null) clears the image.
                        decode = new byte[0];
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    imgContent.setImageBitmap(bitmap);
                } else {
                    // Resource id 0 clears the drawable, so an old thumbnail is not left on a
                    // recycled view.
                    imgContent.setImageResource(0);
                }
            }

            // The app logo is loaded on every bind, whichever thumbnail source was used.
            ImageLoader.loadImageRoundedSized(QcApplication.appContext, attachment.appLogo, imgAppLogo, R.mipmap.qc_logo, R.mipmap.qc_logo, 60, 60, 4);
        }
    }

}
