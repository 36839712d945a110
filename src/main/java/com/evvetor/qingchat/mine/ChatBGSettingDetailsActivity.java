/*
 * Previews one of six built-in chat backgrounds, chosen by the "chat_bg_type" string extra ("1" to
 * "6"), and lets the user confirm or cancel it. The base activity hooks find the views, attach the
 * click listeners and then load data; initData needs bgImage from initView, so it must run after
 * it. The details are resolved in initData, which maps the type to a colour or image and keeps it
 * in bgType. Confirming writes bgType to the user-info "filePath" preference and returns it to the
 * caller as the "bgDetails" extra with result code 103.
 */
package com.evvetor.qingchat.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.widget.CommTitle;

/**
 * @description 聊天以及背景预览详情
 */
public class ChatBGSettingDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle commTitle;
    private ImageView bgImage;
    private TextView cancelText;
    private TextView setButton;
    private PreferenceHub prefs;
    private String bgType;

    @Override
    protected BasePresenter getPresenter() {
        // createPresenter returns null here, so this screen runs without a presenter.
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.chat_bg_details_activity);
    }

    @Override
    public void initView() {
        commTitle = findViewById(R.id.chatBGSettingDetailsCommtitle);
        bgImage = findViewById(R.id.chatBGSettingDetailsImg);
        cancelText = findViewById(R.id.chatBGSettingDetailsCancel);
        setButton = findViewById(R.id.chatBGSettingDetailsSet);
        commTitle.setTitle(getString(R.string.chat_bg_bg));
    }

    @Override
    public void initListener() {
        cancelText.setOnClickListener(this);
        setButton.setOnClickListener(this);
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        prefs = PreferenceHub.getInstance();
        Intent intent = getIntent();
        // A missing extra makes this switch on null and throw a NullPointerException. A value
        // outside "1" to "6" matches no case, which leaves bgType null and the image as the layout
        // defines it.
        switch (intent.getStringExtra("chat_bg_type")) {
            case "1":
                // Type "1" is a plain light colour rather than an image; types "2" to "6" map in
                // order to the five local background images.
                bgType = "1";
                bgImage.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
                break;
            case "2":
                bgType = "2";
                bgImage.setBackgroundResource(R.mipmap.local_background_one);
                break;
            case "3":
                bgType = "3";
                bgImage.setBackgroundResource(R.mipmap.local_background_two);
                break;
            case "4":
                bgType = "4";
                bgImage.setBackgroundResource(R.mipmap.local_background_three);
                break;
            case "5":
                bgType = "5";
                bgImage.setBackgroundResource(R.mipmap.local_background_four);
                break;
            case "6":
                bgType = "6";
                bgImage.setBackgroundResource(R.mipmap.local_background_five);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv:
                finish();
                break;
            case R.id.chatBGSettingDetailsCancel:
                finish();
                break;
            case R.id.chatBGSettingDetailsSet:
                // The preference is written before finishing, so the list screen sees the new type
                // even if it reads prefs instead of the result.
                prefs.getUserInfoPrefs().putString("filePath", bgType);
                Intent intent = new Intent();
                intent.putExtra("bgDetails", bgType);
                // ChatBGSettingInActivity reads the "bgDetails" extra in its request-code 103
                // branch to move its selection mark.
                setResult(103, intent);
                finish();
                break;
        }
    }
}
