/*
 * Builds the fixed header row above the contact list and routes taps on its five entries to
 * screens or actions. The constructor finds each entry and registers this holder as the one click
 * listener for all of them. onClick then tells the entries apart by view id. Tapping the
 * new-friends entry first opens that screen, then hides the unread badge, clears its stored marker
 * and clears the account's unread count.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.ShareUtil;
import com.evvetor.qingchat.ui.store.LocalStore;
import com.evvetor.qingchat.widget.DragPointView;

public class ContactsHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Passed to the permission check before the phone contacts screen opens; it holds only the
     * read-contacts permission.
     */
    private final String[] contactPermissions = {Manifest.permission.READ_CONTACTS};

    private RelativeLayout newFriendsLayout;
    /**
     * Public so it can be reached from outside the holder; onClick empties and hides it when the
     * new-friends entry is tapped.
     */
    public DragPointView newFriendNotify;
    private RelativeLayout addFriendsLayout;
    public LinearLayout inviteLayout;
    private RelativeLayout mobileContactLayout;
    private RelativeLayout saveGroupLayout;

    public ContactsHeaderHolder(View itemView) {
        super(itemView);

        newFriendsLayout = itemView.findViewById(R.id.rl_new_friends);
        newFriendNotify = itemView.findViewById(R.id.new_friend_notify);
        addFriendsLayout = itemView.findViewById(R.id.rl_add_friends);
        inviteLayout = itemView.findViewById(R.id.ll_invite_wei_xin_contact);
        mobileContactLayout = itemView.findViewById(R.id.rl_mobile_contact);
        saveGroupLayout = itemView.findViewById(R.id.rl_save_group);

        newFriendsLayout.setOnClickListener(this);
        addFriendsLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        mobileContactLayout.setOnClickListener(this);
        saveGroupLayout.setOnClickListener(this);

        newFriendNotify.setDrag(false);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // The share case and the phone-contacts case cast the view's context to Activity, so the
        // header must be inflated with an Activity context or those taps throw ClassCastException.
        switch (v.getId()) {
            case R.id.rl_new_friends:

                ActivityNavigator.openNewFriends(context);

                newFriendNotify.setText("");
                newFriendNotify.setVisibility(View.GONE);
                LocalStore.getInstance().put("mt_contact_unread", "");
                AccountManager.getInstance().clearUnread();
                break;

            case R.id.rl_add_friends:

                ActivityNavigator.openAddFriend(newFriendsLayout.getContext());

                break;

            case R.id.ll_invite_wei_xin_contact:

                ShareUtil.shareToWeChat((Activity) context, UrlConfig.SHARE_URL, "聊得来", context.getString(R.string.we_chat_share), UrlConfig.HELPER_IMAGE);

                break;

            case R.id.rl_mobile_contact:

                // When the check returns false, nothing else happens on this tap.
                if (ErrorHandler.hasPermissions((Activity) context, contactPermissions)) {
                    ActivityNavigator.openMobileContacts(context);
                }
                break;

            case R.id.rl_save_group:

                ActivityNavigator.openSaveGroup(context);

                break;
        }
    }

}
