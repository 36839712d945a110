/*
 * Feeds a grid of friend avatars followed by an add cell, and in delete mode one more blank cell
 * at the end. The constructor caps the list at 30 friends, and getCount adds the extra cells on
 * top. getView picks what each position shows by comparing it with getCount, so both must agree on
 * how many extra cells there are. Tapping a cell opens either the add-member screen or a friend's
 * profile.
 */
package com.evvetor.qingchat.chat.single;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.List;

/**
 * 聊天设置页面gridview的adapter
 */
public class ChatSettingGridAdapter extends BaseAdapter {

	private Context context;
	private List<Friend> friends;
	//是否处于删除联系人模式
	private boolean deleteMode = false;

	public ChatSettingGridAdapter(Context context, List<Friend> list) {
		this.context = context;
		// A list of 31 or more is cut to its first 30 entries, and a list of exactly 30 is kept
		// whole, so at most 30 friends are shown. The sublist is a view backed by the caller's
		// list.
		if (list.size() >= 31) {
			this.friends = list.subList(0, 30);
		} else {
			this.friends = list;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, parent, false);
		}
		ImageView avatar = convertView.findViewById(R.id.iv_avatar);
		TextView username = convertView.findViewById(R.id.tv_username);
		ImageView badgeDeleteView = convertView.findViewById(R.id.badge_delete);
		// With 3 friends in delete mode getCount is 5: positions 0 to 2 are friends, 3 is the add
		// cell and 4 is this blank cell with its avatar hidden.
		if (position == getCount() - 1 && deleteMode) {
			//处于删除联系人模式时,最后一条要变为空白
			username.setText("");
			badgeDeleteView.setVisibility(View.GONE);
			//设置成删除按钮-
			avatar.setVisibility(View.GONE);
			avatar.setImageResource(R.mipmap.icon_btn_deleteperson);
		} else if ((deleteMode && position == getCount() - 2) || (!deleteMode && position == getCount() - 1)) {
			username.setText("");
			badgeDeleteView.setVisibility(View.GONE);
			avatar.setVisibility(View.VISIBLE);
			//设置成增加按钮+
			avatar.setImageResource(R.mipmap.jy_drltsz_btn_addperson);
		} else {
			Friend contact = friends.get(position);
			String nick = contact.getName();
			username.setText(nick);
			ImageLoader.loadAvatar(context, contact.getHeadpic(), avatar);
		}
		//响应按钮点击事件
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the very last position opens the add-member screen, and it passes the first
				// friend.
				if (position == getCount() - 1) {
					//增加聊天成员
					ActivityNavigator.openAddMember((FragmentActivity)context , friends.get(0));
				} else {
					//进入个人资料页面
					ActivityNavigator.openUserInfo(context, friends.get(position).uid);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return deleteMode ?friends.size() + 2 : friends.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
