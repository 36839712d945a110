/*
 * Lets the phone act on a web-client session, either confirming a QR-code login or signing the web
 * client out. The "typs" extra picks the mode: "0" shows the confirm-login state and any other
 * value shows the logged-in state. The login/exit button either posts qruuid and client_type to
 * WEB_LOGIN_CONFIRM or, for type "2", opens a confirmation dialog whose confirm button posts to
 * WEB_LOGOUT. Responses come back through onSuccess/onFailed, and an "ok" status closes the
 * screen; a logout success also posts "2" on the "mt_web_notice" event channel.
 */
package com.evvetor.qingchat.multiport;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;

import java.util.HashMap;
import java.util.Map;

public class MultiportActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private ImageView stateIv;
	private TextView stateTv;
	private TextView loginOrExitTv,confirmTv;
	private TextView cancelTv;
	/**
	 * Kept in a field so that onDestroy can dismiss the dialog if it is still showing.
	 */
	private CommDialog dialog = null;
	private String type = null;
	private String qrUuid = null;
	/**
	 * On confirm this posts an empty parameter map to WEB_LOGOUT. Cancel sends no request.
	 */
	private DialogCallback dialogListener = new DialogCallback()
	{
		@Override
		public void onCancel()
		{

		}

		@Override
		public void onConfirm()
		{
			Map<String, String> params = new HashMap<>();
			((MultiportPresenter) presenter).logout(UrlConfig.WEB_LOGOUT, params);
		}
	};

	/**
	 * The click handler and the dialog callback cast presenter to MultiportPresenter, so this must
	 * supply that type.
	 */
	public Presenter initPresenter()
	{
		return createPresenter();
	}

	@Override
	public void onFailed(String url, int statusCode, Object object)
	{
		handleFailure(url, statusCode, (DataEntity) object);
	}

	@Override
	public void onSuccess(String url, int statusCode, Object object)
	{
		handleSuccess(url, statusCode, (DataEntity) object);
	}

	public MultiportPresenter createPresenter()
	{
		return new MultiportPresenter();
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.multiport_activity);
	}

	@Override
	protected void initExtras()
	{
		readIntentExtras();
	}

	@Override
	public void initView()
	{
		confirmTv = findViewById(R.id.close_web_login_confirm_tv);
		stateIv = findViewById(R.id.windows_login_state_iv);
		stateTv = findViewById(R.id.windows_login_state_tv);
		loginOrExitTv = findViewById(R.id.login_or_exit_tv);
		cancelTv = findViewById(R.id.login_cancel_tv);
	}

	@Override
	public void initListener()
	{
		confirmTv.setOnClickListener(this);
		stateIv.setOnClickListener(this);
		stateTv.setOnClickListener(this);
		loginOrExitTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		// Only "0" gets the confirm-login text and the cancel button. Every other value, including
		// null, shows the logged-in text with the cancel button hidden.
		if("0".equals(type)){
			showLoginConfirmState();
		}else{
			showLoggedInState();
		}
		stateIv.setImageResource(R.mipmap.multiport_web_computer);
	}

	public void readIntentExtras(){
		type = getIntent().getStringExtra("typs");
		qrUuid = getIntent().getStringExtra("qruuid");
	}

	private void showLoggedInState(){
		stateTv.setText(getString(R.string.web_login_tips));
		loginOrExitTv.setText(getString(R.string.web_logout));
		cancelTv.setVisibility(View.GONE);
	}

	private void showLoginConfirmState(){
		stateTv.setText(getString(R.string.web_login_confirm));
		loginOrExitTv.setText(getString(R.string.login));
		cancelTv.setVisibility(View.VISIBLE);
	}

	public void handleFailure(String url, int flag, DataEntity dataEntity)
	{
		Activity activity = getActivity();
		if(activity != null){
			// An auth-failure code hands off to LoginHelper. Any other failure toasts
			// dataEntity.content, so dataEntity must be non-null in that case.
			if (ErrorHandler.AUTH_FAILED == flag){
				LoginHelper.onAuthFail(activity, activity.getResources().getString(R.string.auth_fail));
			}else{
				ToastUtil.showShort(dataEntity.content);
			}
		}
	}

	public void handleSuccess(String url, int flag, DataEntity dataEntity){
		Activity activity = getActivity();
		if(activity != null){
			// The screen acts only when the status is exactly "ok". Any other status leaves it
			// open.
			if("ok".equals(dataEntity.status)){
				if (UrlConfig.WEB_LOGIN_CONFIRM.equals(url)){
					finish();
				}else if(UrlConfig.WEB_LOGOUT.equals(url)){
					EventBus.getInstance().post("mt_web_notice", "2");
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.login_or_exit_tv:
				// In type "0" the confirm request is sent only when qrUuid is non-empty; otherwise
				// the tap does nothing. Only type "2" opens the logout dialog, so any other
				// non-"0" type shows the logout text but the button does nothing.
				if("0".equals(type)){
					if(!TextUtils.isEmpty(qrUuid)){
						Map<String, String> params = new HashMap<>();
						params.put("qruuid", qrUuid);
						params.put("client_type", "app");
						((MultiportPresenter) presenter).confirmLogin(UrlConfig.WEB_LOGIN_CONFIRM, params);
					}
				}else if("2".equals(type)){
					showLogoutDialog();
				}
				break;
			case R.id.login_cancel_tv:
				finish();
				break;
			case R.id.close_web_login_confirm_tv:
				finish();
				break;
		}
	}

	private void showLogoutDialog(){
		Activity activity = getActivity();
		if(activity != null){
			dialog = new CommDialog(activity);
			dialog.setTitleVisible(false);
			dialog.setDesc(getString(R.string.web_logout_tips));
			dialog.setCancelText(getString(R.string.cancel));
			dialog.setOkText(getString(R.string.confirm));
			dialog.setOkTextColor(getResources().getColor(R.color.color_3c74ba));
			dialog.adjustWidth();
			dialog.show();
			dialog.setCallback(dialogListener);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses a dialog that is still showing when the activity is destroyed, before the base
		// teardown runs.
		if (this.dialog != null)
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
		super.onDestroy();
	}
}
