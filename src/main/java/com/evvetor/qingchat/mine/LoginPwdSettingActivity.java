/*
 * Lets the user set a login password by first requesting a verification code for a phone number
 * and then submitting the new password with that code. Button clicks check the input and hand a
 * request map to the presenter. Replies come back through onSuccess and onFailed, which pass them
 * on by URL to handleSuccess and handleFailure. The password field is filled just before the
 * set-password request and read again when its success reply arrives. The dataManager field is
 * assigned in initData and is used later when that success reply is handled.
 */
package com.evvetor.qingchat.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.common.util.VerifyCodeTimer;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.LinkedHashMap;

/**
 * 登录密码设置
 */

public class LoginPwdSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle titleBar;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private EditText codeEdit;
    private EditText phoneEdit;
    private TextView codeButton;
    private TextView confirmButton;
    /**
     * Holds the encrypted password from the last confirm click, so that the success reply can save
     * that exact value.
     */
    private String password;
    /**
     * Stays null until initData runs, and handleSuccess reads it when storing the saved password.
     */
    private PreferenceHub dataManager;


    @Override
    protected void initLayout() {
        setContentView(R.layout.login_pwd_setting_activity);
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }


    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.loginPwdSettingActivityTitle);
        pwdEdit = findViewById(R.id.loginPwdSettingActivityEtPwd);
        pwdAgainEdit = findViewById(R.id.loginPwdSettingActivityEtPwdAgain);
        codeEdit = findViewById(R.id.loginPwdSettingActivityEtCode);
        phoneEdit = findViewById(R.id.loginPwdSettingActivityEtPhone);
        codeButton = findViewById(R.id.loginPwdSettingActivityBtnCode);
        confirmButton = findViewById(R.id.loginPwdSettingActivityBtnConfirm);

        titleBar.setTitle(getString(R.string.setting_safe_login));
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);

    }

    @Override
    public void initData() {
        dataManager = PreferenceHub.getInstance();
        // Falls back to an empty string when no phone is stored, which leaves the field blank for
        // the user to fill in.
        String mobilNumber = dataManager.getUserInfoPrefs().getString("phone", "");
        phoneEdit.setText(mobilNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginPwdSettingActivityBtnCode:
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(getString(R.string.phone_number_is_null));
                    return;
                }
                if (!ErrorHandler.checkPhone(phone, this)) {
                    return;
                }
                // The phone number is prefixed with a fixed salt string, then hashed and
                // lowercased to make the token_key sent with the code request.
                String token_key = CryptoUtils.hash("YOUR_TOKEN_SALT" + phone).toLowerCase();
                // LinkedHashMap keeps the parameters in the order they are put.
                LinkedHashMap<String, String> args = new LinkedHashMap<>();
                args.put("phone", phone);
                args.put("type", "1");
                args.put("token_key", token_key);
                ((MinePresenter) presenter).requestJob(UrlConfig.SEND_VERIFY_CODE, args);
                break;
            case R.id.loginPwdSettingActivityBtnConfirm:
                String phone1 = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtil.showShort(getString(R.string.phone_number_is_null));
                    return;
                }

                String pwd = pwdEdit.getText().toString().trim();
                String pwdAgain = pwdAgainEdit.getText().toString().trim();
                // The non-short-circuit | evaluates both checks, and the result is the same as ||,
                // since any empty field fails.
                if (TextUtils.isEmpty(pwd) | TextUtils.isEmpty(pwdAgain)) {
                    ToastUtil.showShort(getString(R.string.password_is_null));
                    return;
                }
                // Both entries must be at least 6 characters long, so "abc12" (5) is rejected and
                // "abc123" passes.
                if (pwd.length() < 6 | pwdAgain.length() < 6) {
                    ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_atleast));
                    return;
                }
                if (!pwd.equals(pwdAgain)) {
                    ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_inconformity));
                    return;
                }

                // Unlike the other fields, the code is not trimmed, so any surrounding spaces are
                // sent as typed.
                String code = codeEdit.getText().toString();

                // The phone format is only checked after the password checks, so an empty password
                // is reported before a badly formed number.
                if (!ErrorHandler.checkPhone(phone1, this)) {
                    return;
                }

                if (!ErrorHandler.checkPassword(pwd)) {
                    return;
                }

                // The same encrypted value goes in the request and into the password field for use
                // on success.
                password = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + pwd, true);
                LinkedHashMap<String, String> argss = new LinkedHashMap<>();
                argss.put("phone", phone1);
                argss.put("msg", code);
                argss.put("pwd", password);
                argss.put("type", "2");
                // An empty old_pwd is sent because this screen sets a password rather than
                // changing an existing one.
                argss.put("old_pwd", "");

                ((MinePresenter) presenter).requestTask(UrlConfig.SET_LOGIN_PWD, argss);
                break;

            case R.id.comm_left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailed(String url, int errCode, Object result) {
        // Assumes the presenter always passes a DataEntity, and any other type would throw a
        // ClassCastException here.
        handleFailure(url, errCode, (DataEntity) result);
    }

    @Override
    public void onSuccess(String url, int type, Object result) {
        handleSuccess(url, type, (DataEntity) result);
    }

    public void handleFailure(String url, int errCode, DataEntity possibleResult) {
        // Lets the base activity handle the failure first, and then ErrorHandler reports the
        // details from the entity.
        super.onFailed(url, errCode, possibleResult);

        ErrorHandler.handleError(possibleResult, this);
    }


    public void handleSuccess(String url, int type, DataEntity dataEntity) {
        super.onSuccess(url, type, dataEntity);
//        认证手机
        if (UrlConfig.SEND_VERIFY_CODE.equals(url)) {
            // The button is passed in with 60 * 1000 = 60000 and 1000 as the timer's two
            // durations, and the timer starts on every reply to the code request, whatever its
            // type.
            VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(codeButton, 60 * 1000, 1000, this);
            verifyCodeTimer.start();

            // Both branches show the server's content message, so the type does not change what
            // the user sees here.
            if (type == 0) {
                ToastUtil.showShort(dataEntity.content);

            } else {
                ToastUtil.showShort(dataEntity.content);
            }
        } else if (UrlConfig.SET_LOGIN_PWD.equals(url)) {

            //设置成功
            if (type == 0) {
                // Stores the encrypted password together with a set_pwd flag of "1" in the user
                // info prefs, then broadcasts "password" before the screen closes.
                dataManager.getUserInfoPrefs().putString("password", password);
                dataManager.getUserInfoPrefs().putString("set_pwd", "1");
                new LocalBroadcastHelper().sendBroadcast("password");
                ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_set_success));
                finish();
            } else {
                // A non-zero type keeps the screen open and only shows the server's message.
                ToastUtil.showShort(dataEntity.content);
            }

        }

    }

}
