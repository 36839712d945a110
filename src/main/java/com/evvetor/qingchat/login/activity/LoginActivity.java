/*
 * Logs in with a phone number and an SMS code. The code button and the login button both read the
 * phone field, the login request goes through LoginPresenter, and the answer comes back in
 * handleResult, which stores the result and starts the IM login. The screen also leads to
 * registration, password login and WeChat authorization; the WeChat result arrives in onAuthResult
 * and is sent on as a separate request.
 */
package com.evvetor.qingchat.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.callback.AuthCallback;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.login.presenter.LoginPresenter;
import com.evvetor.qingchat.login.wechat.WechatLoginHelper;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页（ActivityNavigator.startLoginActivity 打开）：手机号加短信验证码登录，与开放平台登录发送的参数相同；
 * 成功后保存登录信息，登录 IM 后进入主界面。标题栏右侧进入注册，下方进入密码登录和微信登录（微信授权后
 * 以授权结果请求微信登录）。
 */
public class LoginActivity extends BaseLoginActivity implements AuthCallback {

    private EditText codeEdit;
    private Button loginButton;
    private TextView passwordLoginTv;
    private TextView wechatLoginTv;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
        titleBar = findViewById(R.id.login_title_layout);
        phoneInput = findViewById(R.id.login_phone_et);
        getCodeTv = findViewById(R.id.login_get_code_tv);
        codeEdit = findViewById(R.id.login_code_et);
        loginButton = findViewById(R.id.login_btn);
        passwordLoginTv = findViewById(R.id.login_password_tv);
        wechatLoginTv = findViewById(R.id.login_wechat_tv);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(getString(R.string.login));
        titleBar.setRightTxt(getString(R.string.register));
        titleBar.getRightTv().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.getRightTv().setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordLoginTv.setOnClickListener(this);
        wechatLoginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This is checked before the switch because getRightTvId() is a method call and case
        // labels must be constants. super.onClick has already handled the back arrow.
        if (view.getId() == titleBar.getRightTvId()) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
        switch (view.getId()) {
            case R.id.login_get_code_tv:
                // Passes an empty type string as the code type.
                sendVerifyCode(phoneInput, "");
                break;
            case R.id.login_btn:
                submitLogin();
                break;
            case R.id.login_password_tv:
                startActivity(new Intent(this, LoginPasswordActivity.class));
                break;
            case R.id.login_wechat_tv:
                WechatLoginHelper.authorize(this, this);
                break;
        }
    }

    private void submitLogin() {
        // Spaces are stripped, so a number typed in groups is sent as plain digits. Here only
        // emptiness is checked, not the phone format that is checked before a code is sent.
        String phone = phoneInput.getText().toString().replace(" ", "");
        String code = codeEdit.getText().toString().trim();
        // The phone is checked before the code, so when both are empty only the phone message
        // shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getString(R.string.mobile_phone_number_cannot_be_empty));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getString(R.string.verification_code_cannot_be_empty));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("device", "1");
            // The stored IMEI, or an empty string if none has been saved.
            params.put("imei", PreferenceHub.getInstance().getUserInfoPrefs().getString(UserInfoPreferences.imeiKey, ""));
            params.put("msg", code);
            ((LoginPresenter) presenter).requestLogin(UrlConfig.codeLoginUrl, params);
        }
    }

    @Override
    public void onAuthResult(Map<String, String> map) {
        Map<String, String> params = new HashMap<>();
        // The authorization map uses the key accessToken, while the request uses access_token.
        params.put("access_token", map.get("accessToken"));
        params.put("openid", map.get("openid"));
        ((LoginPresenter) presenter).requestWxLogin(UrlConfig.wxLoginUrl, params);
    }

    @Override
    public void handleResult(String tag, int statusCode, DataEntity result) {
        super.handleResult(tag, statusCode, result);
        // Only the code-login answer is handled here; the send-code toast comes from super.
        if (UrlConfig.codeLoginUrl.equals(tag)) {
            LoginBean bean = (LoginBean) result.data;
            // An empty password leaves any stored password as it was, because saveLoginInfo writes
            // it only when it is not empty. autoLogin then leaves this screen for the main screen
            // or, on a wrong IM password, for the login screen.
            LoginHelper.saveLoginInfo(bean, "");
            LoginHelper.autoLogin(this, bean.uid, bean.im_token);
        }
    }
}
