/*
 * Shows the signed-in user's profile summary on the "mine" tab and sends taps on its rows to other
 * screens. The name, avatar and number come from AccountManager's session through refreshUserInfo.
 * That method runs once in initData and again whenever the "change_user_info" local broadcast or
 * the "mt_center_personalinfo_change" bus event arrives. The wallet row is the only one that goes
 * through the presenter: its reply comes back through onSuccess or onFailed and is passed on to
 * handleSuccess or handleFailure. The bus listener registered in initListener and the receiver
 * registered in initData are both released in onDestroy.
 */
package com.evvetor.qingchat.mine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.base.BaseFragment;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.LinkedHashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener, EventListener {
    //个人资料布局
    private LinearLayout profileLayout;
    //头像
    private ImageView avatarImage;
    //名字
    private TextView nameText;
    //清聊号
    private TextView numberText;
    //扫一扫
    private LinearLayout scanLayout;
    //二维码
    private LinearLayout qrCodeLayout;
    //支付宝钱包
    private LinearLayout alipayWalletLayout;
    //设置
    private LinearLayout settingLayout;
    private LinearLayout helpLayout;
    /**
     * Read only in onResume. It is assigned in initData, after the broadcast receiver has been
     * registered.
     */
    private UserInfoPreferences preferences;
    //跟新的点
    private ImageView settingRedDot;

    //反馈
    private LinearLayout feedbackLayout;
    /**
     * Owns the "change_user_info" receiver. The same key registers it in initData and unregisters
     * it in onDestroy.
     */
    private final LocalBroadcastHelper userInfoReceiver = new LocalBroadcastHelper();

    public MvpContract.Presenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onSuccess(String what, int code, Object result) {
        // Casts the presenter's result to DataEntity, so a result of any other type throws
        // ClassCastException here; onFailed does the same.
        handleSuccess(what, code, (DataEntity) result);
    }

    @Override
    public void onFailed(String what, int code, Object result) {
        handleFailure(what, code, (DataEntity) result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qc_mine_fragment;
    }

    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        profileLayout = rootView.findViewById(R.id.mineUserProfileLayout);
        avatarImage = rootView.findViewById(R.id.mineUserProfileAvatar);
        nameText = rootView.findViewById(R.id.mineUserProfileName);
        numberText = rootView.findViewById(R.id.mineUserProfileNumber);
        scanLayout = rootView.findViewById(R.id.mineScanLayout);
        qrCodeLayout = rootView.findViewById(R.id.mineQRCodeLayout);
        alipayWalletLayout = rootView.findViewById(R.id.mineAlipayWalletLayout);
        settingLayout = rootView.findViewById(R.id.mineSettingLayout);
        settingRedDot = rootView.findViewById(R.id.mineSettingImgRedDot);
        helpLayout = rootView.findViewById(R.id.mineHelpLayout);
        feedbackLayout = rootView.findViewById(R.id.mineFeedback); //反馈
    }

    @Override
    public void initListener() {
        // Registers for bus events handled in onMessage; this is paired with the unregister call
        // in onDestroy.
        EventBus.getInstance().register(this);
        profileLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        alipayWalletLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Fills the header once from the session before listening, so the first display does not
        // wait for a change notice.
        refreshUserInfo();
        userInfoReceiver.register("change_user_info", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshUserInfo();
                Logger.debug("");
            }
        });
        preferences = PreferenceHub.getInstance().getUserInfoPrefs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings red dot shows only when update_status is exactly "1"; a missing key reads
        // as "0" and hides it. The check runs on every resume, so a flag changed on another screen
        // appears when the user returns.
        if ("1".equals(preferences.getString("update_status", "0"))) {
            settingRedDot.setVisibility(View.VISIBLE);
        } else {
            settingRedDot.setVisibility(View.GONE);
        }

    }

    //刷新信息
    private void refreshUserInfo() {
        String name = AccountManager.getUserSession().getNickname();
        String headPic = AccountManager.getUserSession().getHeadPic();
        String qingTalkNum = AccountManager.getUserSession().getQingtalkNum();
        // An empty name or avatar leaves whatever the view already shows, so a blank value never
        // wipes an earlier one.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);

        }
        if (!TextUtils.isEmpty(headPic)) {
            // The image URL is the stored picture path with UrlConfig.ossStyleSuffix appended.
            ImageLoader.loadAvatarSmall(QcApplication.appContext, headPic + UrlConfig.ossStyleSuffix, avatarImage);
        }

        // Unlike the name and avatar, the number row is hidden outright when the number is empty.
        if (!TextUtils.isEmpty(qingTalkNum)) {
            numberText.setText(String.format(QcApplication.appContext.getString(R.string.mine_chuiniu_num), qingTalkNum));
            numberText.setVisibility(View.VISIBLE);
        } else {
            numberText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mineUserProfileLayout:
                ActivityNavigator.openUserProfile(getActivity());
                break;
            case R.id.mineScanLayout:
                // Opens the scanner only when checkPermissions accepts the camera permission
                // listed in requiredPermissions; otherwise the tap does nothing here.
                if (ErrorHandler.checkPermissions(getActivity(), requiredPermissions)) {
                    ActivityNavigator.toScan(getActivity());
                }
                break;
            case R.id.mineQRCodeLayout:
                ActivityNavigator.openQrCode(getActivity());
                break;
            case R.id.mineAlipayWalletLayout:
                // The wallet is not opened directly. A request with no parameters goes to
                // alipayWalletUrl first, and handleSuccess opens the wallet only if that request
                // returns code 0.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                ((MinePresenter) presenter).requestSettings(UrlConfig.alipayWalletUrl, params);
                break;
            case R.id.mineSettingLayout:
                ActivityNavigator.openSetting(getActivity());
                break;
            case R.id.mineHelpLayout:
                ActivityNavigator.openWebPage(getActivity(), "https://www.chatapp.example/wap/help/index", getString(R.string.mine_help));
                break;
            case R.id.mineFeedback:
                ActivityNavigator.openFeedback(getActivity());
                break;
        }
    }

    protected String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * 请求成功
     *
     * @param what   哪个接口
     * @param code   请求成功的code
     * @param result 请求的结果
     */

    public void handleSuccess(String what, int code, DataEntity result) {
        // The base class handles the reply first. After that, only the wallet request with code 0
        // leads anywhere.
        super.onSuccess(what, code, result);
        if (UrlConfig.alipayWalletUrl.equals(what)) {//跳转到支付宝页面
            if (code == 0) {
                ActivityNavigator.openAlipayWallet(getActivity());
            }
        }
    }

    /**
     * @param what   哪个接口请求失败
     * @param code   请求失败吗
     * @param result 错误结果
     */
    public void handleFailure(String what, int code, DataEntity result) {
        // A null result is ignored entirely. With a network, only wallet errors go to ErrorHandler
        // along with the server's content; without a network, any failure shows the generic error
        // toast.
        if (null != result) {
            if (ErrorHandler.isNetworkAvailable(getActivity())) {
                if (UrlConfig.alipayWalletUrl.equals(what)) {
                    ErrorHandler.handleError(getActivity(), code, result.content);
                }
            } else {
                ToastUtil.showShort(getActivity().getResources().getString(R.string.comm_error));
            }

        }
    }

    @Override
    public void onMessage(String event, Object data) {
        // Calls equals on the event name, so a null event throws; any other event name is ignored.
        if (event.equals("mt_center_personalinfo_change")) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        userInfoReceiver.unregister("change_user_info");
    }
}
