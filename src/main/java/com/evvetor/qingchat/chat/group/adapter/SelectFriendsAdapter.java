/*
 * Backs a friend picker that groups friends under letter headers and lets the user tick friends.
 * Each friend's ticked state is kept in checkedStates, keyed by uid. toggleSelection keeps
 * selectedFriends and selectedUids in step with that map and then notifies the SelectionListener.
 * A keyword string of uids preselects each friend whose uid it contains, and unticking such a
 * friend removes that uid from the keyword. Friends whose isSelected() is true are shown locked.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.group.SelectFriendsActivity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendsAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    public List<Friend> friends;
    private String keyword;
    private List<String> selectedUids = new ArrayList<>();
    private List<Friend> selectedFriends;
    /**
     * Maps uid to ticked state. It is filled for every friend by initCheckedStates and updated by
     * clicks and by keyword matches during binding.
     */
    public Map<String, Boolean> checkedStates;
    private SelectFriendsActivity.SelectionListener listener;

    @SuppressLint("UseSparseArrays")
    public SelectFriendsAdapter(Context context, List<Friend> friends) {
        this.context = context;
        this.friends = friends;
        this.checkedStates = new HashMap<>();
        selectedFriends = new ArrayList<>();
        // The keyword is still null at this point, so every friend starts unticked.
        initCheckedStates();
    }

    public Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public List<Friend> getSelectedFriends() {
        return selectedFriends;
    }

    /**
     * Replaces the list and recomputes ticked states from the current keyword, but does not
     * redraw. refreshFriends does the reverse: it redraws without touching checkedStates.
     */
    public void setFriends(List<Friend> friends) {
        this.friends = friends;
        initCheckedStates();
    }

    public void refreshFriends(List<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void addSelectedUid(String uid) {
        selectedUids.add(uid);
    }

    public void setOnSelectionChangedListener(SelectFriendsActivity.SelectionListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * A friend is ticked when its uid appears anywhere in the keyword string; for example, keyword
     * "u1,u2" ticks u1 and u2. Entries already in the map are overwritten.
     */
    private void initCheckedStates() {
        for (Friend friend : friends) {
            //若关键字不为空，则遍历匹配关键字获取每个的check状态
            if (!TextUtils.isEmpty(keyword)) {
                if (keyword.contains(friend.uid)) {
                    checkedStates.put(friend.uid, true);
                } else {
                    checkedStates.put(friend.uid, false);
                }
            } else{
                checkedStates.put(friend.uid, false);
            }
        }
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "ClickableViewAccessibility"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so each bind
        // starts from new views and listeners.
        final Friend friend = friends.get(position);
        final FriendViewHolder holder = new FriendViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, parent, false);
        holder.itemLayout = itemView.findViewById(R.id.dis_frienditem);
        holder.nameView = itemView.findViewById(R.id.dis_friendname);
        holder.catalogView = itemView.findViewById(R.id.dis_catalog);
        holder.avatarView = itemView.findViewById(R.id.dis_frienduri);
        holder.checkBox = itemView.findViewById(R.id.dis_select);

        // The section is the uppercase first character of the friend's letters. Only the first
        // friend with that character shows a header: with letters "A","A","B", positions 0 and 2
        // get headers. Friends sharing a letter must therefore be adjacent to get one header per
        // group.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(friend.letters);
        } else
            holder.catalogView.setVisibility(View.GONE);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself by the time this runs, so its new state
                // is copied into the map before the selection lists are updated.
                checkedStates.put(friend.uid, holder.checkBox.isChecked());
                toggleSelection(friend);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap flips the stored state and mirrors it on the checkbox. Unticking also
                // strips the uid from the keyword, so the keyword check during binding does not
                // tick the row again.
                Boolean b = checkedStates.get(friend.uid);
                if (b) {
                    holder.checkBox.setChecked(false);
                    checkedStates.put(friend.uid, false);
                    removeUidFromKeyword(keyword, friend);
                } else {
                    holder.checkBox.setChecked(true);
                    checkedStates.put(friend.uid, true);
                }
                toggleSelection(friend);
            }
        });

        // For already-selected friends, the touch listener consumes every event and only presses
        // the checkbox, so neither the tick nor the selection lists change. The checkbox is shown
        // as selected rather than checked.
        if (friend.isSelected()) {
            holder.itemLayout.setClickable(false);
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    holder.checkBox.setPressed(true);
                    return true;
                }
            });
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(false);
            holder.checkBox.setSelected(true);
        } else {
            holder.itemLayout.setClickable(true);
            // Returning false lets touches reach the row's click listener.
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            holder.checkBox.setClickable(true);
            holder.checkBox.setChecked(false);
            if (checkedStates != null)
                holder.checkBox.setChecked(checkedStates.get(friend.uid));
            holder.checkBox.setSelected(false);
        }

        holder.nameView.setText(friends.get(position).getName());
        //check state
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.contains(friends.get(position).uid)) {
                checkedStates.put(friends.get(position).uid, true);
                holder.checkBox.setChecked(true);
            }
        }

        ImageLoader.loadAvatar(context, friend.getHeadpic(), holder.avatarView);

        return itemView;
    }

    private void removeUidFromKeyword(String keyword, Friend friend) {
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.contains(friend.uid)) {
                this.keyword = keyword.replace(friend.uid, "");
            }
        }
    }

    final class FriendViewHolder {
        LinearLayout itemLayout;
        TextView catalogView;
        TextView nameView;
        ImageView avatarView;
        CheckBox checkBox;
    }

    /**
     * Boolean.TRUE.equals treats a missing entry as unticked. Adding checks contains first so
     * repeated ticks add no duplicates. The listener is notified on every call.
     */
    private void toggleSelection(Friend friend) {
        if (!Boolean.TRUE.equals(checkedStates.get(friend.uid))) {
            selectedFriends.remove(friend);
            selectedUids.remove(friend.uid);
        } else if (!selectedFriends.contains(friend)) {
            selectedFriends.add(friend);
            selectedUids.add(friend.uid);
        }
        if (listener != null)
            listener.onSelectionChanged();
    }


    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (friends.get(i).letters.toUpperCase().charAt(0) == section)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return friends.get(position).letters.toUpperCase().charAt(0);
    }

}
