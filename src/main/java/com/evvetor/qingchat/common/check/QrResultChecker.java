package com.evvetor.qingchat.common.check;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.share.ShareListener;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.evvetor.qingchat.mine.bean.ScanCodeEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Opens what a QR code read from a picture points to, as the scanner does: the app's own codes (a
 * user: the chat with that user; a group: the group, or the page to join it), a web login code
 * (the web login confirmation), an Alipay link and other web addresses. A text it can do nothing
 * with is reported with onShareStart (the picture viewer then says no QR code was found), a code
 * it opened with onShareSuccess.
 */
public class QrResultChecker {

    private ShareListener listener;

    public QrResultChecker(Activity activity) {
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void check(Activity activity, String result) {
        String scheme = TextUtils.isEmpty(result) ? null : Uri.parse(result).getScheme();
        boolean webUrl = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (TextUtils.isEmpty(result) || (!QrCodeChecker.isQrCode(result) && !webUrl)) {
            listener.onShareStart();
        } else if (QrCodeChecker.isAppQrCode(result)) {
            checkAppCode(activity, result);
        } else if (QrCodeChecker.isAlipayLink(result)) {
            ActivityNavigator.openAlipayLink(activity, result.replace("HTTPS", "https"));
            listener.onShareSuccess();
        } else if (QrCodeChecker.isWebQrCode(result)) {
            String webServerId;
            try {
                webServerId = new JSONObject(result.substring(result.indexOf("?") + 1)).optString("webserverid");
            } catch (JSONException e) {
                webServerId = "";
            }
            if (TextUtils.isEmpty(webServerId)) {
                listener.onShareStart();
            } else {
                ActivityNavigator.openWebServer(activity, webServerId, "0");
                listener.onShareSuccess();
            }
        } else if (webUrl) {
            ActivityNavigator.openWebPage(activity, result, "");
            listener.onShareSuccess();
        } else {
            listener.onShareStart();
        }
    }

    /** The app's codes carry JSON after "qcqrcode?qr=", with the user's or group's id encrypted. */
    private void checkAppCode(Activity activity, String result) {
        ScanCodeEntity code;
        try {
            code = new Gson().fromJson(URLDecoder.decode(result.substring(result.indexOf("qcqrcode?qr=") + 12), "utf-8"),
                    ScanCodeEntity.class);
        } catch (Exception e) {
            code = null;
        }
        if (code != null && "person_qrcode".equals(code.type)) {
            NimUIKitImpl.startP2PSession(activity, ErrorHandler.decryptId(code.uid));
            listener.onShareSuccess();
        } else if (code != null && "group_qrcode".equals(code.type)) {
            String sourceId = ErrorHandler.decryptId(code.source_id);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", code.group_id);
            HttpRequestHelper.post(UrlConfig.groupAddUrl, params, new ObjectCallback<DataEntity<GroupAddEntity>>() {
                @Override
                public void onSuccess(Call call, String url, int status, DataEntity<GroupAddEntity> entity) {
                    openGroup(activity, entity.data, sourceId);
                }

                @Override
                public void onError(Call call, String url, int status, DataEntity<GroupAddEntity> entity, Exception e) {
                    ErrorHandler.handleError(entity, activity);
                    listener.onShareError();
                }
            });
        } else {
            listener.onShareStart();
        }
    }

    /** A dissolved or blocked group is only told; a member opens the group chat, anyone else the join page. */
    private void openGroup(Activity activity, GroupAddEntity group, String sourceId) {
        if ("0".equals(group.status)) {
            ToastUtil.showShort(activity.getString(R.string.group_disolve));
            listener.onShareCancel();
        } else if ("2".equals(group.status)) {
            ToastUtil.showShort(activity.getString(R.string.group_block));
            listener.onShareCancel();
        } else if ("1".equals(group.within_group)) {
            NimUIKitImpl.startTeamSession(activity, group.group_id);
            listener.onShareSuccess();
        } else {
            ActivityNavigator.openGroupDetail(activity, group, sourceId);
            listener.onShareSuccess();
        }
    }
}
