/*
 * Builds the SDKOptions that NIMClient.init receives: storage root, notification behaviour,
 * optional app-key and server overrides, mixed-push settings and upload-token scenes.
 * getSDKOptions is the only entry point and calls the private helpers in a fixed order. The
 * status-bar config it installs is merged with the copy kept in UserPreferences and written back,
 * so every start saves the merged result. The shared notifier customization decrypts message
 * content with AesHelper before a notification shows it.
 */
package com.evvetor.qingchat.third;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.third.preferences.UserPreferences;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

/**
 * 网易云信sdk配制
 */
public class NimSDKOptionConfig {
    /**
     * One instance is created per class load and is assigned to every SDKOptions this class
     * builds.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            // The notification body is the decrypted message content, so the stored content is
            // expected in AesHelper's encrypted form. The nick argument is not used.
            return AesHelper.decrypt(message.getContent());

        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // The ticker is always the same resource string and never includes the sender or the
            // content.
            return QcApplication.getResString(R.string.push_ticker);
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };

    /**
     * A new SDKOptions is built on every call. The storage root is getAppCacheDir plus "/qc", so
     * an external cache path of ".../cache" gives ".../cache/qc".
     */
    public static SDKOptions getSDKOptions(Context context) {

        SDKOptions options = new SDKOptions();
        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        initStatusBarNotificationConfig(options);
        // 配置 APP 保存图片/语音/文件/log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/" + "qc";
        // 数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // 用户资料提供者
        options.userInfoProvider = new NimUserInfoProvider(QcApplication.appContext);
        // 定制通知栏提醒文案
        options.messageNotifierCustomization = messageNotifierCustomization;
        // 在线多端同步未读数
        options.sessionReadAck = true;
        // 动图缩略图开关
        options.animatedImageThumbnailEnabled = true;
        //开启SDK异步初始化
        options.asyncInitSDK = true;
        //设置reducedIM
        options.reducedIM = false;
        // Turns off the SDK's manifest configuration check when it starts.
        options.checkManifestConfig = false;
        //关闭群消息已读未读功能
        options.enableTeamMsgAck = false;
        //开启支持撤回的消息在会话列表最新消息为被撤回消息的未读计数
        options.shouldConsiderRevokedMessageUnreadCount = true;
        // Runs after the fixed settings, so a non-empty app key or non-null server addresses from
        // ServerConfig replace whatever the SDK would use by default.
        configServerAddress(options);
        options.mixPushConfig = buildMixPushConfig();
        // nos token
        options.mNosTokenSceneConfig = createNosTokenScene();
        return options;
    }


    public static final String TEST_NOS_SCENE_KEY = "test_nos_scene_key";

    /**
     * The expire values 1, 2 and 4 are passed through unchanged. The custom scene is registered
     * under TEST_NOS_SCENE_KEY.
     */
    private static NosTokenSceneConfig createNosTokenScene() {
        NosTokenSceneConfig sceneConfig = new NosTokenSceneConfig();
        sceneConfig.updateDefaultIMSceneExpireTime(1);
        sceneConfig.updateDefaultProfileSceneExpireTime(2);
        sceneConfig.appendCustomScene(TEST_NOS_SCENE_KEY, 4);
        return sceneConfig;
    }

    /**
     * 配置APP保存图片/语音/文件/log等数据的目录
     *
     * @param context
     * @return cacheDir
     */
    public static String getAppCacheDir(Context context) {
        // Returns an absolute directory path and never null: either the canonical external cache
        // dir or a fallback under external storage.
        String storageRootPath = null;

        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)
            if (context.getExternalCacheDir() != null) {
                // getExternalCacheDir is called twice, once for the null check and once for the
                // path. getCanonicalPath can throw IOException.
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // The IOException is only printed, and control falls through to the fallback below.
            e.printStackTrace();
        }

        // 获取失败时使用外部存储根目录下以包名命名的目录
        if (TextUtils.isEmpty(storageRootPath)) {
            // The fallback is the external storage root plus the package name, for example
            // ".../com.evvetor.qingchat".
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + QcApplication.appContext.getPackageName();
        }
        return storageRootPath;
    }

    private static void configServerAddress(SDKOptions options) {
        String appKey = ServerConfig.getAppKey();
        // An empty key from ServerConfig leaves options.appKey untouched.
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }
        // 服务器地址配置

        ServerAddresses serverAddresses = ServerConfig.getServerAddresses();
        // A null address set keeps the SDK's built-in server configuration.
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    /**
     * The stored config wins for every field except entrance, folded and colour. Those three are
     * always overwritten from the defaults built in loadStatusBarNotificationConfig.
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 状态栏通知配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。定制最新消息的通知栏提醒，如果不定制将采用SDK默认配置。
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // On a first run nothing is stored, so the full default config, including whatever
        // applyNotificationConfig changed, is used and then saved.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = config;
        } else {
            // When a stored copy exists, only these three fields come from the fresh defaults. Any
            // other value set while building the defaults only takes effect when nothing is
            // stored.
            statusBarNotificationConfig.notificationEntrance = config.notificationEntrance;
            statusBarNotificationConfig.notificationFolded = config.notificationFolded;
            statusBarNotificationConfig.notificationColor = config.notificationColor;
        }
        // 保存一份到本地
        UserPreferences.setStatusConfig(statusBarNotificationConfig);
        // 配置同步更新到SDK中
        options.statusBarNotificationConfig = statusBarNotificationConfig;
    }

    // load初始配置
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        // Defaults: tapping opens MainActivity, the LED shows green for 1000 ms on and 1500 ms
        // off, notifications can fold, and a badge is shown.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知需要跳转到的界面
        config.notificationColor = QcApplication.appContext.getResources().getColor(R.color.color_3c74ba);
        config.notificationFolded = true;   // 通知栏是否可以折叠
        config.ledARGB = Color.GREEN;   // 通知指示灯颜色
        config.ledOnMs = 1000;   // 通知指示灯亮灭的时间间隔，以毫秒为单位
        config.ledOffMs = 1500;
        config.showBadge = true;
        // Account settings are applied last, so they can change any of the defaults set just
        // above.
        AccountManager.getSettings().applyNotificationConfig(config);
        return config;
    }

    private static MixPushConfig buildMixPushConfig() {
        // Only the xm and hw fields are set. The certificate names are "mipush" and "hwpush".
        MixPushConfig config = new MixPushConfig();
        config.xmAppId = "YOUR_XM_APP_ID";
        config.xmAppKey = "YOUR_XM_APP_KEY";
        config.xmCertificateName = "mipush";
        config.hwCertificateName = "hwpush";
        return config;
    }
}
