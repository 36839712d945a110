/*
 * Lets the user link an Alipay account. initData fetches the auth parameters into authEntity. The
 * button builds an auth info string from them plus a timestamp, runs the Alipay SDK's AuthTask on
 * a new thread, and posts the result map to authHandler. A successful result sends its auth code
 * to the server through MinePresenter, and the screen closes once that reply comes back with
 * requestCode 0.
 */
package com.evvetor.qingchat.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.redpacket.pay.AuthResult;
import com.evvetor.qingchat.chat.redpacket.pay.OrderInfoUtil2_0;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.mine.bean.AlipayAuthEntity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlipayAuthActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Message code that marks the AuthTask result posted to authHandler; other codes are ignored
     * there.
     */
    private static final int AUTH_MESSAGE = 2;

    private CommTitle titleBar;// 标题栏
    private TextView authButton;
    /**
     * Null until the auth-info reply succeeds; authV2 refuses to run while it is null.
     */
    private AlipayAuthEntity authEntity;


    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int requestCode, Object response) {
        handleFailed(url, requestCode, (DataEntity) response);
    }

    @Override
    public void onSuccess(String url, int requestCode, Object response) {
        handleSuccess(url, requestCode, (DataEntity) response);
    }

    protected MinePresenter createPresenter() {
        return new MinePresenter();// 创建MVP
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.alipay_auth_activity);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.alipayAuthActivityCommtitle);
        authButton = findViewById(R.id.alipayAuthActivityBtn);

        titleBar.setTitle(getString(R.string.alipay_auth_bingding));
    }

    @Override
    public void initListener() {
        authButton.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);
    }

    /**
     * The auth-info request sends an empty parameter map; its reply fills authEntity in
     * handleSuccess.
     */
    @Override
    public void initData() {
        ((MinePresenter) presenter).getAlipayAuth(UrlConfig.alipayAuthInfoUrl, new LinkedHashMap<>());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_left_iv://左边按钮
                finish();
                break;
            case R.id.alipayAuthActivityBtn:
                authV2(v);
                break;
        }
    }

    public void handleFailed(String url, int requestCode, DataEntity data) {
        super.onFailed(url, requestCode, data);
        ErrorHandler.handleError(data, this);
    }

    public void handleSuccess(String url, int requestCode, DataEntity entity) {
        super.onSuccess(url, requestCode, entity);

        // Only requestCode 0 is acted on; other codes on either url leave the screen as it is,
        // after the base handling.
        if (UrlConfig.alipayAuthInfoUrl.equals(url)) {
            if (requestCode == 0) {
                authEntity = (AlipayAuthEntity) entity.data;
            }
        } else if (UrlConfig.alipayAuthUrl.equals(url)) {
            if (requestCode == 0) {
                ToastUtil.showShort(getString(R.string.alipay_auth_suc));
                finish();
            }
        }
    }

    /**
     * 支付宝账户授权业务
     *
     */
    public void authV2(View v) {
        // A tap before the auth info has arrived, or after its request failed, shows the
        // network-error toast instead.
        if (authEntity == null) {
            ToastUtil.showShort(getString(R.string.comm_network_error));
            return;
        }
        // pid, appid and rsa_private_key must all be non-empty; TextUtils.isEmpty also counts null
        // as empty.
        if (TextUtils.isEmpty(authEntity.pid) || TextUtils.isEmpty(authEntity.appid)
                || TextUtils.isEmpty(authEntity.rsa_private_key)) {
            ToastUtil.showShort(getString(R.string.params_error));
            return;
        }


        // The current time in yyyyMMddHHmmss form goes into the auth info map with pid and appid,
        // and the built string gets the sign appended as its last parameter.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String info = OrderInfoUtil2_0.buildOrderParam(OrderInfoUtil2_0.buildAuthInfoMap(authEntity.pid,
                authEntity.appid, formatter.format(new Date()), true));

        String sign = authEntity.rsa_private_key;
        final String authInfoStr = info + "&sign=" + sign;


        // The SDK call runs on its own thread and its result map travels to authHandler in a
        // Message, so handleMessage can touch views and call the presenter.
        Runnable authRunnable = () -> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(this);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfoStr, true);

            Message msg = new Message();
            msg.what = AUTH_MESSAGE;
            msg.obj = result;
            authHandler.sendMessage(msg);
        };

        // 异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Created by the no-argument constructor while the activity is built, so it runs handleMessage
     * on the main thread's looper.
     */
    @SuppressLint("HandlerLeak")
    Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTH_MESSAGE:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Only the auth code is sent on; its reply is handled in the alipayAuthUrl
                        // branch of handleSuccess, which toasts success and closes the screen.
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("auth_code", authResult.getAuthCode());
                        ((MinePresenter) presenter).requestAlipay(UrlConfig.alipayAuthUrl, params);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showShort(authResult.getMemo());

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
