/*
 * Settings screen in which each row opens another screen, except two rows that act in place
 * through bottom sheets. Clearing the cache asks for confirmation and then wipes the local NIM
 * message database. Logging out asks for confirmation and sends a request to logoutUrl through
 * MinePresenter. On code 0 it hands control to LoginHelper.goToLogin, and any other code shows a
 * toast. The about row carries a red dot driven by the same update_status preference the mine tab
 * reads.
 */
package com.evvetor.qingchat.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.LinkedHashMap;

public class SettingActivty extends BaseFragmentActivity implements View.OnClickListener {
    //标题栏
    private CommTitle titleBar;
    //线性布局 绑定账号
    private LinearLayout bindAccountLayout;
    //线性布局 新消息通知
    private LinearLayout newMessageLayout;
    //线性布局 帐号安全
    private LinearLayout safeLayout;
    //线性布局 字号大小
    private LinearLayout fontSizeLayout;
    //线性布局 聊天背景
    private LinearLayout chatBackgroundLayout;
    //线性布局 清除缓存
    private LinearLayout cacheLayout;
    //线性布局 关于
    private LinearLayout aboutLayout;
    private TextView logoutButton;
    /**
     * Set in initData and read in onResume to decide whether the about red dot shows.
     */
    private UserInfoPreferences preferences;

    /**
     * The logout sheet is built on the first tap and reused afterwards; onDestroy dismisses it and
     * drops the reference.
     */
    private Dialog dialog = null;
    //关于跟新的点点
    private ImageView aboutRedDot;


    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String what, int code, Object result) {
        handleFailure(what, code, (DataEntity) result);
    }

    @Override
    public void onSuccess(String what, int code, Object result) {
        handleSuccess(what, code, (DataEntity) result);
    }

    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.setting_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.settingActivityCommtitle);
        bindAccountLayout = findViewById(R.id.settingActivityBindAccountLayout);
        newMessageLayout = findViewById(R.id.settingActivityNewMessageLayout);
        safeLayout = findViewById(R.id.settingActivitySafeLayout);
        fontSizeLayout = findViewById(R.id.settingActivityFontSizeLayout);
        chatBackgroundLayout = findViewById(R.id.settingActivityChatBgLayout);
        cacheLayout = findViewById(R.id.settingActivityCacheLayout);
        aboutLayout = findViewById(R.id.settingActivityAboutLayout);
        logoutButton = findViewById(R.id.settingActivityBtn);
        aboutRedDot = findViewById(R.id.settingActivityAboutRedDot);
        titleBar.setTitle(getString(R.string.mine_setting));

    }

    @Override
    public void initListener() {
        bindAccountLayout.setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        chatBackgroundLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // The back arrow in the title bar shares this listener, and onClick matches it by its
        // comm_left_iv id.
        titleBar.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        preferences = PreferenceHub.getInstance().getUserInfoPrefs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visible only when update_status is "1"; a missing key reads as "0".
        if ("1".equals(preferences.getString("update_status", "0"))) {
            aboutRedDot.setVisibility(View.VISIBLE);
        } else {
            aboutRedDot.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_left_iv:
                finish();
                break;
            case R.id.settingActivityBindAccountLayout:
                ActivityNavigator.openBindAccount(this);
                break;
            case R.id.settingActivityNewMessageLayout:
                ActivityNavigator.openNewMessage(this);
                break;
            case R.id.settingActivitySafeLayout:
                ActivityNavigator.openSafe(this);
                break;
            case R.id.settingActivityFontSizeLayout:
                ActivityNavigator.openFontSize(this);
                break;
            case R.id.settingActivityChatBgLayout:
                ActivityNavigator.openChatBackground(this);
                break;
            case R.id.settingActivityCacheLayout:
                showCacheBottomSheet();
                break;
            case R.id.settingActivityAboutLayout:
                ActivityNavigator.openAbout(this);
                break;
            case R.id.settingActivityBtn:
                // Builds the sheet once. Later taps reuse it and call show only when it is not
                // already on screen, so a double tap does not stack two sheets.
                if (dialog == null) {
                    dialog = Dialogs.showBottomSheet(this, 2, dialogListener);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 退出当前登录账号
     */
    private Dialogs.OnOptionSelectedListener dialogListener = new Dialogs.OnOptionSelectedListener() {
        @Override
        public void onSelected(int id) {
            // Only the confirm option acts; any other id is ignored.
            switch (id) {
                case R.id.tv_confirm:
                    // Skips the request when no presenter is set. The logout request carries an
                    // empty parameter map.
                    if (presenter != null) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                        ((MinePresenter) presenter).requestAction(UrlConfig.logoutUrl, params);
                    }
                    break;
            }
        }
    };

    public void handleFailure(String what, int code, DataEntity result) {
        if (null != result) {
            // Offline failures show the network toast first, but the result still goes to
            // ErrorHandler in both cases. A null result gives no feedback at all.
            if (!ErrorHandler.isNetworkAvailable(this)) {
                ToastUtil.showShort(this.getString(R.string.net_error));
            }
            ErrorHandler.handleError(result, this);
        }
    }

    public void handleSuccess(String what, int code, DataEntity result) {
        // The base class handles the reply first. Any reply other than the logout one is ignored
        // here.
        super.onSuccess(what, code, result);
        if (UrlConfig.logoutUrl.equals(what)) {
            if (code == 0) {
                LoginHelper.goToLogin(this);
            } else {
                // A non-zero code shows the server's message from the result's content field.
                ToastUtil.showShort(result.content);
            }
        }
    }

    /**
     * 显示清除缓存选项和对话框
     */
    private void showCacheBottomSheet() {
        // Unlike the logout sheet, this sheet is built anew on every tap and not kept.
        Dialogs.showBottomSheet(this, 3, new Dialogs.OnOptionSelectedListener() {
            @Override
            public void onSelected(int id) {
                switch (id) {
                    case R.id.tv_confirm:
                        // Clears the local message database through the NIM SDK's MsgService, then
                        // reports success at once without waiting for any outcome.
                        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                        ToastUtil.showShort(R.string.setting_clear_msg_history_success);
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity. Nulling the
        // field allows a fresh build later.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
