/*
 * Logs in with a phone number and a password. The button handler checks both fields, encrypts the
 * password and sends it through LoginPresenter. handleResult then stores the login with that same
 * encrypted value before starting the IM login. The back arrow and the send-code toast come from
 * BaseLoginActivity, and LoginActivity opens this screen from its password link.
 */
package com.evvetor.qingchat.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.login.presenter.LoginPresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * Password login (opened from the register screen's title bar): phone and password, sent the way
 * the open-SDK login sends them; on success the login is stored and the IM login opens the main screen.
 */
public class LoginPasswordActivity extends BaseLoginActivity {

    private EditText passwordEdit;
    private Button loginButton;
    /**
     * Kept from the request until handleResult, so the stored password is exactly the value that
     * was sent; a later tap overwrites it before an earlier answer arrives.
     */
    private String encryptedPassword;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login_password);
    }

    @Override
    protected void findViews() {
        titleBar = findViewById(R.id.login_pwd_title_layout);
        phoneInput = findViewById(R.id.login_pwd_phone_et);
        passwordEdit = findViewById(R.id.login_pwd_password_et);
        loginButton = findViewById(R.id.login_pwd_btn);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(getString(R.string.login));
    }

    @Override
    protected void initListener() {
        super.initListener();
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.login_pwd_btn) {
            String phone = phoneInput.getText().toString().replace(" ", "");
            // Not trimmed, so spaces at the start or end are part of the password.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(getString(R.string.mobile_phone_number_cannot_be_empty));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showShort(getString(R.string.password_is_null));
            } else {
                // A fixed prefix is joined to the password before encrypting. The result is sent
                // as pwd and later stored.
                encryptedPassword = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + password, true);
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("device", "1");
                // The same device marker and stored IMEI as the code login, so the two logins send
                // the same fields apart from pwd versus msg.
                params.put("imei", PreferenceHub.getInstance().getUserInfoPrefs().getString(UserInfoPreferences.imeiKey, ""));
                params.put("pwd", encryptedPassword);
                ((LoginPresenter) presenter).requestLogin(UrlConfig.passwordLoginUrl, params);
            }
        }
    }

    @Override
    public void handleResult(String tag, int statusCode, DataEntity result) {
        super.handleResult(tag, statusCode, result);
        // Only the password-login answer is handled here; any other tag gets only super's
        // handling.
        if (UrlConfig.passwordLoginUrl.equals(tag)) {
            LoginBean bean = (LoginBean) result.data;
            LoginHelper.saveLoginInfo(bean, encryptedPassword);
            LoginHelper.autoLogin(this, bean.uid, bean.im_token);
        }
    }
}
