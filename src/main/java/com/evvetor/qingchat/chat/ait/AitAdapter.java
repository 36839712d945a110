/*
 * Binds Friend items into rows showing a name and an avatar, and passes row taps on to the
 * listener. It implements SectionIndexer with the uppercased first character of each item's pinyin
 * as the section value, not an index into getSections. getPositionForSection, used by the
 * activity's side bar, scans the current items from the top, so after a search it finds the first
 * match among the filtered rows.
 */
package com.evvetor.qingchat.chat.ait;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.SelectableAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;

public class AitAdapter extends SelectableAdapter<Friend, AitViewHolder> implements SectionIndexer {


    public AitAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindItemViewHolder(@NonNull final AitViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public AitViewHolder onCreateItemViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflating with a null parent drops the item root's layout_* attributes.
        return new AitViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ait_list_item, null));
    }

    public void bindItem(@NonNull final AitViewHolder holder, final int position) {

        final Friend friend = (Friend) items.get(position);
        holder.nameView.setText(friend.getName());
        ImageLoader.loadAvatar(QcApplication.appContext, friend.headpic, holder.portraitView);
        // The listener is set again on each bind, so it captures the friend now shown at this
        // position.
        holder.containerLayout
                .setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(friend);
                    }
                });
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; callers pass character codes straight to
        // getPositionForSection.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            if ((items.get(i)).pinYin.toUpperCase().charAt(0)
                    == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns a character code, e.g. pinyin "zhang" gives 'Z', which is 90.
        return items.get(position).pinYin.toUpperCase().charAt(0);
    }
}
