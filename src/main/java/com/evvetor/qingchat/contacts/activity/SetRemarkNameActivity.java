/*
 * Edits the remark name for one user and saves it through ContactsPresenter. initData reads the
 * caller's extras and fills the field with the current remark passed as "unremark". The title's
 * right text sends the field's text under the SET_REMARK tag. The reply goes through onSuccess or
 * onFailed to handleResponse or handleFailure. A successful save hands the new remark back to the
 * caller as a result, stores it in AccountManager for that uid, posts an event with it, and closes
 * the screen.
 */
package com.evvetor.qingchat.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.Map;

public class SetRemarkNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle titleLayout;
    private EditText remarkEt;
    private ImageView clearIv;

    private int sessionType;
    private String uid;
    /**
     * Current remark supplied by the caller, used only to fill the field when the screen opens.
     */
    private String unremark;
    private String groupId;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        handleFailure(tag, code, (DataEntity) data);
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        handleResponse(tag, code, (DataEntity) data);
    }

    protected ContactsPresenter newPresenter() {
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_remark_name);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.set_remark_title_layout);
        remarkEt = findViewById(R.id.set_remark_input_name_et);
        clearIv = findViewById(R.id.set_remark_clear_iv);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        readIntentExtras();
        setupTitle();
        // Sets the clear icon's visibility directly instead of relying on textWatcher, which
        // initListener registers, so the icon matches the prefilled text.
        if (!TextUtils.isEmpty(unremark)) {
            clearIv.setVisibility(View.VISIBLE);
            remarkEt.setText(unremark);
        } else {
            clearIv.setVisibility(View.GONE);
            remarkEt.setText("");
        }
    }

    private void setupTitle() {
        titleLayout.setTitle(getString(R.string.set_remark));
        titleLayout.getRightTv().setVisibility(View.VISIBLE);
        titleLayout.getRightTv().setText(getString(R.string.save));
        titleLayout.getRightTv().setTextColor(Color.WHITE);
    }

    private void readIntentExtras() {
        // A missing "session_type" becomes -1. The string extras are null when absent, and a null
        // uid is sent as-is by saveRemark.
        sessionType = getIntent().getIntExtra("session_type", -1);
        uid = getIntent().getStringExtra("uid");
        unremark = getIntent().getStringExtra("unremark");
        groupId = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void initListener() {
        titleLayout.getLeftIv().setOnClickListener(this);
        titleLayout.getRightTv().setOnClickListener(this);
        remarkEt.addTextChangedListener(textWatcher);
        clearIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon closes without saving, the right text saves, and the clear icon empties
        // the field, which makes the watcher hide the icon.
        if (view.getId() == titleLayout.getLeftIvId()) {
            finish();
        } else if (view.getId() == titleLayout.getRightTvId()) {
            saveRemark();
        } else if (view.getId() == clearIv.getId()) {
            remarkEt.setText("");
        }

    }

    /**
     * Sends the field text unchanged, neither trimmed nor checked for empty, with type "1" and
     * to_uid set to the uid from the intent.
     */
    private void saveRemark() {
        String remarkStr = remarkEt.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("to_uid", uid);
        params.put("remarks", remarkStr);
        ((ContactsPresenter) presenter).loadPlainData(UrlConfig.SET_REMARK, params);
    }

    /**
     * Only an "ok" reply for SET_REMARK acts. The remark is read from the field again at this
     * point, then returned with RESULT_OK under "remarks", stored for uid and posted as
     * "mt_friend_remarks_change" before the screen finishes. Any other status shows the content
     * text and keeps the screen open.
     */
    public void handleResponse(String tag, int code, DataEntity caseData) {
        if (caseData == null) {
            return;
        }
        if ("ok".equals(caseData.status)) {
            if (UrlConfig.SET_REMARK.equals(tag)) {
                ToastUtil.showShort(caseData.content);
                String remarkStr = remarkEt.getText().toString();
                setResult(Activity.RESULT_OK, new Intent().putExtra("remarks", remarkStr));
                AccountManager.getInstance().updateRemark(uid, remarkStr);
                EventBus.getInstance().post("mt_friend_remarks_change", remarkStr);
                finish();
            }
        } else {
            ToastUtil.showShort(caseData.content);
        }
    }

    public void handleFailure(String tag, int code, DataEntity caseData) {
        // Ignores a null payload. Otherwise ErrorHandler deals with it, and the screen stays open
        // so the user can try again.
        if (caseData == null) return;
        ErrorHandler.handleError(caseData, this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the clear icon only when the field is empty and shows it for any other length.
            if (s.length() == 0) {
                clearIv.setVisibility(View.GONE);
            } else {
                clearIv.setVisibility(View.VISIBLE);
            }
        }

    };
}
