/*
 * Adds a transfer action to the chat input panel and makes server checks pass before the transfer
 * screen opens. Each accepted click creates a new RedPacketPresenter and attaches this action as
 * its view. In a one-to-one chat it only asks whether Alipay is bound. In a group it first asks
 * whether the group forbids red packets, and asks about binding only if it does not. Results come
 * back through onSuccess and onFailed keyed by request URL: a successful bind check opens the P2P
 * or team transfer screen, and a 107801 failure offers Alipay authorization in a dialog.
 */
package com.evvetor.qingchat.third.session.action;

import android.content.Intent;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.chat.bean.ForbidEntity;
import com.evvetor.qingchat.chat.redpacket.RedPacketPresenter;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.view.CommDialog;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.LinkedHashMap;

/**
 * 转账
 */
public class QcAliPayAction extends BaseAction implements MvpContract.View<DataEntity> {

    /**
     * Replaced on every accepted click and null until the first one, which is why
     * checkForbidRedpacket checks it before use.
     */
    private RedPacketPresenter mPresenter = null;

    public QcAliPayAction() {
        super(R.drawable.qc_action_alipay_selector, R.string.input_panel_alipay);
    }

    @Override
    public void onClick() {
        // Taps that ClickUtils reports as fast within 500 ms are ignored, so one quick double tap
        // does not start two request chains.
        if (!ClickUtils.isFastClick(500)) {
            // With no network, no presenter is created and no request is made, only a toast.
            if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {//无网络
                ToastUtil.showShort(QcApplication.getResString(R.string.comm_no_network));
            } else {
                mPresenter = new RedPacketPresenter();
                mPresenter.attachView(this);
                if (getSessionType() == SessionTypeEnum.P2P) {
                    requestBindAlipay();
                } else {
                    checkForbidRedpacket(getAccount());
                }
            }
        }
    }

    //检查是否绑定了支付宝
    public void requestBindAlipay() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Assumes mPresenter was already set by onClick, since there is no null check here; the
        // bind check sends an empty parameter map.
        mPresenter.isBindAlipay(UrlConfig.isBindAlipayUrl, map);
    }

    //检查本群是否禁止红包
    public void checkForbidRedpacket(String groupId) {
        if (mPresenter != null) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("group_id", groupId);
            mPresenter.checkForbidRedpacket(UrlConfig.checkForbidRedpacketUrl, map);
        }
    }

    //启动支付宝转账界面
    private void startActivity() {
        // Uses the same session type test as onClick, so a P2P chat gets request code 11 and any
        // other session gets 12.
        if (getSessionType() == SessionTypeEnum.P2P) {
            ActivityNavigator.openAlipayP2P(getActivity(), makeRequestCode(11), getAccount());
        } else {
            ActivityNavigator.openAlipayTeam(getActivity(), makeRequestCode(12), getAccount());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onFailed(String url, int code, DataEntity object) {
        switch (code) {
            case ErrorHandler.AUTH_FAILED://重新登录
                ToastUtil.showShort(QcApplication.getResString(R.string.expiry_auth));
                break;
            // For this code the server's content text is shown in a dialog whose confirm button
            // opens Alipay authorization; codes other than this and auth failure get no feedback.
            case 107801:
                showDialog(object.content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int code, DataEntity object) {
        if (object != null) {
            // Any non-null success for the bind URL opens the transfer screen, without looking
            // inside the response data.
            if (UrlConfig.isBindAlipayUrl.equals(url)) {
                startActivity();
            } else if (UrlConfig.checkForbidRedpacketUrl.equals(url)) {//判断本群是否已被禁止红包功能
                ForbidEntity forbid = (ForbidEntity) object.data;
                if (forbid != null) {
                    // Only the string "1" counts as forbidden; any other value, including null,
                    // continues to the bind check, while a null data object ends the chain with no
                    // feedback.
                    if ("1".equals(forbid.exists)) {
                        //已被禁止
                        ToastUtil.showShort(QcApplication.appContext.getResources().getString(R.string.forbid_redpacket_tips));
                    } else {
                        //未被禁止，获取是否绑定了支付宝
                        requestBindAlipay();
                    }
                }
            }
        }
    }

    private void showDialog(String desc) {
        final CommDialog dialog = new CommDialog(getActivity());
        dialog.setTitleVisible(false);
        dialog.setDesc(desc);
        dialog.setCancelText("取消");
        dialog.setOkText("立刻授权");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ActivityNavigator.openAlipayAuth(getActivity());
            }
        });
        // The ok button is tinted from a color resource so the confirm choice stands out from
        // cancel.
        dialog.setOkTextColor(QcApplication.appContext.getResources().getColor(R.color.color_5495e8));//支付宝蓝
        dialog.show();
    }

}
