/*
 * Shows the add-friend menu and sends each tap to another screen: friend search, own QR code,
 * phone contacts, scanning, a WeChat share or the contact-invite list. findViews must run before
 * initData and initListener, because both use the view fields it sets. onClick dispatches by view
 * id. Actions that need a runtime permission first call ErrorHandler.checkPermissions with their
 * own request code; when that call returns false, onRequestPermissionsResult resumes the action by
 * that code once every result is granted. The last WeChat share action is kept in a field so
 * onDestroy can close it.
 */
package com.evvetor.qingchat.contacts.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.ShareUtil;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.widget.CommTitle;
import com.umeng.socialize.ShareAction;

public class AddFriendActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private CommTitle title;
	private TextView searchView;
	private TextView qrCodeView;
	private LinearLayout contactsLayout;

	private LinearLayout scanLayout;
	private LinearLayout wxLayout;
	private LinearLayout phoneLayout;

	/**
	 * These request codes tell onRequestPermissionsResult which action to resume; the contacts and
	 * invite entries ask for the same permission but keep separate codes, so a grant reopens the
	 * screen that was tapped.
	 */
	private static final int REQUEST_CONTACTS_PERMISSION = 1;
	private static final int REQUEST_CAMERA_PERMISSION = 2;
	private static final int REQUEST_INVITE_PERMISSION = 3;

	protected String[] cameraPermissions = {
			Manifest.permission.CAMERA
	};

	/**
	 * Used by both the contacts entry and the invite entry.
	 */
	protected String[] contactsPermissions = {
			Manifest.permission.READ_CONTACTS
	};

	/**
	 * Holds only the share action from the most recent WeChat tap, since each tap overwrites it;
	 * onDestroy closes it.
	 */
	private ShareAction shareAction;

	@Override
	protected Presenter createPresenter() {
		return newPresenter();
	}

	protected ContactsPresenter newPresenter() {
		return new ContactsPresenter();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_add_friend);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void findViews() {
		title = findViewById(R.id.add_friend_title_layout);
		searchView = findViewById(R.id.add_friend_search_tv);
		qrCodeView = findViewById(R.id.add_friend_qrcode);

		contactsLayout = findViewById(R.id.add_friend_contacts_ll);
		scanLayout = findViewById(R.id.add_friend_scan_ll);
		wxLayout = findViewById(R.id.add_friend_wx_ll);
		phoneLayout = findViewById(R.id.add_friend_phone_ll);
	}

	@Override
	protected void initData() {
		setupTitle();
	}

	private void setupTitle() {
		title.setTitle(getString(R.string.add_friend));
		title.getRightTv().setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		title.getLeftIv().setOnClickListener(this);
		searchView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back icon's id comes from a method call, not a constant, so it cannot be a switch
		// case label and is checked before the switch.
		if (v.getId() == title.getLeftIvId()) {
			finish();
		}

		switch (v.getId()) {
		case R.id.add_friend_search_tv:
			ActivityNavigator.toSearchFriend(this);
			break;
		case R.id.add_friend_qrcode:
			ActivityNavigator.toMyQrCode(getActivity());
			break;
		case R.id.add_friend_contacts_ll:
			// The contacts screen opens here only when checkPermissions returns true; otherwise
			// the same request code makes onRequestPermissionsResult open it after a grant.
			if (ErrorHandler.checkPermissions(this, REQUEST_CONTACTS_PERMISSION, contactsPermissions)) {
				ActivityNavigator.toMobileContacts(this);
			}
			break;
		case R.id.add_friend_scan_ll:
			if (ErrorHandler.checkPermissions(this, REQUEST_CAMERA_PERMISSION, cameraPermissions)) {
				ActivityNavigator.toScan(this);
			}
			break;
		case R.id.add_friend_wx_ll:
			// ignore repeated taps within 500 ms
			if (!ClickUtils.isFastClick(500)) {
				shareAction = ShareUtil.shareToWeChat(this, UrlConfig.shareUrl,
						"聊得来", getString(R.string.we_chat_share),
						UrlConfig.helperImage);
			}
			break;
		case R.id.add_friend_phone_ll:
			if (ErrorHandler.checkPermissions(this, REQUEST_INVITE_PERMISSION, contactsPermissions)) {
				// Has its own request code, so a grant that arrives through
				// onRequestPermissionsResult opens the invite screen there.
				ActivityNavigator.toInviteMobileContact(this, "1", -1);
			}
			break;
		default:
			break;
		}

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// This is null when no WeChat share was started; it is cleared after closing so the field
		// never holds a closed action.
		if (shareAction != null) {
			shareAction.close();
			shareAction = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CONTACTS_PERMISSION:
				// The action proceeds only when isAllGranted accepts the results; a denial leaves
				// the user on this screen with nothing opened.
				if (ErrorHandler.isAllGranted(grantResults)) {
					ActivityNavigator.toMobileContacts(this);
				}
				break;
			case REQUEST_CAMERA_PERMISSION:
				if (ErrorHandler.isAllGranted(grantResults)) {
					ActivityNavigator.toCapture(this);
				}
				break;
			case REQUEST_INVITE_PERMISSION:
				if (ErrorHandler.isAllGranted(grantResults)) {
					ActivityNavigator.toInviteMobileContact(this, "1", -1);
				}
				break;
			default:
				break;
		}
	}
}
