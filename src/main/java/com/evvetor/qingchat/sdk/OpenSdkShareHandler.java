/*
 * Sends content handed over through the open SDK into a chosen chat session once the user confirms
 * a share dialog. shareMessage picks the message form from bean.type and sends it through the NIM
 * MsgService. Depending on the outcome and on isUrlShare, it then shows a follow-up dialog
 * (confirmExit), finishes the activity, or broadcasts a result to the calling package through
 * sendResultBroadcast. Successful shares are reported to the server through
 * OpenSdkPresenter.postSilently, with this class attached as the presenter's view. Only failed
 * server replies are acted on, through ErrorHandler.
 */
package com.evvetor.qingchat.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.check.ShareManager;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Serves as the view of its own presenter, so report responses come back to onSuccess and onFailed
 * in this class.
 */
public class OpenSdkShareHandler implements MvpContract.View<DataEntity> {

    /**
     * Used only when a failed report response is passed to ErrorHandler.
     */
    private Context context;
    /**
     * Created and attached once per handler instance; reportShareType uses it.
     */
    private OpenSdkPresenter presenter;

    public OpenSdkShareHandler(Context context) {
        this.context = context;
        presenter = new OpenSdkPresenter();
        presenter.attachView(this);
    }

    /**
     * Returns with a toast before any dialog opens if the title is empty. The title is shown in
     * the share dialog and, for type 3, becomes the message body itself.
     */
    public void shareMessage(final Activity activity, ShareItemBean item, final OpenSdkShareBean bean) {
        if (TextUtils.isEmpty(bean.cntitle)) {
            ToastUtil.showShort("标题不能为空");
            return;
        }
        final CommDialog dialog = ShareManager.getInstance().createShareDialog(activity, item, bean.cntitle);
        dialog.show();
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The attachment is built on every confirmation, but only types 1 and 5 send it;
                // types 2 and 3 send an image or text message instead.
                QcSdkShareAttachment attachment = QcSdkShareAttachment.obtain(bean.type + "",
                        bean.cntitle, bean.cncontent, bean.cnthumb, bean.cnthumbData, bean.url, bean.appid,
                        bean.appsecret, bean.appName, bean.appLogo, bean.backinfo, bean.packageName, bean.cnExtra1);
                // Dismissed in each branch's onSuccess and onFailed callbacks, and on the early
                // returns of the image branch.
                LoadingDialog.show(activity);
                // Types 1 and 5 both send the attachment as a custom message to item's session.
                if (bean.type == 1 || bean.type == 5) {
                    IMMessage message = MessageBuilder.createCustomMessage(item.sessionId, item.sessionType, "", attachment);
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Logger.debug("", new Object[]{});

                            LoadingDialog.dismiss(activity);
                            // isUrlShare decides how the share ends. When false, the confirmExit
                            // dialog is shown and bean.type is reported; when true, a toast is
                            // shown and the activity finishes.
                            if (!bean.isUrlShare) {
                                confirmExit(activity, bean, "onSuccess", "0");
                                reportShareType(bean, bean.type + "");
                            } else {
                                ToastUtil.showShort("");
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            Logger.debug("", new Object[]{});

                            LoadingDialog.dismiss(activity);
                            ToastUtil.showShort("");
                            if (!bean.isUrlShare) {
                                // Failure is broadcast back to bean.packageName only for non-URL
                                // shares, with the NIM error code converted to text as the
                                // message.
                                sendResultBroadcast(activity, bean, RecentlyContactsListActivity.FROM_TYPE_FAILURE, "onFailure", code + "");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                } else if (bean.type == 2) {
                    // For URL shares the image file is built from the cnthumb path, and sending
                    // stops if isOutsideAppData returns false. Other shares must already carry
                    // imgFile or sending stops.
                    if (bean.isUrlShare) {
                        bean.imgFile = new File(bean.cnthumb);
                        if (!RecentlyContactsListActivity.isOutsideAppData(activity, bean.imgFile)) {
                            LoadingDialog.dismiss(activity);
                            return;
                        }
                    } else {
                        if (bean.imgFile == null) {
                            LoadingDialog.dismiss(activity);
                            return;
                        }
                    }
                    IMMessage message = MessageBuilder.createImageMessage(item.sessionId, item.sessionType, bean.imgFile);
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Logger.debug("", new Object[]{});
                            LoadingDialog.dismiss(activity);
                            if (!bean.isUrlShare) {
                                confirmExit(activity, bean, "onSuccess", "0");
                                reportShareType(bean, bean.type + "");
                            } else {
                                ToastUtil.showShort("");
                                activity.finish();
                            }

                        }

                        @Override
                        public void onFailed(int code) {
                            Logger.debug("", new Object[]{});
                            ToastUtil.showShort("");
                            LoadingDialog.dismiss(activity);
                            if (!bean.isUrlShare) {
                                sendResultBroadcast(activity, bean, RecentlyContactsListActivity.FROM_TYPE_FAILURE, "onFailure", code + "");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                } else if (bean.type == 3) {
                    // Type 3 sends the title as plain text. On either outcome the activity is not
                    // routed through confirmExit or sendResultBroadcast; success finishes the
                    // activity and failure only shows a toast.
                    IMMessage message = MessageBuilder.createTextMessage(item.sessionId, item.sessionType, bean.cntitle);
                    NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            LoadingDialog.dismiss(activity);
                            ToastUtil.showShort("");
                            //页面数据上报6:文本,
                            reportShareType(bean, "6");
                            activity.finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            LoadingDialog.dismiss(activity);
                            ToastUtil.showShort("");
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                }
            }
        });
    }

    /**
     * A null activity skips the dialog entirely. Cancel sends a FROM_TYPE_FAILURE broadcast
     * carrying the status and message as passed ("onSuccess" and "0" from shareMessage), posts an
     * event, sets RESULT_FIRST_USER and finishes. Confirm opens the login page and finishes, so
     * the activity ends in both cases.
     */
    private void confirmExit(final Activity activity, final OpenSdkShareBean bean, final String status, final String message) {
        if (activity == null) return;
        Dialogs.showShareConfirm(activity, bean.cntitle + "", new DialogCallback() {
            @Override
            public void onCancel() {
                sendResultBroadcast(activity, bean, RecentlyContactsListActivity.FROM_TYPE_FAILURE, status, message);
                EventBus.getInstance().post("", null);
                activity.setResult(Activity.RESULT_FIRST_USER);
                activity.finish();
            }

            @Override
            public void onConfirm() {
                ActivityNavigator.openLoginPage(activity);
                activity.finish();
            }
        });
    }

    /**
     * The LinkedHashMap keeps appid before type in the posted parameters. postSilently shows no
     * loading state and no offline toast.
     */
    private void reportShareType(OpenSdkShareBean bean, String type) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("appid", bean.appid);
        paramsMap.put("type", type);
        presenter.postSilently(UrlConfig.shareRunUrl, paramsMap);
    }

    /**
     * An explicit broadcast: the component names a fixed receiver class inside bean.packageName,
     * so only that package's receiver is targeted. The fromType extra carries the from value.
     */
    private void sendResultBroadcast(Activity activity, OpenSdkShareBean bean, int from, String status, String message) {
        Intent intent = new Intent("com.opensdk.qingchat");
        intent.setComponent(new ComponentName(bean.packageName,
                "com.opensdk.qingchat.utils.ReceiveCNBrocastReceiver"));
        intent.putExtra("accessToken", "");
        intent.putExtra("openId", "");
        intent.putExtra("status", status);
        intent.putExtra("cnmessage", message);
        intent.putExtra("fromType", from);
        activity.sendBroadcast(intent);
    }

    /**
     * A successful report needs no further handling.
     */
    @Override
    public void onSuccess(String url, int code, DataEntity entity) {
    }

    /**
     * Only failed report responses are surfaced, through ErrorHandler, using the context passed to
     * the constructor.
     */
    @Override
    public void onFailed(String url, int code, DataEntity entity) {
        ErrorHandler.handleError(entity, context);
    }

    /**
     * Share progress is shown through LoadingDialog inside shareMessage, so the presenter's
     * loading callbacks do nothing here.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }
}
