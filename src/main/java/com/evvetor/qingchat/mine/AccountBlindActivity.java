/*
 * Shows the logged-in user's phone number and WeChat binding and lets the user bind or unbind
 * WeChat. initData reads uid and phone from the user preferences and asks MinePresenter for the
 * bind info. Replies arrive through onSuccess and onFailed, which cast to DataEntity and branch on
 * the url. A tap on the WeChat row either starts WeChat authorization, whose onAuthResult sends
 * the bind request, or asks to confirm an unbind. wxLoginInfo holds the last bind state from the
 * server and decides which path a tap takes.
 */
package com.evvetor.qingchat.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.login.wechat.WechatLoginHelper;
import com.evvetor.qingchat.login.callback.AuthCallback;
import com.evvetor.qingchat.mine.bean.WXLoginEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountBlindActivity extends BaseFragmentActivity implements View.OnClickListener, AuthCallback, MineCallback{
    private TextView phoneText;//手机号
    private TextView nameText;//微信昵称
    private TextView typeText;//是否绑定文字
    private ImageView wxIcon;//微信小图标
    private RelativeLayout wxLayout;//微信绑定

    private CommTitle titleBar;// 标题栏

    private String uid;// 用户id
    private String phone;// 用户绑定的手机号
    private String openId;// 微信登陆成功openId
    /**
     * Null until the bind-info reply succeeds and again after an unbind; a tap while null starts
     * authorization, the same as status 0.
     */
    private WXLoginEntity wxLoginInfo;// 绑定状态

    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int requestCode, Object response) {
        // The cast expects every reply routed here to be a DataEntity; any other type throws
        // ClassCastException before handleFailed runs.
        handleFailed(url, requestCode, (DataEntity) response);
    }

    @Override
    public void onSuccess(String url, int requestCode, Object response) {
        handleSuccess(url, requestCode, (DataEntity) response);
    }

    protected MinePresenter createPresenter() {
        return new MinePresenter();// 创建MVP
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.account_bind_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.accountBindActivityCommtitle);
        phoneText = findViewById(R.id.accountBindActivityTxtPhoneNum);
        nameText = findViewById(R.id.accountBindActivityTxtName);
        wxLayout = findViewById(R.id.accountBindActivityLayoutWX);
        typeText = findViewById(R.id.accountBindActivityTxtType);
        wxIcon = findViewById(R.id.accountBindActivityImgWX);

        titleBar.setTitle(getString(R.string.setting_account_bing));
    }

    @Override
    public void initListener() {
        wxLayout.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);// 标题栏
    }

    @Override
    public void initData() {
        // 账号信息
        UserInfoPreferences userPreferences = PreferenceHub.getInstance().getUserInfoPrefs();
        // Missing keys fall back to empty strings, which are then sent as they are in every
        // request below.
        uid = userPreferences.getString("uid", "");// 用户id
        phone = userPreferences.getString("phone", "");// 用户绑定的手机号

        phoneText.setText(phone);

        // request
        if (presenter != null){
            // Bind info is looked up by uid alone; the reply fills wxLoginInfo in the
            // wxBindInfoUrl branch of handleSuccess.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("uid", uid);
            ((MinePresenter) presenter).loginWeChat(UrlConfig.wxBindInfoUrl, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comm_left_iv://左边按钮
                finish();// 返回
                break;
            case R.id.accountBindActivityLayoutWX:// 微信绑定

                if (wxLoginInfo == null) {// 未绑定
                    WechatLoginHelper.authorize(this, this);
                } else {
                    // Statuses other than 0 and 1 make the tap do nothing.
                    switch (wxLoginInfo.status) {
                        case 0:// 未绑定
                            WechatLoginHelper.authorize(this, this);
                            break;
                        case 1:// 已绑定
                            showUnbindDialog();
                            break;
                    }
                }
                break;
        }
    }

    private void showUnbindDialog() {
        Dialogs.showConfirmDialog(this, "",
                getString(R.string.setting_relieve_blind), new DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        if (presenter != null) {
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            // The unbind request takes openid from the stored bind info, not from
                            // the openId field, which holds only the last authorization result.
                            params.put("openid", wxLoginInfo.openid);
                            params.put("uid", uid);
                            params.put("phone", phone);

                            ((MinePresenter) presenter).requestCommand(UrlConfig.wxUnbindUrl, params);
                        }
                    }
                });
    }

    public void handleFailed(String url, int requestCode, DataEntity data) {
        // Base failure handling runs first, then ErrorHandler reports the error carried in the
        // DataEntity.
        super.onFailed(url, requestCode, data);
        ErrorHandler.handleError(data, this);
    }

    public void handleSuccess(String url, int requestCode, DataEntity entity) {
        // Base success handling runs first; each branch below matches one request url, and only
        // requestCode 0 changes the screen, apart from the bind case's 113507 toast.
        super.onSuccess(url, requestCode, entity);

        if (UrlConfig.wxBindInfoUrl.equals(url)) {// 通过uid获取微信登陆用户信息
            if (requestCode == 0) {
                wxLoginInfo = (WXLoginEntity) entity.data;
                showWxStatus(wxLoginInfo);
            }
        } else if (UrlConfig.wxUnbindUrl.equals(url)) {// 解除绑定
            if (requestCode == 0) {
                // After unbinding, the row resets to the unbound icon and texts; phone and the
                // phone text keep their last value.
                ToastUtil.showShort(entity.content);
                wxIcon.setBackgroundResource(R.mipmap.icon_wx_normal);
                wxLoginInfo = null;
                nameText.setText("");
                typeText.setText(getString(R.string.setting_no_blind));
            }
        } else if (UrlConfig.wxBindUrl.equals(url)) {// 绑定
            if (requestCode == 0) {
                ToastUtil.showShort(entity.content);

                wxLoginInfo = (WXLoginEntity) entity.data;// 微信登陆用户信息
                showWxStatus(wxLoginInfo);
            } else if (113507 == requestCode) {
                ToastUtil.showShort(entity.content);
            }
        }
    }

    /**
     * 绑定状态
     */
    private void showWxStatus(WXLoginEntity wxLoginInfo) {
        // Status 1 also replaces phone with the bound phone from the server, so later bind and
        // unbind requests send that number; status 0 leaves the name text and phone unchanged, and
        // other statuses change nothing.
        switch (wxLoginInfo.status) {
            case 0://未绑定
                wxIcon.setBackgroundResource(R.mipmap.icon_wx_normal);
                typeText.setText(getString(R.string.setting_no_blind));
                break;
            case 1://已绑定
                wxIcon.setBackgroundResource(R.mipmap.icon_wx_pressed);
                nameText.setText(wxLoginInfo.wx_nickname);
                phone = wxLoginInfo.phone;
                phoneText.setText(phone);
                typeText.setText(getString(R.string.setting_blind));
                break;
        }
    }

    @Override
    public void onAuthResult(Map<String, String> map) {
        // 微信授权结果
        openId = map.get("openid");
        // The keys openid and accessToken must match those put in the map by WechatLoginHelper; a
        // missing key puts null into the params.
        String access_token = map.get("accessToken");

        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The reply to this bind request is handled in the wxBindUrl branch of handleSuccess,
            // which refreshes the row from the returned bind info.
            params.put("access_token", access_token);
            params.put("openid", openId);
            params.put("uid", uid);
            params.put("phone", phone);

            ((MinePresenter) presenter).bindWeChat(UrlConfig.wxBindUrl, params);
        }
    }
}
