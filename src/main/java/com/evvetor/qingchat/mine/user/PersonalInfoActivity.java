/*
 * Shows the user's profile read from UserInfoPreferences and opens the screens that edit it.
 * refreshUserInfo fills every view from prefs; it runs once in initData and again whenever a
 * "change_user_info" local broadcast arrives, as sent after an avatar upload. The receiver is
 * registered under that action in initData and removed under the same name in onDestroy. Row taps
 * open the avatar screen or an edit screen picked by a mode string, while request callbacks only
 * report failures.
 */
package com.evvetor.qingchat.mine.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.MinePresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

public class PersonalInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle titleBar;
    private TextView phoneText;
    private TextView nicknameText;
    private TextView genderText;
    private TextView certificationText;
    private TextView qingchatText;
    private ImageView qingchatArrow;
    private ImageView avatarImage;
    private UserInfoPreferences prefs;
    private LinearLayout avatarLayout;
    private LinearLayout phoneLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout genderLayout;
    private LinearLayout qingchatLayout;
    /**
     * Registered under "change_user_info" in initData and unregistered under the same name in
     * onDestroy.
     */
    private final LocalBroadcastHelper userInfoReceiver = new LocalBroadcastHelper();

    /**
     * Returns a new MinePresenter on every call.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * The data is cast to DataEntity; a null payload is handled inside handleUpdateFailure.
     */
    @Override
    public void onFailed(String url, int requestId, Object data) {
        handleUpdateFailure(url, requestId, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int requestId, Object data) {
        handleUpdateSuccess(url, requestId, (DataEntity) data);
    }

    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_info_activity);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void initView() {

        titleBar = findViewById(R.id.personal_commtitle);
        titleBar.setLeftVisible(View.VISIBLE);
        titleBar.setTitle(getString(R.string.personal_info));
        phoneText = findViewById(R.id.personal_phone);
        nicknameText = findViewById(R.id.personal_nickname);
        genderText = findViewById(R.id.personal_gender);
        certificationText = findViewById(R.id.personal_certification);
        avatarImage = findViewById(R.id.personal_portrait);
        qingchatText = findViewById(R.id.personal_qingchat);
        qingchatArrow = findViewById(R.id.personal_qingchat_jiantou);
        avatarLayout = findViewById(R.id.personal_portrait_llyt);
        phoneLayout = findViewById(R.id.personal_phone_llyt);
        nicknameLayout = findViewById(R.id.personal_nickname_llyt);
        genderLayout = findViewById(R.id.personal_gender_llyt);
        qingchatLayout = findViewById(R.id.personal_qingchat_llyt);
    }

    @Override
    public void initListener() {
        // Only the left icon gets a listener; the title bar's right icon is left without one.
        titleBar.getLeftIv().setOnClickListener(this);


        avatarLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        qingchatLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // prefs must be assigned before refreshUserInfo and onClick, both of which read it.
        prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        refreshUserInfo();
        // 用户信息变更后刷新界面
        userInfoReceiver.register("change_user_info", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                refreshUserInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userInfoReceiver.unregister("change_user_info");
    }

    /**
     * Missing keys read as empty strings, so empty text views stand for missing data.
     */
    private void refreshUserInfo() {
        String phone = prefs.getString("phone", "");
        String avatar = prefs.getString("headpic", "");
        String nickname = prefs.getString("nickname", "");
        String sex = prefs.getString("sex", "");
        String qingtalkNum = prefs.getString("qingtalk_num", "");
        phoneText.setText(phone);
        // "1" shows male and "2" female; any other value, including an empty one, clears the text.
        switch (sex) {
            case "1":
                genderText.setText(getString(R.string.personal_info_male));
                break;
            case "2":
                genderText.setText(getString(R.string.personal_info_female));
                break;
            default:
                genderText.setText("");
                break;
        }
        nicknameText.setText(nickname);
        // The number counts as unset when it is empty or the literal string "null". Once set, the
        // row is made non-clickable, and onClick repeats the same check, so a set number cannot be
        // edited from here.
        if (!TextUtils.isEmpty(qingtalkNum) && !"null".equals(qingtalkNum)) {
            qingchatText.setText(qingtalkNum);
            qingchatLayout.setClickable(false);
        } else {
            qingchatText.setText("未设置");
        }
        // The style suffix is appended even when avatar is empty, so the URL is then just the
        // suffix.
        ImageLoader.loadAvatar(QcApplication.appContext, avatar + UrlConfig.ossStyleSuffix, avatarImage);

    }

    /**
     * phoneLayout has this listener but no branch below, so tapping the phone row does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getLeftIvId()) {
            dismissLoading();
            finish();
        } else if (id == avatarLayout.getId()) {
            ActivityNavigator.openAvatarSetting(this);
        } else if (id == nicknameLayout.getId()) {
            // Mode strings for openEditInfo: "1" from the nickname row, "2" from the gender row,
            // "3" from the number row.
            ActivityNavigator.openEditInfo(this, "1");
        } else if (id == genderLayout.getId()) {
            ActivityNavigator.openEditInfo(this, "2");
        } else if (id == qingchatLayout.getId()) {
            String string = prefs.getString("qingtalk_num", "");
            if (TextUtils.isEmpty(string) || "null".equals(string)) {
                ActivityNavigator.openEditInfo(this, "3");
            }
        }
    }

    /**
     * Responses are ignored here; the views change only through refreshUserInfo.
     */
    public void handleUpdateSuccess(String url, int requestId, DataEntity dataEntity) {

    }

    /**
     * A null payload gets a generic error toast. A requestId equal to AUTH_FAILED triggers
     * handleAuthFailure, and any other failure shows the server's content message.
     */
    public void handleUpdateFailure(String url, int requestId, DataEntity dataEntity) {
        if (dataEntity == null) {
            ToastUtil.showShort(getString(R.string.comm_error));
            return;
        }
        if (requestId == ErrorHandler.AUTH_FAILED) {
            // token过期,重新登录
            ToastUtil.showShort(getResources().getString(R.string.auth_fail));
            ErrorHandler.handleAuthFailure(this);
        } else {
            ToastUtil.showShort(dataEntity.content);
        }
    }


}
