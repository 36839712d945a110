/*
 * Lets the user look up another user by typed text, or by a number taken from the device contacts,
 * and opens that user's profile. Tapping the search text sends the trimmed input through
 * searchUser to ContactsPresenter under the SEARCH_USER tag. The reply reaches handleResponse via
 * onSuccess, or handleFailure via onFailed. The contacts row first checks the READ_CONTACTS
 * permission and then starts a picker for a result. The picked "phone" extra comes back in
 * onActivityResult and goes through the same searchUser path. The soft keyboard is raised shortly
 * after the screen starts.
 */
package com.evvetor.qingchat.contacts.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAddFriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backIv;
    private EditText searchEt;
    private ImageView clearIv;
    private TextView searchTv;
    private View mailListLayout;

    /**
     * Matched in onRequestPermissionsResult to know that the contacts permission answer belongs to
     * this screen.
     */
    private static final int PERMISSION_REQUEST_CONTACTS = 1;
    /**
     * Matched in onActivityResult to pick out the contact picker's reply.
     */
    private static final int REQUEST_PICK_CONTACT = 11;

    protected String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
    };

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
        setContentView(R.layout.activity_search_add_friend);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void findViews() {
        backIv = findViewById(R.id.title_back_iv);
        searchEt = findViewById(R.id.title_search_et);
        clearIv = findViewById(R.id.title_input_clear_iv);
        searchTv = findViewById(R.id.title_search_tv);
        mailListLayout = findViewById(R.id.mail_list_rl);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        showSoftInputDelayed();
    }

    /**
     * Schedules one task 500 ms later. The task cancels its own Timer first, so the timer's thread
     * ends after this single run.
     */
    private void showSoftInputDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                assert ims != null;
                ims.showSoftInput(searchEt, 0);
            }
        }, 500);
    }

    @Override
    protected void initListener() {
        backIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        mailListLayout.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        searchEt.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mail_list_rl:
                //去通讯录
                if (ErrorHandler.checkPermissions(this, PERMISSION_REQUEST_CONTACTS, permissions)) {
                    ActivityNavigator.startContactsForResult(this, "2", REQUEST_PICK_CONTACT);
                }
                break;
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_input_clear_iv:
                searchEt.setText("");
                break;
            case R.id.title_search_tv:
                // The input is trimmed first, so text made only of spaces counts as empty and
                // triggers the prompt toast.
                searchUser(searchEt.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty content shows a prompt and sends nothing. Otherwise the text goes out as the
     * "phone" parameter.
     */
    private void searchUser(String searchContent) {
        if (TextUtils.isEmpty(searchContent)) {
            ToastUtil.showShort(getString(R.string.please_input_phone_number_or_qingchat_number));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", searchContent);
            ((ContactsPresenter) presenter).loadFriendDetail(UrlConfig.SEARCH_USER, params);
        }
    }

    /**
     * The tag is not checked, because searchUser's request is the only one this class sends. An
     * "ok" status with null data means no matching user. Otherwise the data is cast straight to
     * Friend, so the presenter must deliver a Friend object rather than raw JSON, and its uid
     * opens the profile.
     */
    public void handleResponse(String tag, int code, DataEntity caseData) {
        if (caseData == null) {
            return;
        }
        if ("ok".equals(caseData.status)) {
            if (caseData.data == null) {
                ToastUtil.showShort(getString(R.string.the_user_does_not_exist));
            } else {
                Friend user = (Friend) caseData.data;
                ActivityNavigator.startUserProfile(this, user.uid, 0, "", false, false, false, true);

            }
        } else {
            ToastUtil.showShort(caseData.content);
        }
    }

    public void handleFailure(String tag, int code, DataEntity caseData) {
        if (caseData == null) return;
        ErrorHandler.handleError(caseData, this);
    }

    /**
     * Updates the clear icon on every change: shown for any text, hidden at length 0. This also
     * covers the empty string set by the clear icon.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int length = charSequence.length();
            clearIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_PICK_CONTACT is handled, and resultCode is not checked, so any returned
        // intent is used. The "phone" extra goes through untrimmed. If the extra is missing,
        // searchUser receives null and shows the prompt toast.
        switch (requestCode) {
            case REQUEST_PICK_CONTACT:
                if (data != null) {
                    String searchContent = data.getStringExtra("phone");
                    searchUser(searchContent);
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CONTACTS:
                // The picker opens only when every requested permission is granted. A denial leads
                // to nothing further here.
                if (ErrorHandler.isAllGranted(grantResults)) {
                    ActivityNavigator.startContactsForResult(this, "2", REQUEST_PICK_CONTACT);
                }
                break;
            default:
                break;
        }
    }

}
