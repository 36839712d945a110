/*
 * Sends the running version name with device "1" to the update endpoint and routes the reply. A
 * code of 0 with data stores the status, then calls onUpdateStatus and onUpdateFound, then may
 * open the dialog; anything else ends in onUpdateError. setUpdateListener and setAutoShow take
 * effect for any answer that arrives after them, and release only cuts the listener off.
 */
package com.evvetor.qingchat.common.check;

import android.app.Activity;

import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.mine.bean.UpdateEntity;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Asks the backend whether a newer version exists. Every answer goes to onUpdateStatus and
 * onUpdateFound and is kept as "update_status"; with auto-show on, a newer version also opens
 * the update dialog, whose cancel ends in onUpdateDismiss.
 */
public class UpdateChecker {

    /**
     * Used for the version name, the finishing check and as the dialog's context.
     */
    private final Activity activity;
    private UpdateListener listener;
    /**
     * On by default, so a caller that wants only the listener must call setAutoShow(false) before
     * the answer arrives.
     */
    private boolean autoShow = true;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void checkUpdate() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("version", ErrorHandler.getVersionName(activity));
        params.put("device", "1");
        HttpRequestHelper.post(UrlConfig.checkUpdateUrl, params, new ObjectCallback<DataEntity<UpdateEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<UpdateEntity> entity) {
                // Only code 0 with data counts as an answer; in every other case nothing is
                // stored, so the previous "update_status" stays in the prefs.
                if (code != 0 || entity.data == null) {
                    if (listener != null) listener.onUpdateError(entity.content);
                    return;
                }
                UpdateEntity update = entity.data;
                // Written before the listener runs, so a listener that reads the prefs already
                // sees the new status.
                PreferenceHub.getInstance().getUserInfoPrefs().putString("update_status", update.update_status);
                if (listener != null) {
                    listener.onUpdateStatus(update.update_status);
                    listener.onUpdateFound(update);
                }
                // Only status "1" opens the dialog, and not on a finishing activity, whose window
                // could no longer show it.
                if (autoShow && "1".equals(update.update_status) && !activity.isFinishing()) {
                    showDialog(update);
                }
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<UpdateEntity> entity, Exception e) {
                // On a failed request the entity can be null, so the listener gets an empty text
                // then.
                if (listener != null) listener.onUpdateError(entity == null ? "" : entity.content);
            }
        });
    }

    /** The screen is closing: an answer still on its way reaches no listener. */
    public void release() {
        // The request is not cancelled: the status is still stored and, while the activity is not
        // finishing, the dialog can still open.
        listener = null;
    }

    private void showDialog(UpdateEntity update) {
        // Confirm reaches no listener; only a cancel is reported.
        Dialogs.showUpdateCheckDialog(new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onUpdateDismiss();
            }
        }, activity, update.url, update.vername, update.content, update.upgradetype, update.version).show();
    }
}
