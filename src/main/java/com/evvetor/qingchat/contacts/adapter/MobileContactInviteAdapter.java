/*
 * Lists phone contacts with a per-row action button whose look depends on whether the contact is
 * already a friend. bindHolder fills the user name, a labelled nickname, the avatar and a section
 * letter shown only on the first contact of each initial, then wires two taps to the
 * OnMobileContactListener. setButtonState switches the button between an active blue add state and
 * a flat, disabled added state.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.listener.OnMobileContactListener;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.util.DensityUtils;

/**
 * 手机通讯录
 */
public class MobileContactInviteAdapter extends BaseRecyclerAdapter<MobileContactBean, FriendItemHolder> {

    @Override
    protected FriendItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onBindItemViewHolder(FriendItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public MobileContactInviteAdapter(Context context) {
        super(context);
    }

    protected FriendItemHolder createHolder(ViewGroup parent, int viewType) {
        return new FriendItemHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    protected void bindHolder(FriendItemHolder holder, int position) {
        MobileContactBean contactBean = getItem(position);
        if (contactBean != null) {
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.VISIBLE);
            // Contacts with pinYin "Li", "Liu", "Ma" show letters at positions 0 and 2 only, since
            // position 1 shares its initial with the earlier position 0.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(contactBean.pinYin);
            } else {
                holder.letterView.setVisibility(View.GONE);
            }

            holder.userNameView.setText(contactBean.userName);
            holder.nickNameView.setText("手机通讯录：" + contactBean.nickname);
            // Only whether_friend equal to "0" allows adding; "1", any other value or null gives
            // the disabled added state.
            if ("0".equals(contactBean.whether_friend)) {//不是好友
                setButtonState(holder.addView, true);
            } else {//是好友
                setButtonState(holder.addView, false);
            }
            ImageLoader.loadAvatar(context,contactBean.headpic,holder.portraitView);

            // Both callbacks get the position captured at bind time plus the contact: a row tap
            // goes to onContactAdded, a button tap to onContactRemoved.
            holder.containerLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onContactAdded(position, contactBean);
                }
            });

            // While setButtonState has the button disabled, Android delivers no taps to it.
            holder.addView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onContactRemoved(position, contactBean);
                }
            });
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Bounded by getItemCount, which this class does not override, and returns -1 when no
        // initial matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).pinYin.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).pinYin.charAt(0);
    }

    /**
     * Enabled gives white text on the blue corner drawable and disabled gives dark grey on white;
     * the 6dp side padding is turned into pixels for the screen density by DensityUtils.
     */
    private void setButtonState(TextView view, Boolean enabled) {
        view.setTextColor(enabled ? context.getResources().getColor(R.color.color_ffffff) : context.getResources().getColor(R.color.color_333333));
        if (enabled) {
            view.setEnabled(true);
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.comm_corner_selector_blue_2dp);
            view.setText(context.getString(R.string.add));
            view.setPadding(DensityUtils.dipToPx(context, 6.0F), 0, DensityUtils.dipToPx(context, 6.0F), 0);
        } else {
            view.setEnabled(false);
            view.setClickable(false);
            view.setBackgroundResource(R.color.color_ffffff);
            view.setText(context.getString(R.string.added));
            view.setPadding(0, 0, 0, 0);
        }
    }

    private OnMobileContactListener listener;

    public void setListener(OnMobileContactListener listener) {
        this.listener = listener;
    }
}
