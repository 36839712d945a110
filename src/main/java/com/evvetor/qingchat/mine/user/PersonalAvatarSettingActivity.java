/*
 * Lets the user replace their avatar by picking a gallery image (request 2) or taking a photo
 * (request 1), cropping it with the system crop activity (request 3) and uploading the result
 * through MinePresenter. The title bar's right icon opens a bottom sheet whose choice starts the
 * pick or the capture, and onActivityResult chains each result into the next step. Every step
 * reads or writes the one shared photoFile, so initData must have set it first. A successful
 * update response stores the new avatar URL, sends a "change_user_info" local broadcast, reloads
 * the image and patches the cached Friend entry for the current user.
 */
package com.evvetor.qingchat.mine.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.config.AppConfig;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.imagepicker.photoview.PhotoView;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.mine.bean.UserEntity;
import com.evvetor.qingchat.mine.MinePresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.sdk.LoadingDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersonalAvatarSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Serves both as the preference key for the stored avatar URL and as the key passed to
     * uploadUser with the image file.
     */
    public final String avatarKey = "headpic";

    /**
     * Checked before the camera is launched from the bottom sheet.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    private CommTitle titleBar = null;
    private PhotoView avatarView = null;
    private UserInfoPreferences prefs;

    /**
     * Built lazily on first use and then reused, so the bottom sheet is created once per activity.
     */
    private Dialog actionDialog = null;
    private Dialog permissionDialog = null;

    /**
     * Shared target of capture, crop and upload: the camera writes here, the crop writes here, and
     * uploadAvatar sends this file.
     */
    private File photoFile;

    private LocalBroadcastHelper broadcastHelper;

    /**
     * Handles the bottom sheet choice: tv_confirm starts a gallery pick with request code 2, and
     * tv_message starts the camera only when checkPermissions returns true; other ids are ignored.
     */
    private Dialogs.OnOptionSelectedListener actionListener = new Dialogs.OnOptionSelectedListener() {
        @Override
        public void onSelected(int id) {

            switch (id) {
                case R.id.tv_confirm:
                    // LoadingDialog needs a live activity, so nothing is launched when there is
                    // none.
                    final Activity dependency = getCurrentActivity();
                    if (dependency != null) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2);
                        LoadingDialog.show(dependency);
                    }
                    break;
                case R.id.tv_message:
                    if (ErrorHandler.checkPermissions(PersonalAvatarSettingActivity.this, permissions)) {
                        takePhoto();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns a new presenter on each call; the cast in uploadAvatar depends on the presenter
     * being a MinePresenter.
     */
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * The data is cast to DataEntity, so any other type reaching these callbacks throws
     * ClassCastException.
     */
    @Override
    public void onFailed(String url, int requestId, Object data) {
        handleUpdateFailure(url, requestId, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int requestId, Object data) {
        handleUpdateSuccess(url, requestId, (DataEntity) data);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_avatar_setting_activity);

    }

    @Override
    protected void initExtras() {
        broadcastHelper = new LocalBroadcastHelper();
    }

    @Override
    protected void initView() {
        // 查找控件
        titleBar = findViewById(R.id.head_portrait_commtitle);
        titleBar.setTitle(getResources().getString(R.string.personal_info_setting_avatar));
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setRightImageResource(R.mipmap.icon_more);
        avatarView = findViewById(R.id.head_portrait_photoview);
    }

    @Override
    protected void initListener() {
        // 设置监听事件
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 初始化数据
        photoFile = FileUtils.getFile(this, AppConfig.AVATAR_PATH);

        prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        // With no stored URL an empty string is passed; icon_head is given as both the placeholder
        // and the error image.
        ImageLoader.loadImageWithPlaceholders(this, prefs.getString(avatarKey, ""), avatarView,
                R.mipmap.icon_head, R.mipmap.icon_head);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getRightIvId()) {
            showActionDialog();
        } else if (id == titleBar.getLeftIvId()) {
            finish();
        }
    }

    /**
     * isShowing guards against calling show on a sheet that is already visible when the icon is
     * tapped again.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = Dialogs.showBottomSheet(this, 1, actionListener);
        }
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    /**
     * Asks the system crop activity for a 1:1 image scaled to 300x300 PNG, written to target, with
     * its result arriving as request code 3.
     */
    private void cropImage(Uri source, Uri target) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24+ the target is a content URI; putting it in ClipData lets the read and write
        // grant flags cover it, so the crop app can write the output.
        if (Build.VERSION.SDK_INT >= 24) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 给目标应用临时写入权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, target));
        }
        intent.setDataAndType(source, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        // onActivityResult ignores any returned bitmap and reads photoFile instead.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Returns with a toast when there is no network; otherwise the result arrives later through
     * onSuccess or onFailed.
     */
    private void uploadAvatar(File file) {
        // 上传图像，以替换服务端图像
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(getString(R.string.comm_network_error));
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The only text field sent is an empty nickname; the image goes to uploadUser with
        // avatarKey.
        params.put("nickname", "");
        ((MinePresenter) presenter).uploadUser(UrlConfig.userUpdateUrl, (Map) params, file, avatarKey);
    }

    /**
     * Launches the camera with request code 1, telling it to write the full-size image into
     * photoFile.
     */
    private void takePhoto() {
        final Activity dependency = getCurrentActivity();
        if (dependency != null) {
            Uri outputUri;
            if (Build.VERSION.SDK_INT >= 24) {
                outputUri = FileProvider.getUriForFile(this, "com.evvetor.qingchat.qcprovider", photoFile);
            } else {
                outputUri = Uri.fromFile(photoFile);
            }
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 24) {
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
            LoadingDialog.show(dependency);
        }
    }

    /**
     * Request code 0 is the only one handled: a denial offers a dialog that opens the app's
     * settings page, and a grant goes straight to takePhoto.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (!ErrorHandler.isAllGranted(grantResults)) {
                // 权限请求不通过，显示对话框，前往手机设置页面，进行权限设置
                Dialogs.showTwoButtonDialog(this, "", getString(R.string.add_authority), getString(R.string.cancel), getString(R.string.chat_bg_set), new DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        ActivityNavigator.openAppSettings(PersonalAvatarSettingActivity.this);
                    }
                });
            } else {
                takePhoto();
            }
        }
    }

    /**
     * The base onSuccess runs first; responses for any URL other than userUpdateUrl are left to it
     * alone.
     */
    public void handleUpdateSuccess(String url, int requestId, DataEntity dataEntity) {
        super.onSuccess(url, requestId, dataEntity);
        if (UrlConfig.userUpdateUrl.equals(url)) {
            if (dataEntity.isSuccess()) {
                // A successful update is assumed to carry a UserEntity whose headpic is the new
                // avatar URL.
                UserEntity userEntity = (UserEntity) dataEntity.data;
                prefs.putString(avatarKey, userEntity.headpic);
                // Screens listening for "change_user_info", such as PersonalInfoActivity, reload
                // their views from prefs, so prefs is written before the broadcast.
                broadcastHelper.sendBroadcast("change_user_info");
                ImageLoader.loadImageWithPlaceholders(PersonalAvatarSettingActivity.this, userEntity.headpic, avatarView,
                        R.mipmap.icon_head, R.mipmap.icon_head);
                // Keeps the cached Friend entry for the current user's uid in step with the new
                // avatar; nothing is cached when that entry is missing.
                Friend friend = AccountManager.getFriendCache().getFriend(AccountManager.getUserSession().getUid());
                if(friend != null){
                    friend.headpic = userEntity.headpic;
                    AccountManager.getFriendCache().updateFriend(friend);
                }
            } else {
                ToastUtil.showShort(dataEntity.content);
            }
        }
    }

    /**
     * Shows the same network-error toast for every failed request, whatever its URL or payload.
     */
    public void handleUpdateFailure(String url, int requestId, DataEntity dataEntity) {
        super.onFailed(url, requestId, dataEntity);
        ToastUtil.showShort(getString(R.string.net_error));
    }

    /**
     * Any non-OK result, including cancel, ends the flow here. Example: a gallery pick returns as
     * 2 and is cropped into photoFile, the crop returns as 3, and photoFile is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // 本地图片
                if (data.getData() != null) {
                    // The picked image is only read; the crop output goes to photoFile, built as a
                    // content URI or file URI by API level as in takePhoto.
                    cropImage(data.getData(), Build.VERSION.SDK_INT >= 24
                            ? FileProvider.getUriForFile(this, "com.evvetor.qingchat.qcprovider", photoFile)
                            : Uri.fromFile(photoFile));
                }
            } else if (requestCode == 1) {
                // 拍照
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, "com.evvetor.qingchat.qcprovider", photoFile);
                } else {
                    uri = Uri.fromFile(photoFile);
                }

                // The camera already wrote into photoFile, so the same URI serves as both the crop
                // source and its target, cropping in place.
                cropImage(uri, uri);
            } else if (requestCode == 3) {
                uploadAvatar(photoFile);
            }
        }
    }
}
