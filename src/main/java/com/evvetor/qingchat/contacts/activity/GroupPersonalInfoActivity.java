/*
 * Shows a group member's nickname, phone, WeChat and Alipay accounts and description lines,
 * fetched from the group-member-info URL. initData reads the "uid" and "group_id" extras and, when
 * both are non-empty, asks the ContactsPresenter to load the member. The onSuccess and onFailed
 * callbacks cast the result to DataEntity<GroupMemberInfo> and pass it to handleSuccess or
 * handleFailure. handleSuccess binds only responses for that URL, filling each field or a not-set
 * placeholder. Long-pressing any of the four value views copies its trimmed text to the clipboard.
 */
package com.evvetor.qingchat.contacts.activity;

import android.content.ClipboardManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.adapter.PersonalInfoAdapter;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:联系人详情界面
 */
public class GroupPersonalInfoActivity extends BaseFragmentActivity implements
		OnClickListener {

	private CommTitle title;

	private TextView nicknameView;
	private TextView mobileView;
	private TextView wechatView;
	private TextView alipayView;

	private RecyclerView descRecyclerView;
	private PersonalInfoAdapter descAdapter;
	/**
	 * Made visible in findViews, then hidden again on a failure, a non-ok status or an empty
	 * description.
	 */
	private TextView descTitleView;

	/**
	 * Fetched in initListener; the long-click lambdas read it only when they fire, which is after
	 * initListener has set it.
	 */
	private ClipboardManager clipboard;

	@Override
	protected Presenter createPresenter() {
		return newPresenter();
	}

	@Override
	public void onFailed(String url, int errorCode, Object result) {
		// Generics are erased, so this cast checks only for DataEntity itself and the
		// GroupMemberInfo element type is assumed.
		handleFailure(url, errorCode, (DataEntity<GroupMemberInfo>) result);
	}

	@Override
	public void onSuccess(String url, int requestCode, Object result) {
		handleSuccess(url, requestCode, (DataEntity<GroupMemberInfo>) result);
	}

	protected ContactsPresenter newPresenter() {
		return new ContactsPresenter();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_personal_info);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void findViews() {
		title = findViewById(R.id.personal_info_title_layout);
		nicknameView = findViewById(R.id.tv_group_nickname);
		mobileView = findViewById(R.id.tv_mobile_phone_number);
		wechatView = findViewById(R.id.tv_wei_xin_number);
		alipayView = findViewById(R.id.tv_zhi_fu_bao);
		descRecyclerView = findViewById(R.id.desc_recycler_view);
		descTitleView = findViewById(R.id.tv_desc_title);
		descTitleView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		setupTitle();
		final String uid = getIntent().getStringExtra("uid");
		final String groupId = getIntent().getStringExtra("group_id");

		descRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		descAdapter = new PersonalInfoAdapter(this);
		descRecyclerView.setAdapter(descAdapter);

		// If either extra is missing or empty, no request is sent and the views keep the text from
		// the layout.
		if ((!TextUtils.isEmpty(uid)) && (!TextUtils.isEmpty(groupId))) {
			Map<String, String> params = new HashMap<>();
			params.put("other_uid", uid);
			params.put("group_id", groupId);
			((ContactsPresenter) presenter).loadMemberInfo(
					UrlConfig.groupMemberInfoUrl,
					params, true);
		}
	}

	public void setupTitle() {
		title.setTitle(getString(R.string.detaile_info));
		title.getRightTv().setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		title.getLeftIv().setOnClickListener(GroupPersonalInfoActivity.this);

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// The copy takes whatever the view shows, so for an unset field the copied text is the
		// not-set placeholder string, not empty text.
		nicknameView.setOnLongClickListener(v -> {
			TextView txt = (TextView) v;
			clipboard.setText(txt.getText().toString().trim());
			ToastUtil.showShort(getResources().getString(
					R.string.copy_text_success));
			return true;
		});
		mobileView.setOnLongClickListener(v -> {
			TextView txt = (TextView) v;
			clipboard.setText(txt.getText().toString().trim());
			ToastUtil.showShort(getResources().getString(
					R.string.copy_text_success));
			return true;
		});
		wechatView.setOnLongClickListener(v -> {
			TextView txt = (TextView) v;
			clipboard.setText(txt.getText().toString().trim());
			ToastUtil.showShort(getResources().getString(
					R.string.copy_text_success));
			return true;
		});
		alipayView.setOnLongClickListener(v -> {
			TextView txt = (TextView) v;
			clipboard.setText(txt.getText().toString().trim());
			ToastUtil.showShort(getResources().getString(
					R.string.copy_text_success));
			return true;
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, so any click here closes the
		// screen.
		finish();
	}

	public void handleFailure(String url, int requestCode, DataEntity<GroupMemberInfo> errorInfo) {
		// A null error entity is ignored entirely, which leaves the description title visible.
		if (errorInfo != null) {
			descTitleView.setVisibility(View.GONE);
			ErrorHandler.handleError(errorInfo, this);
		}
	}

	private void bindPersonalInfo(DataEntity<GroupMemberInfo> result) {
		// The status is compared ignoring case, so "OK" binds too; any other status only hides the
		// description title.
		if ("ok".equalsIgnoreCase(result.status)) {
			GroupMemberInfo groupMemberInfo = result.data;
			// With an ok status but no data, nothing is changed and the description title stays
			// visible.
			if (groupMemberInfo != null) {
				// nickname
				if (TextUtils.isEmpty(groupMemberInfo.remarks)) {
					// An empty or null field shows the not-set text in the highlight color instead
					// of a blank value; the next three fields follow the same rule.
					nicknameView.setText(R.string.not_set_personal_info);
					nicknameView.setTextColor(getResources().getColor(R.color.color_3c74ba));
				} else {
					nicknameView.setText(groupMemberInfo.remarks);
				}
				// phone
				if (TextUtils.isEmpty(groupMemberInfo.phone)) {
					mobileView.setText(R.string.not_set_personal_info);
					mobileView.setTextColor(getResources().getColor(R.color.color_3c74ba));
				} else {
					mobileView.setText(groupMemberInfo.phone);
				}
				// wechat
				if (TextUtils.isEmpty(groupMemberInfo.wechat_account)) {
					wechatView.setText(R.string.not_set_personal_info);
					wechatView.setTextColor(getResources().getColor(R.color.color_3c74ba));
				} else {
					wechatView.setText(groupMemberInfo.wechat_account);
				}
				// alipay
				if (TextUtils.isEmpty(groupMemberInfo.alipay_account)) {
					alipayView.setText(R.string.not_set_personal_info);
					alipayView.setTextColor(getResources().getColor(R.color.color_3c74ba));
				} else {
					alipayView.setText(groupMemberInfo.alipay_account);
				}
				//description
				List<String> descs = groupMemberInfo.description;
				// Null or empty descriptions hide the title and leave the adapter without items.
				if ((descs != null) && (descs.size() > 0)) {
					descAdapter.setItems(descs);
				} else {
					descTitleView.setVisibility(View.GONE);
				}
			}
		} else {
			descTitleView.setVisibility(View.GONE);
		}
	}

	public void handleSuccess(String url, int requestCode, DataEntity<GroupMemberInfo> result) {
		// Null results and responses for other URLs are ignored.
		if ((result != null) && UrlConfig.groupMemberInfoUrl.equals(url)) {
			bindPersonalInfo(result);
		}
	}
}
