/*
 * Sends two backend requests about red packets and turns their answers into calls on one
 * RedPacketCallback set with setRedPacketCallback. Both requests use the inner Answer base, whose
 * onError shows the error through the helper's context and passes the code to callback.onFailed.
 * The callback field is read when each answer arrives, not when the request is sent. With no
 * callback set, answers are dropped, but toasts and error display still appear.
 */
package com.evvetor.qingchat.chat.redpacket;

import android.content.Context;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.chat.bean.ForbidEntity;
import com.evvetor.qingchat.chat.bean.RobRpEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Claiming a received red packet: robRedpacket asks the backend for the packet's state (data
 * RobRpEntity) and hands it to the callback's robRedPacket; checkForbidRedpacket asks whether the
 * group forbids red packets and, if not, calls allowForbidRedpacket. Failures are shown and reach
 * onFailed.
 */
public class RedPacketHelper {

    /** The claim: {redpacket_id, signature}. */
    public static final String ROB_REDPACKET_URL = UrlConfig.apiRoot + "alipay/robRedpacket";

    /**
     * Used only to show errors in Answer.onError.
     */
    private final Context context;
    /**
     * May stay null, so each use checks it first.
     */
    private RedPacketCallback callback;

    public RedPacketHelper(Context context) {
        this.context = context;
    }

    public void setRedPacketCallback(RedPacketCallback callback) {
        this.callback = callback;
    }

    public void robRedpacket(String redpacketId, String signature) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("redpacket_id", redpacketId);
        params.put("signature", signature);
        HttpRequestHelper.post(ROB_REDPACKET_URL, params, new Answer<DataEntity<RobRpEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<RobRpEntity> result) {
                if (callback != null) {
                    // result.data is passed on without a check, so robRedPacket may receive null.
                    callback.robRedPacket(result.data);
                }
            }
        });
    }

    public void checkForbidRedpacket(String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        HttpRequestHelper.post(UrlConfig.checkForbidRedpacketUrl, params, new Answer<DataEntity<ForbidEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<ForbidEntity> result) {
                // Only an exists value of "1" forbids; null data or any other value calls
                // allowForbidRedpacket. When red packets are forbidden, the toast is the only
                // result: neither allowForbidRedpacket nor onFailed is called.
                if (result.data != null && "1".equals(result.data.exists)) {
                    ToastUtil.showShort(QcApplication.getResString(R.string.forbid_redpacket_tips));
                } else if (callback != null) {
                    callback.allowForbidRedpacket();
                }
            }
        });
    }

    /**
     * Being an inner class, it reads the helper's context and its current callback; subclasses
     * supply only onSuccess.
     */
    private abstract class Answer<T extends DataEntity> extends ObjectCallback<T> {
        @Override
        public void onError(Call call, String url, int code, T result, Exception e) {
            ErrorHandler.handleError(result, context);
            if (callback != null) {
                callback.onFailed(code);
            }
        }
    }
}
