/*
 * Runs the checks needed before a red packet can be shared to a group. The start method drops fast
 * repeat taps and shows a toast when there is no network; otherwise it creates a presenter,
 * attaches this object as its view, and asks the server whether red packets are forbidden in the
 * group. Results come back through onSuccess and onFailed, which branch on the request URL. A
 * reply that is not forbidden triggers the Alipay binding check, and a successful binding reply
 * opens the share screen with the stored group, title and content.
 */
package com.evvetor.qingchat.chat.redpacket;

import android.app.Activity;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.bean.ForbidEntity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.callback.DialogCallback;

import java.util.LinkedHashMap;

public class RedPacketSender implements MvpContract.View {
    /**
     * Stays null until start passes its guards, so checkForbidden does nothing before then;
     * checkAlipayBinding uses the presenter without a check and is only reached after start.
     */
    private RedPacketPresenter presenter = null;

    @Override
    public void onFailed(String url, int errno, Object data) {
        // The data is cast to DataEntity, so any other type would throw a ClassCastException here.
        handleFailed(url, errno, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int errno, Object data) {
        handleSuccess(url, errno, (DataEntity) data);
    }

    private Activity activity = null;
    /**
     * These fields start empty and are read only when the binding reply arrives, so the setters
     * must run before that reply for the share screen to get a title and content.
     */
    private String groupId = "";
    private String title = "";
    private String content = "";

    public RedPacketSender(Activity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void start() {
        // A tap that ClickUtils reports as a fast click within 500 falls into this empty branch
        // and is dropped without any feedback.
        if (ClickUtils.isFastClick(500)) { //防止快速点击

        } else if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.getResString(R.string.comm_no_network));
        } else {
            // Each start builds and attaches a new presenter.
            presenter = new RedPacketPresenter();
            presenter.attachView(this);
            checkForbidden(groupId);
        }
    }

    private void checkAlipayBinding() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        presenter.isBindAlipay(UrlConfig.IS_BIND_ALIPAY, params);
    }

    /*
     * 是否禁言红包
     * */
    public void checkForbidden(String roomName) {
        // Without a presenter, which only start creates, the check is skipped and the rest of the
        // chain never runs.
        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", roomName);
            presenter.checkForbidRedpacket(UrlConfig.CHECK_FORBID_REDPACKET, params);
        }
    }

    private void shareRedPacket() {
        ActivityNavigator.startRedPacketShare(activity, 12, groupId, content, title);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Codes other than these two are ignored; the 107801 branch reads data.content, so it needs
     * non-null data.
     */
    public void handleFailed(String url, int code, DataEntity data) {
        switch (code) {
            case 107801:
                showAuthDialog(data.content);
                break;
            case ErrorHandler.AUTH_FAILED:
                ToastUtil.showShort(QcApplication.getResString(R.string.expiry_auth));
                if (activity != null) LoginHelper.goToLogin(activity);
                break;
        }
    }

    public void handleSuccess(String url, int errno, DataEntity entity) {
        // A null entity, or a URL matching neither request, ends the chain silently.
        if (entity != null) {
            if (UrlConfig.IS_BIND_ALIPAY.equals(url)) {
                shareRedPacket();
            } else if (UrlConfig.CHECK_FORBID_REDPACKET.equals(url)) {
                ForbidEntity forbidEntity = (ForbidEntity) entity.data;
                if (forbidEntity != null) {
                    // Only the exact string "1" counts as forbidden; any other value, including
                    // null, moves on to the Alipay binding check.
                    if ("1".equals(forbidEntity.exists)) {//禁言
                        ToastUtil.showShort(QcApplication.appContext.getResources().getString(R.string.forbid_redpacket_tips));
                    } else {
                        checkAlipayBinding();
                    }
                }
            }
        }
    }



    /**
     * Builds a dialog without a title that shows the server's message; confirming opens the
     * authorization page and cancelling does nothing.
     */
    private void showAuthDialog(String desc) {
        CommDialog bindDialog = new CommDialog(activity);
        bindDialog.setTitleVisible(false);
        bindDialog.setDesc(desc);
        bindDialog.setCancelText("取消");
        bindDialog.setOkText("立刻授权");
        bindDialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                ActivityNavigator.openAuthPage(activity);
            }
        });
        bindDialog.setOkTextColor(QcApplication.appContext.getResources().getColor(R.color.color_5495e8));
        bindDialog.show();
    }

}
