/*
 * Launches the system installer for an APK file through an ACTION_VIEW intent typed as a package
 * archive. install uses a FileProvider content URI on API 24 and up and a plain file URI below
 * that. The FileProvider authority comes from getFileProviderAuthority, which searches the app's
 * own providers. With no authority, install shows a short toast and finishes every activity in
 * ActivityStack instead.
 */
package com.evvetor.qingchat.common.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.util.ActivityStack;

import java.io.File;

public class ApkInstaller {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void install(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String fileProviderAuthority = getFileProviderAuthority();
        if (TextUtils.isEmpty(getFileProviderAuthority())) {
            ToastUtil.showShort("安装失败");
            ActivityStack.getInstance().finishAll();
        } else {
            if (Build.VERSION.SDK_INT > 23) {
                Uri uri = FileProvider.getUriForFile(QcApplication.getInstance(), fileProviderAuthority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, APK_MIME_TYPE);
            } else {
                intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
            }
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; if no activity
            // resolves the intent, nothing happens.
            if (QcApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0)
                    .size() > 0) {
                QcApplication.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * Returns the first authority ending in ".qcprovider", or "" when none matches or the package
     * lookup fails.
     */
    private static String getFileProviderAuthority() {
        PackageManager pm = QcApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(QcApplication.getInstance().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : packageInfo.providers) {
                if (provider.authority.endsWith(".qcprovider")) {
                    return provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
