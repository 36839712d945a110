/*
 * Collects feedback text, a nickname and a phone number, checks them, and posts them through
 * MinePresenter to the feedback URL. The presenter's onSuccess and onFailed callbacks cast the
 * payload to DataEntity and forward it to handleSuccess and handleFailed. These call the base
 * handlers and then show a toast, closing the screen only on status 0. A live counter shows the
 * length of the feedback text, and part of a help sentence is made into a tappable link that opens
 * the help page.
 */
package com.evvetor.qingchat.mine;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.BusinessLinkSpan;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.LinkedHashMap;

/**
 * @description 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle commTitle;
    private EditText contentInput;
    private EditText nameInput;
    private EditText phoneInput;
    private Button submitButton;
    private TextView wordCount;
    private TextView businessLink;
    private ClipboardManager clipboard;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String action, int statusCode, Object data) {
        // The cast assumes the presenter always delivers a DataEntity; any other payload type
        // would throw a ClassCastException here.
        handleFailed(action, statusCode, (DataEntity) data);
    }

    @Override
    public void onSuccess(String action, int statusCode, Object data) {
        handleSuccess(action, statusCode, (DataEntity) data);
    }

    protected MinePresenter createPresenter() {
        // Unlike the background screens, this one needs a real presenter, because onClick casts
        // presenter to MinePresenter to send the request.
        return new MinePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.feedback_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void initView() {
        commTitle = findViewById(R.id.feedbackCommtitle);
        contentInput = findViewById(R.id.feedbackEtFirst);
        nameInput = findViewById(R.id.feedbackEtSecond);
        phoneInput = findViewById(R.id.feedbackEtThird);
        submitButton = findViewById(R.id.feedbackBtn);
        wordCount = findViewById(R.id.feedbackTxtWordNum);
        businessLink = findViewById(R.id.feedbackTextIns);
        ErrorHandler.configureInput(nameInput);
        ErrorHandler.configureInput(phoneInput);
        commTitle.setTitle(R.string.feeedback_title);
    }

    @Override
    public void initListener() {
        contentInput.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text against a fixed 200. For example, "  hi " shows "2/200".
                // Nothing here stops input beyond 200; that limit would have to come from the
                // layout.
                StringBuilder sb = new StringBuilder();
                sb.append(contentInput.getText().toString().trim().length());
                sb.append("/");
                sb.append(200);
                wordCount.setText(sb.toString());
            }
        });
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ErrorHandler.focusInput(nameInput);
        initBusinessLink();
    }

    private void initBusinessLink() {
        String str = getString(R.string.feeedback_more_business);
        SpannableString spannableString = new SpannableString(str);
        BusinessLinkSpan businessLinkSpan = new BusinessLinkSpan(this);
        // The span covers characters 6 to 9 of the string resource (the end index is exclusive). A
        // translation shorter than 10 characters would make setSpan throw, and a reworded one
        // would move the link.
        spannableString.setSpan(businessLinkSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        businessLink.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView would not reach the span's click
        // handling.
        businessLink.setMovementMethod(LinkMovementMethod.getInstance());
        businessLink.setHighlightColor(Color.TRANSPARENT);//设置选中背景色为透明
        businessLinkSpan.setOnSpanClickListener(new BusinessLinkSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                ActivityNavigator.openWebPage(FeedbackActivity.this, UrlConfig.helpCategoryPage, getString(R.string.contact_us));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedbackBtn:
                String contentText = contentInput.getText().toString().trim();
                String nameText = nameInput.getText().toString().trim();
                String phoneText = phoneInput.getText().toString().trim();
                // The fields are checked in order (content, name, phone), and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.showShort(getString(R.string.feeedback_no_null_content));
                } else if (TextUtils.isEmpty(nameText)) {
                    ToastUtil.showShort(getString(R.string.feeedback_no_null_name));
                } else if (TextUtils.isEmpty(phoneText)) {
                    ToastUtil.showShort(getString(R.string.feeedback_no_null_phone));
                } else {
                    // The request is sent only when ErrorHandler.checkPhone accepts the number; on
                    // rejection nothing else happens here.
                    if (ErrorHandler.checkPhone(phoneText, this)) {
                        // A LinkedHashMap keeps the parameters in insertion order when the
                        // presenter builds the request.
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("nickname", nameText);
                        params.put("phone", phoneText);
                        params.put("content", contentText);
                        ((MinePresenter) presenter).requestData(UrlConfig.feedbackUrl, params);
                    }
                }
                break;
            case R.id.comm_left_iv:
                finish();
                break;
        }
    }

    public void handleSuccess(String action, int statusCode, DataEntity data) {
        super.onSuccess(action, statusCode, data);
        // Only status 0 counts as success; any other code reaching this handler leaves the form
        // open with no message.
        if (statusCode == 0) {
            ToastUtil.showShort(getString(R.string.feeedback_submit_suc));
            finish();
        }
    }

    public void handleFailed(String action, int statusCode, DataEntity data) {
        super.onFailed(action, statusCode, data);
        // Shows the server message from the payload. A null DataEntity would throw here.
        ToastUtil.showShort(data.content);
    }
}
