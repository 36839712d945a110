/*
 * Lists friends under alphabetical letter headers and runs one of two selection models. In
 * selection mode it keeps a per-uid checked map and an ordered list of selected friends, caps new
 * picks at 5 minus the activity's adminCount, and locks friends whose isSelected is true.
 * Otherwise taps go to the listener's onItemClick, and checkbox state is read by position from the
 * activity's checkStates. getView uses the SectionIndexer methods to decide which rows show a
 * letter header.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.group.GroupMembersActivity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSelectAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Fixed at construction; it picks between the multi-select limit logic and plain item clicks
     * for every row.
     */
    private boolean selectionMode;

    private List<Friend> friends;
    /**
     * Keyed by uid. getView unboxes this map's value for unlocked rows in selection mode, so each
     * uid in friends needs an entry; only the constructor fills it.
     */
    private Map<String, Boolean> checkedStates;
    private GroupMembersActivity activity;
    /**
     * Friends in the order they were checked; getSelectedFriends hands out this same list, not a
     * copy.
     */
    private List<Friend> selectedFriends = new ArrayList<Friend>();

    @SuppressLint("UseSparseArrays")
    public FriendSelectAdapter(GroupMembersActivity activity, boolean selectionMode,
                               List<Friend> friends) {
        this.activity = activity;
        this.selectionMode = selectionMode;
        this.checkedStates = new HashMap<String, Boolean>();
        this.friends = friends;
        // Starts every friend unchecked, which needs friends to be non-null.
        initCheckStates();
    }

    /**
     * Swaps the list and redraws but leaves checkedStates and selectedFriends untouched.
     */
    public void setFriends(List<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public List<Friend> getSelectedFriends() {
        return selectedFriends;
    }

    private void initCheckStates() {
        for (int i = 0; i < friends.size(); i++) {
            checkedStates.put(friends.get(i).uid, false);
        }
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"ViewHolder", "ClickableViewAccessibility"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend mContent = friends.get(position);
        MemberViewHolder holder = new MemberViewHolder();
        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // from a recycled row.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_start_discussion, parent, false);
        holder.itemLayout = convertView.findViewById(R.id.dis_frienditem);
        holder.nameView = convertView.findViewById(R.id.dis_friendname);
        holder.catalogView = convertView.findViewById(R.id.dis_catalog);
        holder.avatarView = convertView.findViewById(R.id.dis_frienduri);
        holder.checkBox = convertView.findViewById(R.id.dis_select);
        // The section is the character code of the first letter of letters, not an index into
        // getSections.
        int section = getSectionForPosition(position);

        // A header appears only on the first row with that letter. Example: letters A, A, B show
        // headers at positions 0 and 2.
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(mContent.letters);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.checkBox.setOnClickListener(view -> {
            if (selectionMode) {
                // The CheckBox has already toggled itself when this runs, so isChecked is the new
                // state. With adminCount 2 the cap is 3, and a fourth tick is undone with a toast.
                if (selectedFriends.size() >= 5 - activity.adminCount && holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    ToastUtil.showShort("最多只能添加5个管理员");
                } else {
                    checkedStates.put(mContent.uid, holder.checkBox.isChecked());
                    onFriendChecked(mContent, holder.checkBox.isChecked());
                }
            } else {
                notifySelectItem(position);
            }
        });

        holder.itemLayout.setOnClickListener(v -> {
            if (selectionMode) {
                // Reads the stored state rather than the CheckBox, because a row tap has not
                // toggled the box.
                if (checkedStates.get(mContent.uid)) {
                    holder.checkBox.setChecked(false);
                    checkedStates.put(mContent.uid, false);
                } else {
                    holder.checkBox.setChecked(true);
                    // The box was just set to true, so this test comes down to the size limit
                    // alone.
                    if (selectedFriends.size() >= 5 - activity.adminCount && holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        ToastUtil.showShort("最多只能添加5个管理员");
                        return;
                    }
                    checkedStates.put(mContent.uid, true);
                }

                // Also runs after an uncheck, passing false so the friend is removed from
                // selectedFriends.
                onFriendChecked(mContent, holder.checkBox.isChecked());
            } else {
                notifySelectItem(position);
            }
        });

        if (selectionMode) {
            // Locked friends consume every touch and only press the box, so the row cannot change
            // state. They show unchecked but in the selected drawable state.
            if (mContent.isSelected()) {
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setOnTouchListener((v, event) -> {
                    holder.checkBox.setPressed(true);
                    return true;
                });
                holder.checkBox.setClickable(false);
                holder.checkBox.setChecked(false);
                holder.checkBox.setSelected(true);
            } else {
                holder.itemLayout.setClickable(true);
                // Returning false lets the touch fall through to the normal click handling.
                holder.itemLayout.setOnTouchListener((v, event) -> false);
                holder.checkBox.setClickable(true);
                holder.checkBox.setChecked(checkedStates.get(mContent.uid));
                holder.checkBox.setSelected(false);

            }
        } else {
            // In this mode the checked state belongs to the activity and is indexed by position,
            // not uid.
            holder.checkBox.setChecked(activity.checkStates.get(position));
        }

        // Name priority: the cached friend's remark, then the item's own remark, then its name.
        Friend friend = ChatCacheManager.getInstance().getFriend(mContent.uid);
        if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
            holder.nameView.setText(friend.getRemarks());
        } else {
            if (TextUtils.isEmpty(friends.get(position).getRemarks())) {
                holder.nameView.setText(friends.get(position).getName());
            } else {
                holder.nameView.setText(friends.get(position).getRemarks());
            }
        }

        friend = ChatCacheManager.getInstance().getFriend(mContent.uid);
        // The avatar path comes only from the cache entry; without one, an empty string is passed
        // to ImageLoader.
        String headpic = "";
        if (friend != null) {
            headpic += friend.headpic;
        }
        ImageLoader.loadAvatar(activity, headpic, holder.avatarView);
        return convertView;
    }

    /**
     * A check appends without testing for duplicates; an uncheck removes entries whose uid
     * matches. The listener is told in both cases.
     */
    private void onFriendChecked(Friend friend, boolean checked) {
        if (checked) {
            selectedFriends.add(friend);
        } else {
            for (int i = 0; i < selectedFriends.size(); i++) {
                if (friend.uid.equals(selectedFriends.get(i).uid)) {
                    selectedFriends.remove(i);
                }
            }
        }
        if (selectListener != null) {
            selectListener.onSelectChanged(friend, checked);
        }
    }

    private void notifySelectItem(int position) {
        if (selectListener != null) {
            selectListener.onItemClick(position);
        }
    }

    final class MemberViewHolder {
        LinearLayout itemLayout;
        TextView catalogView;
        TextView nameView;
        ImageView avatarView;
        CheckBox checkBox;
    }

    private MemberSelectListener selectListener;

    public void setSelectListener(MemberSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * onItemClick fires only outside selection mode, and onSelectChanged only inside it.
     */
    public interface MemberSelectListener {
        void onItemClick(int position);

        void onSelectChanged(Friend friend, boolean selected);
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered, so these indexer methods serve only the header logic in
        // getView.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan comparing upper-cased first letters; returns -1 when no row starts with that
        // letter.
        for (int i = 0; i < getCount(); i++) {
            if (friends.get(i).letters.toUpperCase().charAt(0) == Character.toUpperCase(sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // letters must be non-empty, or charAt(0) throws.
        return friends.get(position).letters.charAt(0);
    }
}
