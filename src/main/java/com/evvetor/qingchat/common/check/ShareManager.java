/*
 * Shows the info, permission and share-confirmation dialogs, and sends the chosen chat message
 * through the NIM message service. share and sendShareMessage open a confirmation dialog and
 * attach a listener whose confirm shows a loading dialog, sends the message and adds it to the
 * message list. The single instance keeps the current dialog, loading dialog and shareFrom mode in
 * fields that one shared send callback reads, so concurrent shares overwrite each other's state.
 * When a send ends, the callback hides the loading dialog, shows a result toast and closes the
 * share activities.
 */
package com.evvetor.qingchat.common.check;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.common.activity.ShareActivity;
import com.evvetor.qingchat.common.activity.ShareP2pOrNewTeamActivity;
import com.evvetor.qingchat.common.activity.ShareTeamActivity;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.util.ActivityStack;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.sdk.LoadingDialog;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * @description: 消息分享管理器
 */

public class ShareManager {

    /**
     * Returns the instance created by the Holder class, which the JVM initializes once, on the
     * first call.
     */
    public  static ShareManager getInstance() {
        return Holder.instance;
    }

    /**
     * Last confirmation dialog built by showShareDialog or buildShareDialog; dismissDialogs
     * dismisses and clears it.
     */
    private CommDialog dialog;
    /**
     * Set by showLoading and dismissed by the send callback or by dismissDialogs.
     */
    private LoadingDialog loadingDialog;

    //分享或转发
    private String shareFrom;

    private static class Holder{
        public static ShareManager instance = new ShareManager();
    }

    /**
     * 展示普通提示对话框
     * @param context 上下文
     * @param desc 描述文本
     */
    public static void showMessageDialog(Context context, String desc){
        // Uses a local dialog, not the dialog field, so dismissDialogs cannot close it; the
        // confirm listener is what dismisses it.
        CommDialog dialog = new CommDialog(context);
        dialog.setTitleVisible(false);
        dialog.setDesc(desc);
        dialog.hideCancel();
        dialog.setOkText("确定");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 展示引导用户授权的对话框
     * @param context 上下文
     * @param desc 描述文本
     */
    public static void showPermissionDialog(Context context, String desc){
        CommDialog dialog = new CommDialog(context);
        dialog.setTitleVisible(false);
        dialog.setDesc(desc);
        dialog.setCancelText("取消");
        dialog.setOkText("立刻授权");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException when the user confirms.
                ActivityNavigator.openAppSettings((Activity) context);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setOkTextColor(QcApplication.appContext.getResources().getColor(R.color.color_5495e8));
        dialog.show();
    }

    /**
     * 弹出分享确认框，更新发送消息以及提示loading框
     *
     * @param context     上下文
     * @param shareMessage  分享的消息
     * @param shareFrom   区分是"转发"消息还是"分享"消息
     */
    public void share(@NonNull Context context, @NonNull ShareItemBean shareMessage, String shareFrom) {
        // Stored on the instance because the shared callback reads it later to choose the toast; a
        // later share call overwrites it.
        this.shareFrom = shareFrom;
        // The dialog is already showing when the listener is attached below; the null check guards
        // the field that showShareDialog has just set.
        showShareDialog(context, shareMessage.sessionName, shareMessage.shareType, shareMessage.sessionPortrait);
        if(dialog != null){
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onConfirm() {
                    showLoading(context);
                    IMMessage message;
                    // A stored message is forwarded as is; otherwise a custom message is built
                    // from the description and attachment.
                    if(shareMessage.shareMessage != null){
                        message = MessageBuilder.createForwardMessage(shareMessage.shareMessage, shareMessage.sessionId, shareMessage.sessionType);
                    } else {
                        message = MessageBuilder.createCustomMessage(shareMessage.sessionId, shareMessage.sessionType, shareMessage.messageDesc, shareMessage.attachment);
                    }
                    // The message is added to the list right after sending starts, without waiting
                    // for the result, so it appears at once.
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
                    MessageListPanelHelper.getInstance().notifyAddMessage(message);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 由外部create消息弹框用于forward消息
     */
    public void sendShareMessage(@NonNull Context context, @NonNull ShareItemBean shareMessage, @NonNull String shareFrom, @NonNull String cardType,
                                 @NonNull String forwardContent) {
        this.shareFrom = shareFrom;
        IMMessage message = null;
        // The message is built before the dialog appears, and shareType is overwritten with the
        // label the dialog shows.
        if ("text".equals(cardType)) {
            shareMessage.shareType = "文本";
            if(shareMessage.shareMessage != null){
                message = MessageBuilder.createForwardMessage(shareMessage.shareMessage, shareMessage.sessionId, shareMessage.sessionType);
            } else {
                // New text content is encrypted with AesHelper before sending, so the receiver
                // gets ciphertext, or the plain text if encryption failed.
                message = MessageBuilder.createTextMessage(shareMessage.sessionId, shareMessage.sessionType, AesHelper.encrypt(forwardContent));
            }
        } else if ("image".equals(cardType)) {
            shareMessage.shareType = "图片";
            if(shareMessage.shareMessage != null){
                message = MessageBuilder.createForwardMessage(shareMessage.shareMessage, shareMessage.sessionId, shareMessage.sessionType);
            } else {
                // For images, forwardContent is a file path.
                message = MessageBuilder.createImageMessage(shareMessage.sessionId, shareMessage.sessionType, new File(forwardContent));
            }
        }
        showShareDialog(context, shareMessage.sessionName, shareMessage.shareType, shareMessage.sessionPortrait);
        if (dialog != null) {
            // Copied to an effectively final local so the anonymous listener can capture it.
            IMMessage finalMessage = message;
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onConfirm() {
                    showLoading(context);
                    NIMClient.getService(MsgService.class).sendMessage(finalMessage, false).setCallback(callback);
                    MessageListPanelHelper.getInstance().notifyAddMessage(finalMessage);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Null checks let this run with either dialog absent; clearing the fields makes the callback
     * skip dismissing a loading dialog already closed here.
     */
    public void dismissDialogs(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading(@NonNull Context context){
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage("加载中...");
        loadingDialog = builder.create();
        // The back button can cancel it, but touches outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 创建并展示分享确认框
     */
    private void showShareDialog(@NonNull Context context, String name, String cardType, String portrait) {
        // Shown immediately with an OK label of 确定; the caller attaches the listener afterwards.
        dialog = new CommDialog(context);
        dialog.setTitleVisible(true);
        dialog.setTitle("发送给");
        dialog.setPortrait(portrait);
        dialog.setDesc(name);
        dialog.setShareLineVisible(true);
        dialog.setShareTypeVisible(true);
        dialog.setShareType(cardType);
        dialog.setCancelText("取消");
        dialog.setOkText("确定");
        dialog.setOkTextColor(QcApplication.appContext.getResources().getColor(R.color.color_5495e8));
        dialog.show();
    }

    /**
     * create分享确认框 外部自己show
     */
    public CommDialog createShareDialog(@NonNull Context context, @NonNull ShareItemBean shareMessage, String cardType) {
        // Unlike share, the dialog is neither shown nor given a listener here; the caller does
        // both. It is still kept in the dialog field so dismissDialogs can close it.
        return buildShareDialog(context, shareMessage.sessionName, shareMessage.sessionPortrait, cardType);
    }

    private CommDialog buildShareDialog(@NonNull Context context, String name, String portrait, String cardType) {
        dialog = new CommDialog(context);
        dialog.setTitleVisible(true);
        dialog.setTitle("发送给");
        dialog.setPortrait(portrait);
        dialog.setDesc(name);
        dialog.setShareLineVisible(true);
        dialog.setShareTypeVisible(true);
        dialog.setShareType(cardType);
        dialog.setCancelText("取消");
        // The OK label comes from the share string resource rather than the fixed text used by
        // showShareDialog.
        dialog.setOkText(context.getString(R.string.share));
        dialog.setOkTextColor(QcApplication.appContext.getResources().getColor(R.color.color_5495e8));
        return dialog;
    }

    /**
     * One listener shared by every send. All three outcomes dismiss the loading dialog, show a
     * toast chosen by shareFrom and close the share screens; onFailed and onException behave the
     * same.
     */
    private RequestCallback<Void> callback = new RequestCallback<Void>() {
          @Override
          public void onSuccess(Void param) {
              if(loadingDialog != null){
                  loadingDialog.dismiss();
              }
              // Only "share" and "FORWARDING" produce a toast; any other shareFrom, including
              // null, shows none.
              if("share".equals(shareFrom)) {
                  ToastUtil.showShort("分享成功");
              } else if("FORWARDING".equals(shareFrom)) {
                  ToastUtil.showShort("转发成功");
              }

              // The three share activities are finished through ActivityStack in a task posted
              // with a 100 ms delay.
              QcApplication.postToMainDelayed(() -> {
                  ActivityStack.getInstance().finishActivity(ShareActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareP2pOrNewTeamActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareTeamActivity.class);
              }, 100L);
          }

          @Override
          public void onFailed(int code) {
              // The failure code is not examined; every code gets the same toast.
              if(loadingDialog != null){
                  loadingDialog.dismiss();
              }
              if("share".equals(shareFrom)) {
                  ToastUtil.showShort("分享失败");
              } else if("FORWARDING".equals(shareFrom)) {
                  ToastUtil.showShort("转发失败");
              }

              QcApplication.postToMainDelayed(() -> {
                  ActivityStack.getInstance().finishActivity(ShareActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareP2pOrNewTeamActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareTeamActivity.class);
              }, 100L);
          }

          @Override
          public void onException(Throwable exception) {
              if(loadingDialog != null){
                  loadingDialog.dismiss();
              }
              if("share".equals(shareFrom)) {
                  ToastUtil.showShort("分享失败");
              } else if("FORWARDING".equals(shareFrom)) {
                  ToastUtil.showShort("转发失败");
              }

              // Same cleanup as on success, so the share screens close whether or not the send
              // worked.
              QcApplication.postToMainDelayed(() -> {
                  ActivityStack.getInstance().finishActivity(ShareActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareP2pOrNewTeamActivity.class);
                  ActivityStack.getInstance().finishActivity(ShareTeamActivity.class);
              }, 100L);
          }
      };
}
