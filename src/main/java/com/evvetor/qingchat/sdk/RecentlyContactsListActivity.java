/*
 * Handles a share request sent by another app: the intent extras become an OpenSdkShareBean, the
 * user's recent IM sessions are listed, and tapping one asks for confirmation and sends a custom,
 * image or text message depending on the share type. A user without a stored uid is sent to login
 * and the screen closes. For non-URL shares the caller's appid and appsecret are checked with the
 * server, and a different account prompts a switch. Results go back to the calling package as a
 * broadcast and to the server as a silent share-type report.
 */
package com.evvetor.qingchat.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.adapter.ShareItemAdapter;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.check.ShareManager;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.share.ShareItemListener;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.third.helper.StickHelpler;
import com.evvetor.qingchat.third.helper.TeamHelper;
import com.evvetor.qingchat.third.helper.UserInfoHelper;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RecentlyContactsListActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String STATUS_SUCCESS = "onSuccess";
    public static final String STATUS_FAILURE = "onFailure";

    /**
     * Sent as fromType in every result broadcast here, both after a send failure and from
     * showRetryDialog's cancel on the success path.
     */
    public static final int FROM_TYPE_FAILURE = 1001;

    private CommTitle titleBar;
    private TextView emptyView;
    private RecyclerView contactsRecyclerView;
    /**
     * False until the first failed query, so the first empty result stays silent and only later
     * ones toast.
     */
    private boolean emptyToastShown = false;

    private ShareItemAdapter adapter;
    private List<ShareItemBean> shareItems = new ArrayList<>();
    private OpenSdkShareBean shareBean;
    private UserInfoPreferences preferences;
    /**
     * Set in onDestroy, because send callbacks can arrive after the screen is gone;
     * showRetryDialog checks it before opening a dialog.
     */
    boolean isDestroyed = false;

    @Override
    protected Presenter createPresenter() {
        return createSharePresenter();
    }

    @Override
    public void onFailed(String url, int code, Object msg) {
        // A payload that is not a DataEntity throws ClassCastException here.
        handleFailed(url, code, (DataEntity) msg);
    }

    @Override
    public void onSuccess(String url, int code, Object object) {
        handleSuccess(url, code, (DataEntity) object);
    }

    /**
     * A subclass may override this, but the result must stay an OpenSdkPresenter because initData
     * and reportShareType cast presenter to it.
     */
    protected OpenSdkPresenter createSharePresenter() {
        return new OpenSdkPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.recently_contacts_activity);
    }

    @Override
    protected void initExtras() {
        // initData, handleSuccess and queryRecentContacts read the uid and IM token from these
        // preferences.
        preferences = PreferenceHub.getInstance().getUserInfoPrefs();
        preferences = PreferenceHub.getInstance().getUserInfoPrefs();

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.recentlyContactsTitle);
        emptyView = findViewById(R.id.recentlyContactsImg);
        contactsRecyclerView = findViewById(R.id.recentlyContactsRecyclerView);
        titleBar.setTitle(getString(R.string.recent_contact_txt));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contactsRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        findViewById(R.id.recentlyContactsListLayout).setOnClickListener(this);
        emptyView.setOnClickListener(this);
        adapter = new ShareItemAdapter(this);
        contactsRecyclerView.setAdapter(adapter);
        // A tap on a contact row goes to sendToContact, which confirms and then sends the share.
        adapter.setShareItemListener(new ShareItemListener() {
            @Override
            public void onShareItemClick(ShareItemBean bean) {
                sendToContact(bean);
            }
        });
        // Any post of the mt_recent_contacts_finish key on the shared EventBus closes this
        // activity.
        EventBus.getInstance().addListener(new EventListener() {
            @Override
            public void onMessage(String key, Object object) {
                if ("mt_recent_contacts_finish".equals(key)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        shareBean = new OpenSdkShareBean();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // type decides both which extras are read here and which message sendToContact builds:
            // 1 and 5 a custom attachment, 2 an image, 3 plain text.
            shareBean.type = bundle.getInt("type");
            shareBean.isUrlShare = bundle.getBoolean("isUrlShare"); // 是否url分享
            if (shareBean.type == 1) {
                shareBean.url = bundle.getString("url");
                shareBean.cnthumb = bundle.getString("cnthumb");
                shareBean.cnExtra1 = bundle.getString("extra");
            } else if (shareBean.type == 5) {
                shareBean.url = bundle.getString("url");
                shareBean.cnthumb = bundle.getString("cnthumb");
                shareBean.cnExtra1 = bundle.getString("extra");
                shareBean.backinfo = bundle.getString("backinfo");
            } else if (shareBean.type == 2) {
                shareBean.url = bundle.getString("url");
                shareBean.cnExtra1 = bundle.getString("extra");
                //下载图片
                shareBean.cnthumb = bundle.getString("cnthumb");
                // For a non-URL image share the url is downloaded in the background; sendToContact
                // refuses to send while imgFile is still null.
                if (!shareBean.isUrlShare) {
                    if (TextUtils.isEmpty(shareBean.url)) {
                        // An empty url returns before the remaining extras are read, so the login
                        // check, the contact query and the auth request below do not run.
                        return;
                    }
                    downloadThumbnail(shareBean.url);
                }
            }
            // Read for every type; these fields go into the attachment, the auth request and the
            // result broadcast.
            shareBean.cnthumbData = bundle.getString("cnthumbdata");
            shareBean.packageName = bundle.getString("packageName");
            shareBean.cncontent = bundle.getString("cncontent");
            shareBean.cntitle = bundle.getString("cntitle");
            shareBean.appid = bundle.getString("appId");
            shareBean.appsecret = bundle.getString("appSecret");
            shareBean.appName = bundle.getString("appName");
            shareBean.appLogo = bundle.getString("appLogo");
        }
        // 判断是否登录
        if (TextUtils.isEmpty(preferences.getString("uid", ""))) {
            // 启动第三方登录
            ActivityNavigator.startLoginForResult(this, 1002, shareBean);
            finish();
            return;
        }
        queryRecentContacts();
        // Only non-URL shares verify appid and appsecret; the reply arrives in handleSuccess, and
        // a failed request closes the screen in handleFailed.
        if (!shareBean.isUrlShare) {
            // 校验appsecret
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("appid", shareBean.appid);
            paramsMap.put("appsecret", shareBean.appsecret);
            paramsMap.put("cnextra", shareBean.cnExtra1);
            ((OpenSdkPresenter) presenter).postOpenSdkAuth(UrlConfig.openAppInfo, paramsMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv:
                // The back arrow posts an event with an empty key before closing.
                EventBus.getInstance().post("", null);
                finish();
                break;
            case R.id.recentlyContactsImg:
                // Tapping the empty placeholder runs the contact query again.
                queryRecentContacts();
                break;
            case R.id.recentlyContactsListLayout:
                ActivityNavigator.openShareInfo(this, shareBean);
                break;
        }
    }

    public void handleFailed(String url, int code, DataEntity dataEntity) {
        super.onFailed(url, code, dataEntity);
        // Failures of the silent share-type report are ignored; any other failed request, such as
        // the auth check, toasts the server message and closes the screen.
        if (!url.equals(UrlConfig.shareRunUrl)) {
            ToastUtil.showShort(dataEntity.content);
            finish();
        }
    }

    public void handleSuccess(String url, int code, DataEntity dataEntity) {
        super.onSuccess(url, code, dataEntity);
        // Only a code-0 auth reply with user_type "1" is acted on; when its uid matches the stored
        // one nothing more happens.
        if (UrlConfig.openAppInfo.equals(url) && code == 0) {
            OpenSdkLoginBean bean = (OpenSdkLoginBean) dataEntity.data;
            final String uid = bean.uid;
            if ("1".equals(bean.user_type)) {
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.showShort("");
                    finish();
                } else if (!preferences.getString("uid", "").equals(uid)) {
                    CommDialog dialog = Dialogs.createConfirmDialog(this,
                            getString(R.string.dialog_third_account_title),
                            getString(R.string.dialog_third_account_count),
                            getString(R.string.cancel),
                            getString(R.string.dialog_third_account_switch),
                            new DialogCallback() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }

                                @Override
                                public void onConfirm() {
                                    LoginHelper.goToLogin(RecentlyContactsListActivity.this);
                                }
                            });
                    dialog.setCancelTextColor(getResources().getColor(R.color.color_ff0000));
                    dialog.setOkTextColor(getResources().getColor(R.color.color_5495e8));
                    dialog.show();
                }
            }
        }
    }

    /**
     * 获取最近联系人列表
     */
    public void queryRecentContacts() {
        // The query runs asynchronously; the wrapper hands code, list and exception to one
        // onResult, and only code 200 with a non-null list counts as success.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recentContacts, Throwable exception) {
                handleRecentContacts(code, recentContacts, exception);
            }

            public void handleRecentContacts(int code, List<RecentContact> recentContacts, Throwable exception) {
                if (code != 200 || recentContacts == null) {
                    contactsRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (emptyToastShown) {
                        ToastUtil.showShort("暂无数据，请创建新聊天");
                    }
                    emptyToastShown = true;
                    // After a failed query it logs in to IM with the stored uid and im_token; the
                    // list is not reloaded from here, and tapping the placeholder queries again.
                    loginNim(RecentlyContactsListActivity.this,
                            preferences.getString("uid", ""),
                            preferences.getString("im_token", ""));
                } else {
                    if (shareItems != null) {
                        contactsRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The same list is cleared and refilled on each successful query, so
                        // repeated queries don't duplicate rows.
                        shareItems.clear();
                        // Sorted in place before mapping, so row order follows StickHelpler's
                        // ordering.
                        StickHelpler.sortRecentContacts(recentContacts);
                        for (RecentContact recentContact : recentContacts) {
                            if (recentContact != null) {
                                ShareItemBean shareItemBean = new ShareItemBean();
                                shareItemBean.sessionId = recentContact.getContactId();
                                shareItemBean.sessionType = recentContact.getSessionType();
                                // Name and portrait come from the user helpers for one-to-one
                                // chats and from the team helpers for teams; any other session
                                // type keeps only its id and type.
                                if (SessionTypeEnum.P2P == recentContact.getSessionType()) {
                                    shareItemBean.sessionName = UserInfoHelper.getUserDisplayName(recentContact.getContactId());
                                    shareItemBean.sessionPortrait = UserInfoHelper.getHeadPic(recentContact.getContactId());
                                } else if (SessionTypeEnum.Team == recentContact.getSessionType()) {
                                    shareItemBean.sessionName = TeamHelper.getTeamName(recentContact.getContactId());
                                    shareItemBean.sessionPortrait = TeamHelper.getTeamHeadPic(recentContact.getContactId());
                                }
                                shareItems.add(shareItemBean);
                            }
                        }
                        adapter.setItems(shareItems);
                    }
                }
            }
        });
    }

    /**
     * Refuses to start without a title, since the title is the dialog text and, for type 3, the
     * message body; on confirm, type picks which message kind is sent to the chosen session.
     */
    private void sendToContact(final ShareItemBean shareItem) {
        if (TextUtils.isEmpty(shareBean.cntitle)) {
            ToastUtil.showShort("标题不能为空");
        } else {
            final CommDialog dialog = ShareManager.getInstance().createShareDialog(this, shareItem, shareBean.cntitle);
            dialog.show();
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Built for every type, though only the type 1 and 5 branch sends it.
                    final QcSdkShareAttachment attachment = QcSdkShareAttachment.obtain(
                            "" + shareBean.type,
                            shareBean.cntitle,
                            shareBean.cncontent,
                            shareBean.cnthumb,
                            shareBean.cnthumbData,
                            shareBean.url,
                            shareBean.appid,
                            shareBean.appsecret,
                            shareBean.appName,
                            shareBean.appLogo,
                            shareBean.backinfo,
                            shareBean.packageName,
                            shareBean.cnExtra1);
                    // Shown before branching; the success, failure and early-return paths below
                    // each dismiss it.
                    LoadingDialog.show(RecentlyContactsListActivity.this);
                    if (shareBean.type == 1 || shareBean.type == 5) {
                        IMMessage msg = MessageBuilder.createCustomMessage(shareItem.sessionId,
                                shareItem.sessionType, "", attachment);
                        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                handleSendSuccess(param);
                            }

                            public void handleSendSuccess(Void param) {
                                Logger.debug("", new Object[]{});
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                // A non-URL share opens showRetryDialog with STATUS_SUCCESS and
                                // code "0" and reports its type; a URL share only toasts and
                                // closes.
                                if (!shareBean.isUrlShare) {
                                    showRetryDialog(RecentlyContactsListActivity.this, shareBean.cntitle, STATUS_SUCCESS, "0");
                                    reportShareType(String.valueOf(shareBean.type));
                                } else {
                                    ToastUtil.showShort("");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger.debug("", new Object[]{});
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                ToastUtil.showShort("");
                                // Only non-URL shares broadcast the failure to packageName, with
                                // the IM error code as cnmessage.
                                if (!shareBean.isUrlShare) {
                                    sendResultBroadcast(FROM_TYPE_FAILURE, STATUS_FAILURE, String.valueOf(code));
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    } else if (shareBean.type == 2) {
                        // For a URL image share cnthumb is a local path; a file inside this app's
                        // own data directory is not sent, and the loading dialog closes without a
                        // message.
                        if (shareBean.isUrlShare) {
                            File imgFile = new File(shareBean.cnthumb);
                            if (!isOutsideAppData(RecentlyContactsListActivity.this, imgFile)) {
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                return;
                            }
                            shareBean.imgFile = imgFile;
                        } else if (shareBean.imgFile == null) {
                            LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                            return;
                        }
                        // 发送图片消息
                        IMMessage msg = MessageBuilder.createImageMessage(shareItem.sessionId,
                                shareItem.sessionType, shareBean.imgFile);
                        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                handleSendSuccess(param);
                            }

                            public void handleSendSuccess(Void param) {
                                Logger.debug("", new Object[]{});
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                if (!shareBean.isUrlShare) {
                                    showRetryDialog(RecentlyContactsListActivity.this, shareBean.cntitle, STATUS_SUCCESS, "0");
                                    reportShareType(String.valueOf(shareBean.type));
                                } else {
                                    ToastUtil.showShort("");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger.debug("", new Object[]{});
                                ToastUtil.showShort("");
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                if (!shareBean.isUrlShare) {
                                    sendResultBroadcast(FROM_TYPE_FAILURE, STATUS_FAILURE, String.valueOf(code));
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    } else if (shareBean.type == 3) { // 纯文本
                        // 文本消息
                        IMMessage msg = MessageBuilder.createTextMessage(shareItem.sessionId, shareItem.sessionType, shareBean.cntitle);
                        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                handleSendSuccess(param);
                            }

                            public void handleSendSuccess(Void param) {
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                ToastUtil.showShort("");
                                // Plain-text shares are reported as type "6", not as their own
                                // type value, and they neither broadcast nor open the retry
                                // dialog.
                                reportShareType("6");
                                finish();
                            }

                            @Override
                            public void onFailed(int code) {
                                LoadingDialog.dismiss(RecentlyContactsListActivity.this);
                                ToastUtil.showShort("");
                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With dataDir /x/app, both
     * /x/app and /x/app/files/a.jpg give false, while /x/app2/a.jpg gives true because the prefix
     * includes the separator; an IOException gives false, so the file is not sent.
     */
    static boolean isOutsideAppData(Context context, File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return !path.equals(dataDir) && !path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showRetryDialog(Activity activity, String msg, final String status, final String message) {
        // Send callbacks can arrive after the screen is finishing or destroyed; returning then
        // also skips the broadcast that cancel would send.
        if (isDestroyed || activity == null || activity.isFinishing()) {
            return;
        }
        // Cancel sends status and message to the caller's receiver, posts an empty-key event and
        // closes; confirm opens the login page and closes.
        Dialogs.showShareConfirm(this, "" + msg, new DialogCallback() {
            @Override
            public void onCancel() {
                sendResultBroadcast(FROM_TYPE_FAILURE, status, message);
                EventBus.getInstance().post("", null);
                RecentlyContactsListActivity.this.finish();
            }

            @Override
            public void onConfirm() {
                ActivityNavigator.openLoginPage(activity);
                RecentlyContactsListActivity.this.finish();
            }
        });
    }

    /**
     * 上报分享类型
     */
    private void reportShareType(String type) {
        // Insertion order is kept, appid then type; handleFailed ignores a failure here because
        // its url equals shareRunUrl.
        final LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("appid", shareBean.appid);
        paramsMap.put("type", type);
        ((OpenSdkPresenter) presenter).postSilently(UrlConfig.shareRunUrl, paramsMap);
    }

    private void downloadThumbnail(final String url) {
        // A new client is made per call; enqueue runs the request off the main thread, so both
        // callbacks run on an OkHttp worker thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts need the UI thread, so the failure toast is posted through runOnUiThread.
                runOnUiThread(() -> ToastUtil.showShort(""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data = response.body().bytes();
                // decodeByteArray returns null for bytes that are not an image; whatever
                // saveBitmap returns is stored in imgFile, which sendToContact later checks
                // against null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                shareBean.imgFile = FileUtils.saveBitmap(RecentlyContactsListActivity.this, bitmap);
            }
        });
    }

    /**
     * 发送分享结果广播
     */
    private void sendResultBroadcast(int fromType, String status, String message) {
        // The broadcast is explicit: it targets a fixed receiver class in the package from the
        // packageName extra, and accessToken and openId are always sent empty.
        Intent intent = new Intent("com.opensdk.qingchat");
        ComponentName mComponent = new ComponentName(
                shareBean.packageName, "com.opensdk.qingchat.utils.ReceiveCNBrocastReceiver");
        intent.setComponent(mComponent);
        intent.putExtra("accessToken", "");
        intent.putExtra("openId", "");
        intent.putExtra("status", status);
        intent.putExtra("cnmessage", message);
        intent.putExtra("fromType", fromType);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is acted on, whatever the request code, and it closes this screen.
        switch (resultCode) {
            case 1:
                finish();
                break;
        }
    }

    /**
     * 登录云信
     */
    public void loginNim(@NonNull Activity activity,
                         @NonNull String nimId, @NonNull String nimToken) {
        // Success only posts MT_App_Login with true on the EventBus; failures and exceptions are
        // only logged, so the contact list stays empty until it is queried again.
        LoginInfo loginInfo = new LoginInfo(nimId, nimToken);
        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param);
            }

            public void handleLoginSuccess(LoginInfo param) {
                EventBus.getInstance().post("MT_App_Login", true);
            }

            @Override
            public void onFailed(int code) {
                Logger.error("qingchat", new Object[]{code + ""});
            }

            @Override
            public void onException(Throwable exception) {
                Logger.error("qingchat", new Object[]{""});
            }
        });
    }
}
