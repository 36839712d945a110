/*
 * Runs the login-and-authorize flow that an outside app starts through this SDK screen. It first
 * requests the caller's app info with the appid and appSecret from the launching intent. When a
 * uid is cached it shows an authorize panel; otherwise it shows a password or verification-code
 * login form. A form login saves the returned account, signs into NIM UIKit and then runs token
 * login, which yields an authorization code that is exchanged for an access token. Presenter
 * replies come back through onSuccess/onFailed, keyed by request URL, and each reply in
 * handleSuccess starts the next request. The result goes back to the caller by an explicit
 * broadcast, or to the share screen when fromType is 1002.
 */
package com.evvetor.qingchat.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.common.util.VerifyCodeTimer;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class QCOpenLoginSdkActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Delegates to the overridable buildPresenter; the click handlers cast presenter to
     * OpenSdkPresenter, so an override must return that type or a subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Runs the base handling first, then casts the payload to DataEntity before routing it by tag;
     * any other payload type throws ClassCastException here.
     */
    @Override
    public void onFailed(String tag, int state, Object msg) {
        super.onFailed(tag, state, msg);
        handleFailure(tag, state, (DataEntity) msg);
    }

    @Override
    public void onSuccess(String tag, int state, Object msg) {
        super.onSuccess(tag, state, msg);
        handleSuccess(tag, state, (DataEntity) msg);
    }

    //********************VIEW********************************

    private TextView loginButton;
    private CommTitle titleBar;
    private ImageView appLogoView;
    private TextView appNameView;
    /**
     * Shown instead of the login forms when a uid is cached. The login click checks its visibility
     * to choose between submitting a form and going straight to token login.
     */
    private RelativeLayout authLayout;
    private TextView switchLoginModeView;
    private RelativeLayout passwordLoginLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;

    /**
     * Shown in place of passwordLoginLayout; the mode switch keeps exactly one of the two forms
     * visible.
     */
    private LinearLayout codeLoginLayout;
    private EditText phoneCodeEdit;
    private EditText verificationCodeEdit;
    private TextView getCodeButton;

    /**
     * Read from the "mShareBean" extra and only used when fromType is 1002, where it is handed to
     * the share screen.
     */
    private OpenSdkShareBean shareBean;
    private String appId, appSecret;
    /**
     * When it equals "cnLogin", the authorization code is exchanged with the uid/token just
     * returned by the form login instead of the cached ones.
     */
    private String doTaskType;
    /**
     * Defaults to 0. A value of 1002 sends the finished flow to the share screen; any other value
     * is echoed back to the caller in the result broadcast.
     */
    private int fromType;

    protected OpenSdkPresenter buildPresenter() {
        return new OpenSdkPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.sdk_activity_main);
    }

    /**
     * Every later lookup of uid, token and imei reads these preferences, so they must be loaded
     * before any click or reply is handled.
     */
    @Override
    protected void initExtras() {
        //加载缓存的数据
        prefs = PreferenceHub.getInstance().getUserInfoPrefs();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.sdk_title);
        titleBar.setTitle(getString(R.string.app_name));
        loginButton = findViewById(R.id.sdk_tv_login);
        switchLoginModeView = findViewById(R.id.sdk_tv_passwordland);

        authLayout = findViewById(R.id.sdk_auth);
        appNameView = findViewById(R.id.authActivityAppName);
        appLogoView = findViewById(R.id.authActivityAppLogo);

        //密码登陆控件
        passwordLoginLayout = findViewById(R.id.sdk_login);
        phoneEdit = findViewById(R.id.phone_dn);
        passwordEdit = findViewById(R.id.et_password);

        //验证码登陆控件
        codeLoginLayout = findViewById(R.id.sdk_loginCode);
        phoneCodeEdit = findViewById(R.id.phone_code_dn);
        verificationCodeEdit = findViewById(R.id.password_code_dn);
        getCodeButton = findViewById(R.id.sdk_tv_get_validate_code);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickUtils.isFastClick reports a click inside its 500 ms
                // window, so a quick double tap does not post two login requests.
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                //未登录，或令牌失效后改为显示登录表单时才走这
                if (TextUtils.isEmpty(prefs.getString("uid", "")) || authLayout.getVisibility() != View.VISIBLE) {
                    // The visible form picks the endpoint: password login or code login. If
                    // neither form is visible, the code falls back to token login with the cached
                    // uid and token, each defaulting to "0".
                    if (passwordLoginLayout.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                            ToastUtil.showShort(getString(R.string.mobile_phone_number_cannot_be_empty));
                        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                            ToastUtil.showShort(getString(R.string.password_is_null));
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("phone", phoneEdit.getText().toString());
                            params.put("device", "1");
                            params.put("imei", prefs.getString(UserInfoPreferences.imeiKey, ""));
                            // Prefixes a fixed salt string to the typed password and encrypts it.
                            // The result is kept in the field because handleSuccess later stores
                            // it with the login info.
                            encryptedPassword = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + passwordEdit.getText().toString
                                    (), true);
                            params.put("pwd", encryptedPassword);
                            ((OpenSdkPresenter) presenter).postLogin(UrlConfig.passwordLoginUrl, params);
                        }
                    } else if (codeLoginLayout.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(phoneCodeEdit.getText().toString())) {
                            ToastUtil.showShort(getString(R.string.mobile_phone_number_cannot_be_empty));
                        } else if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
                            ToastUtil.showShort(getString(R.string.verification_code_cannot_be_empty));
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("phone", phoneCodeEdit.getText().toString());
                            params.put("device", "1");
                            params.put("imei", prefs.getString(UserInfoPreferences.imeiKey, ""));
                            // "msg" carries the typed SMS code; no password is sent on this path.
                            params.put("msg", verificationCodeEdit.getText().toString());
                            ((OpenSdkPresenter) presenter).postLogin(UrlConfig.codeLoginUrl, params);
                        }
                    } else {
                        requestTokenLogin(prefs.getString("uid", "0"), prefs.getString("token", "0"));
                    }
                } else {
                    // A uid is cached and the authorize panel is showing, so the user only
                    // confirms; token login starts at once with the stored credentials.
                    requestTokenLogin(prefs.getString("uid", "0"), prefs.getString("token",
                            "0"));
                }
            }
        });

        //获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before validating. isValidPhone shows its own toast on
                // failure, so nothing else happens for a bad number.
                if (isValidPhone(phoneCodeEdit.getText().toString().replace(" ", ""))) {
                    // Starts a 60-second countdown that ticks every second on the button. It is
                    // started before the send request, so it runs even if that request later
                    // fails.
                    VerifyCodeTimer mVc = new VerifyCodeTimer(getCodeButton, 60000L, 1000L, QCOpenLoginSdkActivity.this);
                    mVc.start();
                Map<String, String> params = new HashMap<>();
                params.put("phone", phoneCodeEdit.getText().toString().replace(" ", ""));
                // token_key is the lowercased hash of a fixed salt plus the space-stripped phone
                // number; the server receives it alongside the phone.
                params.put("token_key", CryptoUtils.hash("YOUR_TOKEN_SALT" + phoneCodeEdit.getText().toString().replace(" ", "")).toLowerCase());
                ((OpenSdkPresenter) presenter).postOpenSdkLogin(UrlConfig.sendCodeUrl, params);
            }
            }
        });

        //切换登陆方式 验证登陆或密码登陆
        switchLoginModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps which form is visible. The link text then names the mode that the next tap
                // would switch to.
                if (passwordLoginLayout.getVisibility() == View.VISIBLE) {
                    codeLoginLayout.setVisibility(View.VISIBLE);
                    passwordLoginLayout.setVisibility(View.GONE);
                    switchLoginModeView.setText("使用密码登录");
                } else {
                    codeLoginLayout.setVisibility(View.GONE);
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    switchLoginModeView.setText("使用验证码登录");
                }
            }
        });
    }


    @Override
    public void initData() {
        // Reads the launch parameters and requests the app info. The openAppInfo reply decides
        // which panel handleSuccess shows.
        Bundle extras = getIntent().getExtras();
        shareBean = (OpenSdkShareBean) getIntent().getSerializableExtra("mShareBean");
        fromType = getIntent().getIntExtra("fromType", 0);
        appId = extras.getString("appid");
        appSecret = extras.getString("appSecret");
        doTaskType = extras.getString("doTaskType");
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("appsecret", appSecret);
        ((OpenSdkPresenter) presenter).postOpenSdkAuth(UrlConfig.openAppInfo, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv:
                // Reports a cancel (status "onCancel", type 30001) and closes. The broadcast is
                // only sent once app info with a package name has arrived, but finish runs either
                // way.
                sendResultBroadcast("", "", "", "onCancel", 30001);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 令牌登录
     *
     * @param uid
     * @param token
     */
    private void requestTokenLogin(String uid, String token) {
        // First OAuth step: asks openOauth2 for an authorization code for appId on behalf of
        // uid/token. handleSuccess passes the returned code to requestAccessToken.
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid", uid);
        params.put("token", token);
        ((OpenSdkPresenter) presenter).postOpenSdkLogin(UrlConfig.openOauth2, params);
    }

    /**
     * 2.授权码获取授权口令
     */
    private void requestAccessToken(String appId, String appsecret, String code, String uid, String token) {
        // Exchanges the code for access token, openid and refresh token. The openAccessToken reply
        // ends the flow in handleSuccess.
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("appsecret", appsecret);
        params.put("code", code);
        params.put("uid", uid);
        params.put("token", token);
        ((OpenSdkPresenter) presenter).postOpenSdkBind(UrlConfig.openAccessToken, params);
    }

    /**
     * Set only after a password or code login in this screen, so it stays null when the user
     * authorizes with cached credentials.
     */
    private LoginBean loginBean;
    /**
     * Holds the app info (name, logo, package_name). The openOauth2 and openAccessToken branches
     * use locals of the same name, so this field keeps the app info that sendResultBroadcast
     * reads.
     */
    private OpenSdkLoginBean openSdkLoginBean;

    /**
     * Dispatches on the request tag, where state 0 takes the success path. Each branch either
     * updates the screen or starts the next request in the chain.
     */
    public void handleSuccess(String tag, int state, DataEntity msg) {
        if (tag.equals(UrlConfig.openAppInfo)) {
            if (state == 0) {
                try {
                    openSdkLoginBean = (OpenSdkLoginBean) msg.data;
                    // With no cached uid, the password form and mode switch are shown. Otherwise
                    // the authorize panel shows the app's name and logo with just the login
                    // button.
                    if (TextUtils.isEmpty(prefs.getString("uid", ""))) {
                        switchLoginModeView.setVisibility(View.VISIBLE);
                        authLayout.setVisibility(View.GONE);
                        passwordLoginLayout.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.VISIBLE);
                    } else {
                        loginButton.setVisibility(View.VISIBLE);
                        switchLoginModeView.setVisibility(View.GONE);
                        passwordLoginLayout.setVisibility(View.GONE);
                        authLayout.setVisibility(View.VISIBLE);
                        if (openSdkLoginBean != null) {
                            appNameView.setText(openSdkLoginBean.name);
                        }
                        ImageLoader.loadImage(this, openSdkLoginBean.logo, appLogoView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A payload that cannot be handled posts the same event that
                    // sendResultBroadcast posts on completion, then closes.
                    EventBus.getInstance().post("x0000003", null);
                    finish();
                }
            } else {
                // Without app info nothing can be authorized, so any non-zero state shows the
                // server message and closes.
                ToastUtil.showShort(msg.content);
                finish();
            }
        } else if (tag.equals(UrlConfig.sendCodeUrl)) {
            if (state == 0) {
                ToastUtil.showShort(msg.content);
            } else {
                ToastUtil.showShort(msg.content);
            }
        } else if (tag.equals(UrlConfig.passwordLoginUrl)) {
            if (state == 0) {
                loginBean = (LoginBean) msg.data;
                // Stores the account, logs into NIM, and immediately starts token login with the
                // new uid/token; it does not wait for the NIM callback.
                LoginHelper.saveLoginInfo(loginBean, encryptedPassword);
                //登录云信
                loginNim(loginBean.uid, loginBean.im_token);
                requestTokenLogin(loginBean.uid, loginBean.token);
            } else {
                //登录失败
                ToastUtil.showShort(msg.content);
            }
        } else if (tag.equals(UrlConfig.codeLoginUrl)) {
            if (state == 0) {
                loginBean = (LoginBean) msg.data;
                LoginHelper.saveLoginInfo(loginBean, encryptedPassword);
                //登录云信
                loginNim(loginBean.uid, loginBean.im_token);
                requestTokenLogin(loginBean.uid, loginBean.token);
            } else {
                //登录失败
                ToastUtil.showShort(msg.content);
            }
        } else if (tag.equals(UrlConfig.openOauth2)) {
            if (state == 0) {
                try {
                    OpenSdkLoginBean openSdkLoginBean = (OpenSdkLoginBean) msg.data;
                    if (openSdkLoginBean != null) {
                        // For example, with doTaskType "cnLogin" after a form login, the fresh
                        // uid/token from loginBean is used. In every other case the cached prefs
                        // are used, defaulting to "0".
                        if ("cnLogin".equals(doTaskType) && loginBean != null) {
                            requestAccessToken(appId, appSecret, openSdkLoginBean.code, loginBean.uid, loginBean
                                    .token);
                        } else {
                            requestAccessToken(appId, appSecret, openSdkLoginBean.code, prefs.getString("uid", "0"),
                                    prefs.getString("token", "0"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(msg.content);
            }
        } else if (tag.equals(UrlConfig.openAccessToken)) {
            if (state == 0) {
                try {
                    OpenSdkLoginBean openSdkLoginBean = (OpenSdkLoginBean) msg.data;
                    if (openSdkLoginBean != null) {
                        // With fromType 1002, the share screen is opened with shareBean instead of
                        // returning tokens. Otherwise the tokens are broadcast, which also closes
                        // this screen when a package name is known.
                        if (1002 == fromType) {
                            ActivityNavigator.startOpenSdkShareActivity(this, shareBean);
                            finish();
                        } else {
                            sendResultBroadcast(openSdkLoginBean.access_token, openSdkLoginBean.openid,
                                    openSdkLoginBean.refresh_token, "onSuccess", fromType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(msg.content);
            }
        }
    }

    /**
     * An app-info failure always closes the screen. For other requests, states 10001, 10002 and
     * 10003 switch back to the password form and hide the authorize panel, so the next login click
     * takes the form path.
     */
    public void handleFailure(String tag, int state, DataEntity msg) {
        if (tag.equals(UrlConfig.openAppInfo)) {
            ToastUtil.showShort(msg.content);
            finish();
            return;
        }
        if (10001 == state || 10002 == state || 10003 == state) {
            switchLoginModeView.setVisibility(View.VISIBLE);
            codeLoginLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.VISIBLE);
        }
        ToastUtil.showShort(msg.content);
    }

    /**
     * Has a side effect: on an invalid number it shows a toast before returning false.
     */
    private boolean isValidPhone(String phone) {
        if (StringUtil.isMobileNO(phone.replace(" ", ""))) {
            return true;
        } else {
            ToastUtil.showShort(getString(R.string.feeedback_right_phone));
            return false;
        }
    }

    /**
     * 回调
     */
    private void sendResultBroadcast(String authCodeStr, String openId, String refreshToken, String status, int type) {
        // Sends only when app info named a package. The broadcast is explicit: action
        // com.opensdk.qingchat, aimed at the ReceiveCNBrocastReceiver class inside that package.
        // Without a package, this method neither notifies nor closes.
        if (openSdkLoginBean != null && !TextUtils.isEmpty(openSdkLoginBean.package_name)) {
            Intent openAuthIntent = new Intent("com.opensdk.qingchat");
            openAuthIntent.setComponent(new ComponentName(openSdkLoginBean.package_name,
                    "com.opensdk.qingchat.utils.ReceiveCNBrocastReceiver"));
            openAuthIntent.putExtra("accessToken", authCodeStr);
            openAuthIntent.putExtra("openId", openId);
            openAuthIntent.putExtra("refreshToken", refreshToken);
            openAuthIntent.putExtra("status", status);
            openAuthIntent.putExtra("fromType", type);
            sendBroadcast(openAuthIntent);
            // After notifying the caller, posts the completion event and closes this screen.
            EventBus.getInstance().post("x0000003", null);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a cancel the same way as the title icon and closes; every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResultBroadcast("", "", "", "onCancel", 30001);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private UserInfoPreferences prefs;
    /**
     * Assigned only when a password login is submitted; both the password and code login replies
     * pass its current value to LoginHelper.saveLoginInfo.
     */
    private String encryptedPassword;

    /**
     * 登录云信
     *
     * @param account 要登录的使用用户
     * @param token   对应的token
     */
    private void loginNim(final String account, final String token) {
        // Signs into NIM UIKit with the account and IM token. Success hands the returned LoginInfo
        // to handleLoginInfo; failures and exceptions are only logged, so the OAuth requests carry
        // on regardless.
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                final LoginInfo info = (LoginInfo) param;
                handleLoginInfo(info);
            }

            @Override
            public void onFailed(int i) {
                //登录失败
                Logger.debug("qingchat", new Object[]{"登录失败 i = " + i});
            }

            @Override
            public void onException(Throwable throwable) {
                //登录异常
                Logger.debug("qingchat", new Object[]{"登录异常"});
            }
        });
    }

    /**
     * 登录成功后，处理信息
     */
    private void handleLoginInfo(LoginInfo info) {

    }
}
