/*
 * Lists incoming friend requests, each with a status button that is active only for a pending
 * request and otherwise shows a fixed status label. bindHolder sets the nickname and avatar, picks
 * the button state from response_status and whether_friend, and routes a row tap, a row long press
 * and a button tap to three OnNewFriendActionListener callbacks. setButtonState only styles the
 * button, so callers set its text afterwards.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;
import com.evvetor.qingchat.contacts.listener.OnNewFriendActionListener;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.util.DensityUtils;

/**
 * 新朋友
 */

public class NewFriendAdapter extends BaseRecyclerAdapter<NewFriendBean, AddFriendHolder> {

    @Override
    protected AddFriendHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(AddFriendHolder holder, int position) {
        bindHolder(holder, position);
    }

    public NewFriendAdapter(Context context) {
        super(context);
    }

    protected AddFriendHolder createHolder(ViewGroup parent, int viewType) {
        return new AddFriendHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }

    protected void bindHolder(AddFriendHolder holder, int position) {
        // Reads items directly rather than through getItem; a null entry leaves the recycled
        // holder unchanged.
        NewFriendBean newFriendBean = items.get(position);
        if (newFriendBean != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.VISIBLE);

            holder.nameView.setText(newFriendBean.nickname);

            // Both fields must be "0": response_status "0" with whether_friend "1" falls to the
            // disabled branch and, matching no label, gets empty text.
            if ("0".equals(newFriendBean.response_status) && "0".equals(newFriendBean.whether_friend)) {
                setButtonState(holder.addView, true);
                holder.addView.setText("同意");
            } else {
                setButtonState(holder.addView, false);
                // Labels by status: "1" together with whether_friend "1" is 已同意, "2" is 已拒绝, "3"
                // is 已忽略, "4" is 已删除. Any other combination clears the text.
                if ("1".equals(newFriendBean.response_status) && "1".equals(newFriendBean.whether_friend)) {
                    holder.addView.setText("已同意");
                } else if ("2".equals(newFriendBean.response_status)) {
                    holder.addView.setText("已拒绝");
                } else if ("3".equals(newFriendBean.response_status)) {
                    holder.addView.setText("已忽略");
                } else if ("4".equals(newFriendBean.response_status)) {
                    holder.addView.setText("已删除");
                } else {
                    holder.addView.setText("");
                }
            }
            ImageLoader.loadAvatar(context,newFriendBean.headpic,holder.portraitView);

            // Reports onNewFriendAccepted with the position captured at bind time and the request.
            holder.containerLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onNewFriendAccepted(position, newFriendBean);
                }
            });

            // Returning true consumes the long press, so the tap callback does not also fire.
            holder.containerLayout.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onNewFriendIgnored(position, newFriendBean);
                }
                return true;
            });

            // Button taps go to onNewFriendRejected, but only arrive while the button is enabled,
            // that is for a pending request.
            holder.addView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onNewFriendRejected(position, newFriendBean);
                }
            });
        }
    }

    /**
     * Enabled gives white text on the blue corner drawable with 6dp side padding in pixels;
     * disabled gives dark grey on plain white with no padding and blocks taps.
     */
    void setButtonState(TextView button, Boolean enabled) {
        button.setTextColor(enabled ? context.getResources().getColor(R.color.color_ffffff) : context.getResources().getColor(R.color.color_333333));
        if (enabled) {
            button.setEnabled(true);
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.comm_corner_selector_blue_2dp);
            button.setPadding(DensityUtils.dipToPx(context, 6.0F), 0, DensityUtils.dipToPx(context, 6.0F), 0);
        } else {
            button.setEnabled(false);
            button.setClickable(false);
            button.setBackgroundResource(R.color.color_ffffff);
            button.setPadding(0, 0, 0, 0);
        }
    }

    private OnNewFriendActionListener listener;

    public void setListener(OnNewFriendActionListener listener) {
        this.listener = listener;
    }
}
