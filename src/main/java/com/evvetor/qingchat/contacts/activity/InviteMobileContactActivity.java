/*
 * Lists the device's phone contacts in one of two modes chosen by the "ENTER_TYPE" extra. In mode
 * "1" the user selects several contacts and sends them an invitation SMS; in mode "2" one picked
 * phone number goes back to the caller. initData builds the title, adapter and
 * MobileContactLoader, and initListener wires them. When the loader reports contacts,
 * contactsCallback copies them into contactList, and refreshContacts assigns pinyin, sorts them
 * and gives them to the adapter. contactList is the full list that search filters from and
 * restores, selectedContacts mirrors the adapter's latest selection for sendSms, and the side bar
 * scrolls to a touched letter.
 */
package com.evvetor.qingchat.contacts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.contacts.adapter.MobileContactSelectAdapter;
import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.helper.MobileContactLoader;
import com.evvetor.qingchat.contacts.helper.MobileContactSorter;
import com.evvetor.qingchat.contacts.listener.OnMobileContactsLoadedListener;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.callback.ChatSearchCallback;
import com.evvetor.qingchat.listener.ItemClickListener;
import com.evvetor.qingchat.listener.SelectionListener;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteMobileContactActivity extends BaseFragmentActivity implements View.OnClickListener, ItemClickListener<MobileContactBean>, SelectionListener<MobileContactBean>, ChatSearchCallback {

	private CommTitle title;

	private CommSearchEditText searchEdit;

	private RecyclerView recyclerView;
	private SideBar sideBar;
	private TextView letterView;
	private View noDataView;

	/**
	 * This is null when the extra is absent, and then no mode branch in setupTitle, setupRecycler
	 * or initListener runs.
	 */
	private String enterType;

	private MobileContactLoader contactManager = null;
	private MobileContactSelectAdapter adapter = null;

	/**
	 * The full sorted contact list; search results are built from it, and it is shown again when
	 * the query is cleared.
	 */
	private List<MobileContactBean> contactList = new ArrayList<>();
	/**
	 * A copy of the adapter's current selection, refreshed on every onSelectionChanged and read
	 * only by sendSms.
	 */
	private List<MobileContactBean> selectedContacts = new ArrayList<>();

	@Override
	protected Presenter createPresenter() {
		return newPresenter();
	}

	protected ContactsPresenter newPresenter() {
		return new ContactsPresenter();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_invite_mobile_contact);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void findViews() {
		title = findViewById(R.id.invite_mobile_contact_title_layout);
		searchEdit = findViewById(R.id.invite_mobile_contact_search_layout);
		recyclerView = findViewById(R.id.invite_mobile_contact_recycler_view);
		sideBar = findViewById(R.id.invite_mobile_contact_side_bar);
		letterView = findViewById(R.id.invite_mobile_contact_letter_tv);
		noDataView = findViewById(R.id.no_data_tv);

		searchEdit.setBackVisibility(false);
		searchEdit.setIconVisibility(true);
		searchEdit.setLineVisibility(false);
		searchEdit.setBottomLineVisibility(true);
		searchEdit.setSearchViewColor(Color.WHITE);
	}

	@Override
	protected void initData() {
		readEnterType();
		setupTitle();
		setupRecycler();

		// initListener registers a callback on this loader, so it must exist before initListener
		// runs.
		contactManager = new MobileContactLoader(this);
	}

	private void readEnterType() {
		enterType = getIntent().getStringExtra("ENTER_TYPE");
	}

	private void setupTitle() {
		title.setTitleTextLength(8);
		if ("1".equals(enterType)) {
			title.setTitle(getString(R.string.inviter_contact));
			title.getRightTv().setText(getString(R.string.send));
			// In invite mode, Send starts grey and unclickable until onSelectionChanged reports at
			// least one contact.
			title.getRightTv().setClickable(false);
			title.getRightTv().setVisibility(View.VISIBLE);
			title.getRightTv().setTextColor(getResources().getColor(R.color.color_8c8c8c));
		}

		else if ("2".equals(enterType)) {
			title.setTitle(getString(R.string.mobile_contact_matching));
			title.getRightTv().setVisibility(View.GONE);
		}
	}

	private void setupRecycler() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MobileContactSelectAdapter(this);
		recyclerView.setAdapter(adapter);

		if ("1".equals(enterType)) {
			// The filter text given to the adapter follows the mode: "more" for invite mode "1"
			// and "single" for pick mode "2".
			adapter.setFilterText("more");
		}

		else if ("2".equals(enterType)) {
			adapter.setFilterText("single");
		}
	}

	@Override
	protected void initListener() {
		title.getLeftIv().setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(letterListener);
		searchEdit.setChangedListener(this);
		contactManager.setCallback(contactsCallback);
		adapter.setSelectionListener(this);
		if ("1".equals(enterType)) {
			// Send is wired only in invite mode; in mode "2" it is hidden and has no listener.
			title.getRightTv().setOnClickListener(this);
		}
		adapter.setListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == title.getLeftIvId()) {
			finish();
		}
		else if (v.getId() == title.getRightTvId()) {
			sendSms();
		}
	}

	private void sendSms() {

		// An empty selection sends nothing, and the Send button is also unclickable in that state.
		if (selectedContacts.size() > 0) {

			StringBuilder builder = new StringBuilder();
			// Each phone is followed by ";", so two contacts with phones A and B give "A;B;" with
			// a trailing separator.
			for (MobileContactBean contactBean : selectedContacts) {
				builder.append(contactBean.phone).append(";");
			}
			String recipient = builder.toString();

			// Build.MODEL.contains is case-sensitive, so only model names containing lower-case
			// "vivo" take the ACTION_VIEW path with the numbers in the "address" extra; every
			// other device gets an smsto: URI with ACTION_SENDTO.
			if (Build.MODEL.contains("vivo")) {
				Intent iMms = new Intent(Intent.ACTION_VIEW);
				iMms.setType("vnd.android-dir/mms-sms");
				iMms.putExtra("address", recipient);
				iMms.putExtra("sms_body", getResources().getString(R.string.sms));
				startActivity(iMms);
			}
			else {
				Uri uri = Uri.parse("smsto:" + recipient);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", getResources().getString(R.string.sms));
				startActivity(intent);
			}
		}
	}

	/**
	 * Switches Send between white clickable text with a count (three picks show the send text
	 * followed by "(3)") and the grey unclickable default; the items are copied into
	 * selectedContacts rather than keeping the passed list reference.
	 */
	@SuppressLint("SetTextI18n")
	@Override public void onSelectionChanged(@NonNull List<MobileContactBean> items) {
		if (items.size() > 0) {
			title.getRightTv().setClickable(true);
			title.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
			title.getRightTv().setText(getString(R.string.send) + "(" + items.size() + ")");
		}
		else {
			title.getRightTv().setClickable(false);
			title.getRightTv().setTextColor(getResources().getColor(R.color.color_8c8c8c));
			title.getRightTv().setText(getString(R.string.send));
		}
		selectedContacts.clear();
		selectedContacts.addAll(items);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the loader and drops the reference; the null check covers a destroy that comes
		// before initData has created it.
		if (contactManager != null) {
			contactManager.release();
			contactManager = null;
		}
	}

	@Override public void onSearchTextChanged(String query) {
		// For an empty query filterContacts returns an empty list, which is set first and then
		// replaced by the full contactList, so clearing the search shows every contact again.
		List<MobileContactBean> list = filterContacts(query);

		adapter.setItems(list);
		if (TextUtils.isEmpty(query)) {
			adapter.setItems(contactList);
		}
	}

	@Override public void onSearchCancelled() {

	}

	private List<MobileContactBean> filterContacts(String query) {
		List<MobileContactBean> filterList = new ArrayList<>();

		if (!TextUtils.isEmpty(query)) {
			for (MobileContactBean item : contactList) {
				// String.contains is case-sensitive and matches anywhere in the name, pinyin or
				// phone; the matches keep contactList's order.
				if (item.userName.contains(query) || item.pinYin.contains(query)
						|| item.phone.contains(query)) {
					filterList.add(item);
				}
			}
		}

		return filterList;
	}


	private OnMobileContactsLoadedListener contactsCallback = new OnMobileContactsLoadedListener() {
		@Override public void onMobileContactsLoaded(List<MobileContactBean> contacts) {
			// A null result is ignored, and the previous list stays on screen.
			if (contacts != null) {
				contactList.clear();
				contactList.addAll(contacts);
				refreshContacts(contactList);
			}
		}
	};

	private void refreshContacts(List<MobileContactBean> contacts) {
		// If assignPinYin returns null, contactList keeps the loaded contacts without the pinyin
		// step's output.
		List<MobileContactBean> pinyinList = MobileContactSorter.getInstance().assignPinYin(contacts);
		if (pinyinList != null) {
			contactList.clear();
			contactList.addAll(pinyinList);
		}

		if (contactList.size() > 0) {
			noDataView.setVisibility(View.GONE);
			sideBar.setVisible(true);
		}
		else {
			noDataView.setVisibility(View.VISIBLE);
			sideBar.setVisible(false);
		}

		// "@" entries sort first, "#" entries last, the rest by pinyin
		Collections.sort(contactList, (entry, t1) -> {
			// Traced cases: ("@", "K") gives -1, so "@" comes first; ("#", "K") gives 1, so "#"
			// comes last; ("K", "M") falls through to compareTo and gives a negative value.
			if (entry.pinYin.equals(t1.pinYin)) {
				return 0;
			}
			if (!entry.pinYin.equals("@") && !t1.pinYin.equals("#")) {
				return entry.pinYin.equals("#") || t1.pinYin.equals("@") ? 1 : entry.pinYin.compareTo(t1.pinYin);
			}
			else {
				return -1;
			}
		});

		adapter.setItems(contactList);
	}

	private SideBar.OnLetterChangedListener letterListener = new SideBar.OnLetterChangedListener() {
		@Override
		public void onLetterChanged(String s) {
			sideBar.setTextView(letterView);
			// getPositionForSection returns -1 when no contact falls under the letter, and then
			// the list does not move.
			int position = adapter.getPositionForSection(s.charAt(0));
			if(position != -1) {
				recyclerView.scrollToPosition(position);
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// scrollToPosition only brings the row into view; the offset call with 0 places
				// the section's first row at the top of the list.
				mLayoutManager.scrollToPositionWithOffset(position, 0);
			}
		}
	};

	/**
	 * Only in single-pick mode "2" does a pick return the phone in the "phone" extra and close the
	 * screen. In mode "1" picks are only counted through onSelectionChanged.
	 */
	@Override public void onItemClick(@NonNull MobileContactBean user) {
		if ("2".equals(enterType)) {
			setResult(RESULT_OK, new Intent().putExtra("phone", user.phone));
			finish();
		}
	}
}
