/*
 * Registration screen built on BaseLoginActivity: findViews assigns the inherited title bar,
 * scroll view, bottom layout, phone input and get-code view plus this screen's own code field,
 * button and agreement link, and initListener sends all their clicks to onClick. Submitting passes
 * the phone and verification code through the LoginPresenter to the register URL. The presenter's
 * onSuccess callback funnels into handleResult, which acts only on an "ok" reply for that URL by
 * storing the returned login data and starting auto-login. The title bar's right-hand text leaves
 * for the password login screen.
 */
package com.evvetor.qingchat.login.activity;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.login.presenter.LoginPresenter;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseLoginActivity {

    private EditText codeEdit;
    private Button registerButton;
    private TextView agreementText;
    @Override
    public void onSuccess(String tag, int statusCode, Object data) {
        // The presenter's payload is cast to DataEntity here, so any other payload type fails with
        // a ClassCastException before handleResult runs.
        handleResult(tag, statusCode, (DataEntity) data);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
        titleBar = findViewById(R.id.register_comm_title_layout);
        scrollView = findViewById(R.id.scroll_view);
        bottomLayout = findViewById(R.id.translation_container_rl);
        phoneInput = findViewById(R.id.register_phone_number_et);
        getCodeTv = findViewById(R.id.register_get_code_tv);
        codeEdit = findViewById(R.id.register_code_et);
        registerButton = findViewById(R.id.register_btn);
        agreementText = findViewById(R.id.register_user_agreement_tv);
    }

    @Override
    protected void initView() {
        super.initView();

        bindKeyboardListener();
    }

    /**
     * Sets the register title and shows a visible, colored login link on the right of the title
     * bar; the click for that link is wired in initListener.
     */
    private void bindKeyboardListener() {
        titleBar.setTitle(getString(R.string.register));
        titleBar.setRightTxt(R.string.login);
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_4768f3));
    }

    @Override
    protected void initListener() {
        super.initListener();

        titleBar.getRightTv().setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This check sits outside the switch because the id comes from the title bar at runtime,
        // not from an R.id constant, so it cannot be a case label.
        if (view.getId() == titleBar.getRightTvId()) {
            startActivity(new Intent(this, LoginPasswordActivity.class));
            finish();
        }

        switch (view.getId()) {
            case R.id.register_btn:
                submitRegister();
                break;
            case R.id.register_get_code_tv:
                // Passes the phone input and the argument "2" to the inherited sendVerifyCode.
                sendVerifyCode(phoneInput, "2");
                break;
            case R.id.register_user_agreement_tv:
                ActivityNavigator.openWebPage(this, UrlConfig.protocolPage, getString(R.string.user_service_agreement));
                break;

        }
    }

    private void submitRegister() {
        // Spaces are removed anywhere in the phone text but the code is only trimmed, so "138 0000
        // 0000" becomes "13800000000".
        String phoneString = phoneInput.getText().toString().replace(" ", "");
        String codeString = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            ToastUtil.showShort(getString(R.string.mobile_phone_number_cannot_be_empty));
        } else if (TextUtils.isEmpty(codeString)) {
            ToastUtil.showShort(getString(R.string.verification_code_cannot_be_empty));
        } else {
            // The body carries the keys "phone" and "msg"; handleResult recognises the reply by
            // comparing its tag with the same register URL.
            Map<String, String> params = new HashMap<>();
            params.put("phone", phoneString);
            params.put("msg", codeString);
            ((LoginPresenter) presenter).requestLogin(UrlConfig.registerUrl, params);
        }
    }

    @Override
    public void handleResult(String tag, int statusCode, DataEntity result) {
        super.handleResult(tag, statusCode, result);
        // The base class handles every result first; this screen continues only for a successful
        // register reply and casts its data to LoginBean.
        if ("ok".equals(result.status) && UrlConfig.registerUrl.equals(tag)) {
            ToastUtil.showShort(result.content);
            onLoginSuccess((LoginBean) result.data);
        }
    }

    private void onLoginSuccess(LoginBean result) {
        // Logged in to IM as well; the activity is finished after the main screen opens, so Back
        // does not lead back to registration.
        LoginHelper.saveLoginInfo(result, "");
        LoginHelper.autoLogin(this, result.uid, result.im_token);
    }
}
