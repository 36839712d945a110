package com.evvetor.qingchat.login.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.VerifyCodeTimer;
import com.evvetor.qingchat.login.presenter.LoginPresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the login and register screens: the title bar with its back arrow, the phone field and
 * the "get code" button (sendVerifyCode), answers of LoginPresenter in handleResult, refusals
 * shown with the server's message.
 */
public abstract class BaseLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected CommTitle titleBar;
    protected NestedScrollView scrollView;
    protected RelativeLayout bottomLayout;
    protected EditText phoneInput;
    protected TextView getCodeTv;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    /** Asks the server to send a code to the number (type "2" = register); the button counts down a minute. */
    protected void sendVerifyCode(EditText phoneEdit, String type) {
        String phone = phoneEdit.getText().toString().replace(" ", "");
        if (!ErrorHandler.checkPhone(phone, this)) {
            return;
        }
        new VerifyCodeTimer(getCodeTv, 60000L, 1000L, this).start();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("token_key", CryptoUtils.hash("YOUR_TOKEN_SALT" + phone).toLowerCase());
        ((LoginPresenter) presenter).requestSms(UrlConfig.sendCodeUrl, params);
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        handleResult(tag, code, (DataEntity) data);
    }

    public void handleResult(String tag, int statusCode, DataEntity result) {
        if (UrlConfig.sendCodeUrl.equals(tag)) {
            ToastUtil.showShort(result.content);
        }
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        ErrorHandler.handleError((DataEntity) data, this);
    }
}
