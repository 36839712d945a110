/*
 * Edits one field of the signed-in user's profile per launch: the nickname, the sex or the QC
 * number, chosen by the "personal_setting" extra ("1", "2" or "3"). initData shows only the
 * matching section and fills it from the user-info preferences. The title bar's right text acts as
 * the save button, and its click calls the submit method for the same type. Requests go through
 * MinePresenter to UPDATE_USER_INFO, and the results come back through onSuccess/onFailed, which
 * cast the payload to DataEntity and pass it to onSaveSuccess/onSaveFailed. On success the new
 * value is stored locally, a "change_user_info" local broadcast is sent and the screen closes.
 */
package com.evvetor.qingchat.mine.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.MinePresenter;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*-
 * @description    个人设置（如果更改昵称，则将头像对应的昵称也同步更改）
 */
public class PersonalInfoSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitle titleBar;
    private LinearLayout nameLayout;
    private EditText nameEdit;
    private ImageView nameClearImg;

    private LinearLayout genderLayout, maleLayout, femaleLayout;
    private ImageView maleImg, femaleImg;

    private LinearLayout qcNumLayout;
    private ImageView avatarImg;
    private TextView qcNumNameTv;
    private EditText qcNumEdit;
    private ImageView qcNumClearImg;
    private TextView qcNumTipTv, qcNumWarningTv;

    /**
     * Type selector read from the intent. For null or any value other than "1", "2" or "3",
     * initData changes no section and pressing save does nothing.
     */
    private String personalType;
    /**
     * Selected sex code, "1" for male or "2" for female. It stays null until loadSex or a row tap
     * sets it, and it is the value submitSex sends and onSaveSuccess stores.
     */
    private String sex;
    /**
     * Assigned in initData. The loaders and the success handler read preferences through it, so
     * they rely on initData having run first.
     */
    private PreferenceHub userManager;

    @Override
    protected Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int flag, Object object) {
        // The payload is cast to DataEntity, so any other object type from the presenter would
        // throw ClassCastException here.
        onSaveFailed(url, flag, (DataEntity) object);
    }

    @Override
    public void onSuccess(String url, int flag, Object object) {
        onSaveSuccess(url, flag, (DataEntity) object);
    }

    /**
     * The submit methods cast the inherited presenter field to MinePresenter, so this factory must
     * keep returning that type or a subclass.
     */
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_info_setting_activity);
    }

    @Override
    protected void initExtras() {
        personalType = getIntent().getStringExtra("personal_setting");
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.personalInfoSettingCommTitle);

        nameLayout = findViewById(R.id.personalInfoSettingLayoutName);
        nameEdit = findViewById(R.id.personalInfoSettingEtName);
        nameClearImg = findViewById(R.id.personalInfoSettingImgName);

        genderLayout = findViewById(R.id.personalInfoSettingLayoutGender);
        maleLayout = findViewById(R.id.personalInfoSettingLayoutMale);
        femaleLayout = findViewById(R.id.personalInfoSettingLayoutFemale);

        maleImg = findViewById(R.id.personalInfoSettingImgMale);
        femaleImg = findViewById(R.id.personalInfoSettingImgFemale);

        qcNumLayout = findViewById(R.id.personalInfoSettingLayoutQSNum);
        avatarImg = findViewById(R.id.personalInfoSettingImgAvatar);
        qcNumNameTv = findViewById(R.id.personalInfoSettingTxtQCNumName);
        qcNumEdit = findViewById(R.id.personalInfoSettingEtQSNum);
        qcNumClearImg = findViewById(R.id.personalInfoSettingImgQCNum);
        qcNumTipTv = findViewById(R.id.personalInfoSettingTxtQCNumIns);
        qcNumWarningTv = findViewById(R.id.personalInfoSettingTxtQCNumwarning);

        // The right text view serves as the save button. It is shown here, and QC number
        // validation later enables or disables it.
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText(getString(R.string.save));

        ErrorHandler.configureInput(nameEdit);
        ErrorHandler.configureInput(qcNumEdit);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightTv().setOnClickListener(this);
        nameClearImg.setOnClickListener(this);
        qcNumClearImg.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userManager = PreferenceHub.getInstance();

        // Each type shows exactly one of the three sections and hides the other two. Only the
        // loader for the shown section runs, so only that section's text watcher is attached.
        if ("1".equals(personalType)) {
            titleBar.setTitle(getString(R.string.personal_info_setting_name));
            nameLayout.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.GONE);
            qcNumLayout.setVisibility(View.GONE);

            loadNickname();
        } else if ("2".equals(personalType)) {
            titleBar.setTitle(getString(R.string.personal_info_setting_name));
            nameLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.VISIBLE);
            qcNumLayout.setVisibility(View.GONE);

            loadSex();
        } else if ("3".equals(personalType)) {
            titleBar.setTitle(getString(R.string.personal_info_setting_name));
            nameLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
            qcNumLayout.setVisibility(View.VISIBLE);

            loadQcNum();
        }
    }

    // 昵称
    private void loadNickname() {
        // A missing nickname defaults to "", which gives an empty field and a hidden clear icon
        // rather than a null string.
        String nickname = userManager.getUserInfoPrefs().getString("nickname", "");

        // A stored nickname longer than 16 characters is cut to its first 16. For example, a
        // 20-character name shows 16 characters, and that shortened text is what gets submitted if
        // the user saves without editing.
        if (nickname.length() > 16) {
            nickname = nickname.substring(0, 16);
        }

        nameEdit.setText(nickname);
        nameEdit.setSelection(nickname.length());

        if (!TextUtils.isEmpty(nickname)) {
            nameClearImg.setVisibility(View.VISIBLE);
        } else {
            nameClearImg.setVisibility(View.GONE);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the clear icon whenever an edit leaves the field empty and shows it
                // otherwise.
                if (editable.length() == 0) {
                    nameClearImg.setVisibility(View.GONE);
                } else {
                    nameClearImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 性别
    private void loadSex() {
        String userSex = userManager.getUserInfoPrefs().getString("sex", "");

        // If no sex is stored, sex stays null and both check marks keep their layout state. A
        // stored value other than "1" or "2" clears both marks and sets sex to null.
        if (!TextUtils.isEmpty(userSex)) {
            switch (userSex) {
                case "1":
                    sex = "1";
                    maleImg.setVisibility(View.VISIBLE);
                    femaleImg.setVisibility(View.GONE);
                    break;
                case "2":
                    sex = "2";
                    maleImg.setVisibility(View.GONE);
                    femaleImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    sex = null;
                    maleImg.setVisibility(View.GONE);
                    femaleImg.setVisibility(View.GONE);
                    break;
            }
        }
    }

    // 青聊号
    private void loadQcNum() {
        UserInfoPreferences prefs = userManager.getUserInfoPrefs();
        String avatar = prefs.getString("headpic", "");
        String nickname = prefs.getString("nickname", "");

        // The QC section header shows the current nickname and the avatar thumbnail, which is the
        // stored headpic URL with the thumbnail suffix appended. Image loading is skipped when no
        // headpic is stored.
        qcNumNameTv.setText(nickname);
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadImage(this, avatar + UrlConfig.AVATAR_THUMB_SUFFIX, avatarImg);
        }

        qcNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The icon follows the field length, so it stays while any text remains.
                if (charSequence.length() > 0) {
                    qcNumClearImg.setVisibility(View.VISIBLE);
                } else {
                    qcNumClearImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs after every change. An invalid value shows the warning, hides
                // the tip and disables save; a valid value does the reverse. Until the first edit,
                // save keeps whatever enabled state the title bar already had.
                if (qcNumEdit != null) {
                    String qcNum = qcNumEdit.getText().toString();
                    if (!isValidQcNum(qcNum)) {
                        qcNumWarningTv.setVisibility(View.VISIBLE);
                        qcNumTipTv.setVisibility(View.GONE);
                        titleBar.setRightTvClick(false);
                    } else {
                        qcNumWarningTv.setVisibility(View.GONE);
                        qcNumTipTv.setVisibility(View.VISIBLE);
                        titleBar.setRightTvClick(true);
                    }
                }
            }
        });
    }

    /**
     * 首位必须是英文字母，长度6-20位
     * 字符支持：英文字母、数字、下划线、中划线。
     */
    private boolean isValidQcNum(String name) {
        // Null or empty input returns false, and so does any length outside 6 to 20, because the
        // regex result is only used inside that range.
        boolean res = false;
        if (!TextUtils.isEmpty(name)) {
            int length = name.length();
            // The pattern requires a letter A-Z or a-z first, followed by word characters or
            // hyphens to the end. For example, "a_b-12" (6 characters) passes, "1abcde" fails on
            // its first character and "abcde" fails on length.
            Pattern pattern = Pattern.compile("(^[A-Za-z][\\w-]*$)");
            Matcher matcher = pattern.matcher(name);
            if (length >= 6 && length <= 20) {
                res = matcher.find();
            }
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        // Every click listener in this screen is this one. The save branch checks personalType in
        // the same way initData does.
        switch (view.getId()) {
            // 关闭
            case R.id.comm_left_iv:
                finish();
                break;

            // 保存
            case R.id.comm_right_tv:
                if ("1".equals(personalType)) {
                    submitNickname();
                } else if ("2".equals(personalType)) {
                    submitSex();
                } else if ("3".equals(personalType)) {
                    confirmQcNumChange();
                }
                break;

            // 清空
            case R.id.personalInfoSettingImgName:
                // Clearing the text also triggers the nickname watcher, which hides the icon as
                // well.
                nameEdit.setText("");
                nameClearImg.setVisibility(View.GONE);
                break;

            // 清空
            case R.id.personalInfoSettingImgQCNum:
                // setText("") fires the QC watcher: it sets the icon INVISIBLE, shows the warning
                // and disables save, since empty input is invalid. The next line then sets the
                // icon to GONE.
                qcNumEdit.setText("");
                qcNumClearImg.setVisibility(View.GONE);
                break;

            // 女性
            case R.id.personalInfoSettingLayoutFemale:
                // A row tap only changes the local selection and the check marks. Nothing is sent
                // until save is pressed.
                sex = "2";
                maleImg.setVisibility(View.GONE);
                femaleImg.setVisibility(View.VISIBLE);
                break;

            // 男性
            case R.id.personalInfoSettingLayoutMale:
                sex = "1";
                maleImg.setVisibility(View.VISIBLE);
                femaleImg.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    // 提交名字
    private void submitNickname() {
        String name = nameEdit.getText().toString();

        // Empty names, and names that contain a space character, are rejected with a toast before
        // any request is made. For example, "Tom Lee" stops here.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(getString(R.string.personal_info_setting_name_is_null));
            return;
        }

        if (name.contains(" ")) {
            ToastUtil.showShort(getString(R.string.personal_info_setting_name_no_space));
            return;
        }

        // The request carries only the one field being changed.
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        p.put("nickname", name);

        ((MinePresenter) presenter).checkUpdate(UrlConfig.UPDATE_USER_INFO, p);
    }

    // 提交性别
    private void submitSex() {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        // Sends the current value of sex, as set by loadSex or by a gender row tap.
        p.put("sex", sex);
        ((MinePresenter) presenter).checkUpdate(UrlConfig.UPDATE_USER_INFO, p);
    }

    // 青聊号
    private void confirmQcNumChange() {
        // This value only fills in the confirmation text. onConfirm reads the field again, and
        // that second reading is what gets sent under "qingtalk_num".
        String qcNum = qcNumEdit.getText().toString();
        // The buttons are labelled "modify" and "determine". Cancel does nothing, so the screen
        // stays open for further edits.
        Dialogs.showTwoButtonDialog(this, "", String.format(getResources().getString(R.string.personal_info_setting_qc_num_tips), qcNum),
                getString(R.string.modify), getString(R.string.determine), new DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    // 修改青聊号
                    @Override
                    public void onConfirm() {
                        String qcNum = qcNumEdit.getText().toString();
                        LinkedHashMap<String, String> p = new LinkedHashMap<>();
                        p.put("qingtalk_num", qcNum);
                        ((MinePresenter) presenter).requestExtra(UrlConfig.UPDATE_USER_INFO, p);
                    }
                });
    }

    // 保存成功
    public void onSaveSuccess(String url, int flag, DataEntity dataEntity) {
        // Base handling runs first. Only a successful UPDATE_USER_INFO response with flag 0
        // updates local state.
        super.onSuccess(url, flag, dataEntity);

        if (UrlConfig.UPDATE_USER_INFO.equals(url) && flag == 0) {
            LocalBroadcastHelper helper = new LocalBroadcastHelper();

            // 修改昵称
            if ("1".equals(personalType)) {
                ToastUtil.showShort(getString(R.string.save_success));
                // The nickname stored in the session is trimmed, while the checks in
                // submitNickname ran on the untrimmed text.
                String newNickname = nameEdit.getText().toString().trim();
                //保存名字到缓存
                AccountManager.getUserSession().setNickname(newNickname);
                helper.sendBroadcast("change_user_info");

                //更新好友数据信息
                Friend friend = AccountManager.getFriendCache().getFriend(AccountManager.getUserSession().getUid());
                if (friend != null) {
                    friend.nickname = newNickname;
                    AccountManager.getFriendCache().updateFriend(friend);
                }

                finish();
            }

            // 修改性别
            else if ("2".equals(personalType)) {
                ToastUtil.showShort(getString(R.string.save_success));
                // Sex is written directly to the user-info preferences, whereas nickname and QC
                // number are stored on the session.
                userManager.getUserInfoPrefs().putString("sex", sex);
                helper.sendBroadcast("change_user_info");

                finish();
            }

            // 修改青聊号
            else if ("3".equals(personalType)) {
                //保存到缓存
                AccountManager.getUserSession().setQingtalkNum(qcNumEdit.getText().toString());
                //告诉ui个人中心 青聊号码改变了
                EventBus.getInstance().post("mt_center_personalinfo_change", "personalinfo_change_qingchatnum");
                helper.sendBroadcast("change_user_info");

                ToastUtil.showShort(getString(R.string.personal_info_setting_qc_num_suc));
                finish();
            }
        }
    }

    // 保存失败
    public void onSaveFailed(String url, int flag, DataEntity dataEntity) {
        // After base failure handling, only the QC number type shows an extra dialog with the
        // server's content text. That path reads dataEntity.content, so dataEntity must be
        // non-null for type "3".
        super.onFailed(url, flag, dataEntity);
        if ("3".equals(personalType)) {
            Dialogs.showToggleDialog(this, getString(R.string.personal_info_setting_qc_num_fail),
                    dataEntity.content, getString(R.string.confirm), true);
        }
    }
}
