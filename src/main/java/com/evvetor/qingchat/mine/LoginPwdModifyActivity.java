/*
 * Changes the login password. It checks three inputs, and for both the new and old password it
 * puts the same fixed prefix before the text and encrypts it with CryptoUtils. It then sends both
 * through MinePresenter to the password-change URL. encryptedPwd carries the encrypted new
 * password from the click to handleSuccess. On status 0, that method saves it with a "set_pwd"
 * flag of "1" and sends a local "password" broadcast. Failure status 100606 shows a confirm dialog
 * whose confirm button opens the forgot-password screen. All other failures go to ErrorHandler.
 */
package com.evvetor.qingchat.mine;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.LinkedHashMap;

public class LoginPwdModifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText newPwdAgainInput;
    private TextView confirmButton;
    private PreferenceHub prefs;
    /**
     * Sends the "password" local broadcast after a successful change; created in initData.
     */
    private LocalBroadcastHelper passwordCache;
    /**
     * Set on each valid submit and read in handleSuccess. A second submit before the reply
     * overwrites it with the newer value.
     */
    private String encryptedPwd;
    private CommTitle commTitle;
    private Activity activity;

    /**
     * Used only by the 100606 dialog: confirm moves to the forgot-password flow, and cancel just
     * closes the dialog.
     */
    private DialogCallback dialogListener = new DialogCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            ActivityNavigator.startForgetPwd(LoginPwdModifyActivity.this);
        }
    };
    private Dialog dialog = null;

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_pwd_modify_activity);
    }

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        commTitle = findViewById(R.id.loginPwdModifyCommTitle);
        oldPwdInput = findViewById(R.id.loginPwdModifyEtOldPwd);
        newPwdInput = findViewById(R.id.loginPwdModifyEtNewPwd);
        newPwdAgainInput = findViewById(R.id.loginPwdModifyEtNewPwdAgain);
        confirmButton = findViewById(R.id.loginPwdModifyTxtConfirm);
        commTitle.setTitle(getString(R.string.login_pwd_modify));
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        prefs = PreferenceHub.getInstance();
        passwordCache = new LocalBroadcastHelper();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv:
                finish();
                break;
            case R.id.loginPwdModifyTxtConfirm:
                String newPwd = newPwdInput.getText().toString().trim();
                String newPwdAgain = newPwdAgainInput.getText().toString().trim();
                String originPwd = oldPwdInput.getText().toString().trim();
                // The non-short-circuit & evaluates all three checks; all fields must be
                // non-empty, or the password_is_null toast is shown.
                if (!TextUtils.isEmpty(newPwd) & !TextUtils.isEmpty(newPwdAgain) & !TextUtils.isEmpty(originPwd)) {
                    // Both new entries must be at least 6 characters after trimming. For example,
                    // "abc12" (5 characters) gets the at-least toast.
                    if (newPwdAgain.length() >= 6 & newPwd.length() >= 6) {
                        if (newPwd.equals(newPwdAgain)) {
                            // The new and old passwords get the identical prefix and encryption,
                            // so both reach the server encoded the same way.
                            newPwd = "YOUR_PASSWORD_SALT" + newPwd;
                            encryptedPwd = CryptoUtils.encrypt(newPwd, true);
                            originPwd = "YOUR_PASSWORD_SALT" + originPwd;
                            String oldPassword = CryptoUtils.encrypt(originPwd, true);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            // This request sends empty "phone" and "msg" with "type" "1", and
                            // relies on "old_pwd" to prove the current password.
                            params.put("phone", "");
                            params.put("msg", "");
                            params.put("pwd", encryptedPwd);
                            params.put("type", "1");
                            params.put("old_pwd", oldPassword);
                            ((MinePresenter) presenter).requestTask(UrlConfig.modifyPwdUrl, params);
                        } else {
                            ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_inconformity));
                        }
                    } else {
                        ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_atleast));
                    }
                } else {
                    ToastUtil.showShort(getString(R.string.password_is_null));
                }
                break;
        }
    }

    @Override
    public void onSuccess(String action, int statusCode, Object data) {
        handleSuccess(action, statusCode, (DataEntity) data);
    }

    @Override
    public void onFailed(String action, int statusCode, Object data) {
        handleFailed(action, statusCode, (DataEntity) data);
    }

    public void handleFailed(String action, int statusCode, DataEntity data) {
        super.onFailed(action, statusCode, data);
        showError(data, statusCode);
    }

    private void showError(DataEntity data, int statusCode) {
        // 100606 shows the server's message in a confirm dialog that offers the forgot-password
        // screen; other codes use the shared error handling.
        if (100606 == statusCode) {
            Dialogs.showConfirmDialog(this, "", data.content, dialogListener);
        } else {
            ErrorHandler.handleError(data, this);
        }
    }

    public void handleSuccess(String action, int statusCode, DataEntity data) {
        super.onSuccess(action, statusCode, data);
        // Responses for other actions get only the base handling.
        if (UrlConfig.modifyPwdUrl.equals(action)) {
            if (statusCode == 0) {
                // The stored value is the encrypted form built in onClick, not the typed text.
                prefs.getUserInfoPrefs().putString("password", encryptedPwd);
                prefs.getUserInfoPrefs().putString("set_pwd", "1");
                // Sent after both preferences are written, so any receiver of the "password"
                // broadcast reads the new values.
                passwordCache.sendBroadcast("password");
                ToastUtil.showShort(getString(R.string.setting_login_pwd_pwd_set_success));
                finish();
            } else {
                ToastUtil.showShort(data.content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still referenced and drops it, along with the activity reference,
        // when the screen is destroyed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (null != activity) {
            activity = null;
        }
    }
}
