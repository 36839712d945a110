/*
 * Launch entry point that closes the stacked activities, sets status bar colors and text size,
 * then asks for storage and phone-state permissions. Once they are held (at once, through the
 * permission callback, or after returning from settings), it runs an update check. Any outcome
 * other than an update_status of "1" calls routeByIntent. That method sends ACTION_SEND to the
 * share screen and a "qcshare" ACTION_VIEW link to the open-SDK share screen. Everything else,
 * failures included, goes to checkLoginAndGo, which opens login or auto-logs in from the stored
 * uid and im_token.
 */
package com.evvetor.qingchat.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.check.UpdateChecker;
import com.evvetor.qingchat.common.check.UpdateListener;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.util.ActivityStack;
import com.evvetor.qingchat.imagepicker.util.statusbar.StatusBarHelper;
import com.evvetor.qingchat.login.helper.LoginDialogManager;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.login.presenter.AccountPresenter;
import com.evvetor.qingchat.mine.bean.UpdateEntity;
import com.evvetor.qingchat.sdk.OpenSdkShareBean;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends BaseFragmentActivity implements UpdateListener {

    private UpdateChecker updateChecker;
    private UserInfoPreferences appConfig;
    /**
     * Checked and requested with request code 0, the same code that onRequestPermissionsResult
     * handles.
     */
    protected String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Stays 0 until routeByIntent reads the intent flags.
     */
    private int flags = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so other activities in the stack are closed before this
        // screen builds its own state.
        ActivityStack.getInstance().finishAll();
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, Color.BLACK, true);

        QcApplication.getInstance().setTextSize(0);

        super.onCreate(savedInstanceState);
    }

    /**
     * createPresenter delegates here, so a subclass can override this to supply a different
     * AccountPresenter.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }
    /**
     * No content view is set, so this activity shows no layout of its own.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {
        // Must be assigned before any routing, because checkLoginAndGo reads uid and im_token from
        // it and every routing path starts after this method has run.
        appConfig = PreferenceHub.getInstance().getUserInfoPrefs();
        updateChecker = new UpdateChecker(this);
        updateChecker.setUpdateListener(this);

        // The update check starts here only if all permissions are already held. Otherwise they
        // are requested, and it starts from the permission-result callback (request code 0) or
        // the activity-result callback (request code 1000).
        if (ErrorHandler.checkPermissions(this, 0, permissions)) {
            updateChecker.checkUpdate();
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is handled. On denial the permission dialog is shown and nothing routes
        // until permissions come back through onActivityResult, so the splash waits.
        if (requestCode == 0) {
            if (!ErrorHandler.isAllGranted(grantResults)) {
                LoginDialogManager.getInstance().showPermissionDialog(this);
            } else {
                if (updateChecker != null) updateChecker.checkUpdate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Permissions are checked directly because returning from the settings screen brings no
        // grant results.
        if (requestCode == LoginDialogManager.SETTINGS_REQUEST
                && ErrorHandler.hasPermissions(this, permissions)) {
            if (updateChecker != null) updateChecker.checkUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog held by the shared LoginDialogManager so it is not left attached to
        // this destroyed activity.
        LoginDialogManager.getInstance().dismissDialog();
    }


    @Override
    public void onUpdateDismiss() {
        // Whether or not an update is found, share and view intents are routed.
        routeByIntent();
    }

    /**
     * Errors route as well, so a failed check does not leave the app stuck on the splash.
     */
    @Override
    public void onUpdateError(String err) {
        routeByIntent();
    }

    @Override
    public void onUpdateFound(UpdateEntity bean) {
        // A newer version ("1") is offered in the update dialog first: its cancel routes
        // (onUpdateDismiss), its update hands the download to the installer.
        if (!"1".equals(bean.update_status)) {
            routeByIntent();
        }
    }

    /**
     * Status messages are ignored; only found, dismiss and error outcomes affect routing.
     */
    @Override
    public void onUpdateStatus(String msg) {

    }

    /**
     * 解析分享或者打开来的数据
     */
    private void routeByIntent() {
        // The flags are passed on to checkLoginAndGo. The share and view handlers read them again
        // themselves.
        flags = getIntent().getFlags();
        String action = getIntent().getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            // 分享过来
            handleShareIntent();
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // 唤醒过来
            handleViewIntent();
        } else {
            // 普通进来
            checkLoginAndGo(flags);
        }
    }

    /**
     * Missing extras become an empty Bundle, so such an intent falls through to the
     * unsupported-format toast and the normal login check.
     */
    private void handleShareIntent() {
        int flags = getIntent().getFlags();
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null) mBundle = new Bundle();
        if (mBundle.containsKey(Intent.EXTRA_STREAM)) {
            try {
                // 分享图片过来
                Uri imageUri = mBundle.getParcelable(Intent.EXTRA_STREAM);
                // getFilePath and isInsideAppDataDir can throw; every exception lands in the catch
                // below, which shows the unsupported toast and routes normally.
                String path = getFilePath(this, imageUri);
                // Paths under the app's own data directory are rejected by throwing into the
                // catch. A null path skips this check and is passed on unchanged.
                if (path != null && isInsideAppDataDir(path)) {
                    throw new IllegalArgumentException(path);
                }
                ShareBean shareBean = new ShareBean();
                shareBean.enterType = "share";
                shareBean.textOrImage = "image";
                shareBean.path = path;
                ActivityNavigator.startShareActivity(this, shareBean);
                finish();
            } catch (Exception e) {
                ToastUtil.showShort(getResources().getString(R.string.nonsupport_format));
                checkLoginAndGo(flags);
            }

        } else if (mBundle.containsKey(Intent.EXTRA_TEXT)) {
            // 分享文本过来
            String extra_text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            // For text shares the shared text itself is stored in the path field.
            ShareBean shareBean = new ShareBean();
            shareBean.enterType = "share";
            shareBean.textOrImage = "text";
            shareBean.path = extra_text;
            ActivityNavigator.startShareActivity(this, shareBean);
            finish();
        } else {
            ToastUtil.showShort(getResources().getString(R.string.nonsupport_format));
            checkLoginAndGo(flags);
        }
    }

    /**
     * 处理通过链接唤起的跳转
     */
    private void handleViewIntent() {
        Intent intent = getIntent();
        int flags = intent.getFlags();

        // A missing URI or empty string shows the toast. A host other than "qcshare" falls back
        // silently, and so does a blank decoded payload. An empty query and a JSON or number error
        // both show the toast before falling back.
        Uri uri = intent.getData();
        if (uri != null) {

            String uriPath = uri.toString();
            String host = uri.getHost();
            // Despite its name this holds the URI's query part, which carries the Base64 payload.
            String scheme = uri.getQuery();

            if (!TextUtils.isEmpty(uriPath)) {
                if (!TextUtils.isEmpty(host)) {
                    if ("qcshare".equals(host)) {
                        if (TextUtils.isEmpty(scheme)) {
                            ToastUtil.showShort(getResources().getString(R.string.nonsupport_format));
                            checkLoginAndGo(flags);
                        } else {
                            byte[] result;
                            try {
                                result = Base64.decode(scheme, Base64.DEFAULT);
                            } catch (IllegalArgumentException e) {
                                // Invalid Base64 yields an empty array, so linkDetail is empty and
                                // the code falls back to the login check without a toast.
                                result = new byte[0];
                            }
                            String linkDetail = StringUtil.bytesToString(result, "UTF-8");
                            if (!TextUtils.isEmpty(linkDetail)) {
                                try {
                                    JSONObject jsonObject = JsonUtil.parseObject(linkDetail);

                                    OpenSdkShareBean bean = new OpenSdkShareBean();
                                    if (jsonObject.has("type")){
                                        // getString coerces numbers, so "type":2 and "type":"2"
                                        // both give 2; a non-numeric value throws
                                        // NumberFormatException and is caught below.
                                        bean.type = Integer.parseInt(jsonObject.getString("type"));
                                    }
                                    if (jsonObject.has("title")) {
                                        bean.cntitle = jsonObject.getString("title");
                                    }
                                    if (jsonObject.has("issystemshare")) {
                                        bean.isUrlShare = jsonObject.getBoolean("issystemshare");
                                    }
                                    // Type 1 also fills thumbnail URL and data, description and
                                    // url; type 2 fills only the thumbnail URL. Other types keep
                                    // only type, title and issystemshare. For example
                                    // {"type":"2","thumImageUrl":"u"} yields type 2 with cnthumb
                                    // "u".
                                    if (1 == bean.type) {
                                        if (jsonObject.has("thumImageUrl")) {
                                            bean.cnthumb = jsonObject.getString("thumImageUrl");
                                        }
                                        if (jsonObject.has("thumImageData")) {
                                            bean.cnthumbData = jsonObject.getString("thumImageData");
                                        }
                                        if (jsonObject.has("descr")) {
                                            bean.cncontent = jsonObject.getString("descr");
                                        }
                                        if (jsonObject.has("urlIntent")) {
                                            bean.url = jsonObject.getString("urlIntent");
                                        }
                                    } else if (2 == bean.type) {
                                        if (jsonObject.has("thumImageUrl")) {
                                            bean.cnthumb = jsonObject.getString("thumImageUrl");
                                        }
                                    }
                                    ActivityNavigator.startOpenSdkShareActivity(this, bean);
                                    finish();
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                    ToastUtil.showShort(getResources().getString(R.string.nonsupport_format));
                                    checkLoginAndGo(flags);
                                }
                            } else {
                                checkLoginAndGo(flags);
                            }
                        }
                    } else {
                        checkLoginAndGo(flags);
                    }
                } else {
                    checkLoginAndGo(flags);
                }
            } else {
                checkLoginAndGo(flags);
            }
        } else {
            ToastUtil.showShort(getResources().getString(R.string.nonsupport_format));
            checkLoginAndGo(flags);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator suffix keeps
     * a sibling such as "/data/data/app2/f" from matching a base "/data/data/app". An IOException
     * goes to handleShareIntent's catch.
     */
    private boolean isInsideAppDataDir(String path) throws IOException {
        String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Reads the MediaStore DATA column; with no cursor it falls back to the URI's own path. A
     * missing column or an empty cursor makes getColumnIndexOrThrow or getString throw, which the
     * caller catches. managedQuery leaves closing the cursor to the activity.
     */
    public String getFilePath(Activity context, Uri uri) {
        String url;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            url = uri.getPath();
        } else {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            url = cursor.getString(column_index);
        }
        return url;
    }

    /**
     * 读取本地缓存的登录信息，并跳转相应的界面
     */
    private void checkLoginAndGo(int flags) {
        // 直接登录状态维护
        String loginToken = appConfig.getString("uid", "");
        // With no im_token the login screen opens and the splash finishes, unless flags equal 100,
        // in which case nothing happens. With an im_token and a uid, autoLogin runs; with an
        // im_token but an empty uid, nothing runs.
        String imDkey = appConfig.getString("im_token", "");

        if (TextUtils.isEmpty(imDkey)){
            if (flags != 100) {
                ActivityNavigator.startLoginActivity(this);
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(loginToken)) {
                LoginHelper.autoLogin(this, loginToken, imDkey);
            }
        }
    }
}
