/*
 * Lists the chat messages found by a group chat search. Each row shows the group's name and
 * picture, the decrypted message text with emoji rendered, and a formatted send time. Rows are
 * created in createViewHolder and filled in bindViewHolder. Tapping a row passes its message to
 * the registered OnMessageClickListener.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseListAdapter;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.holder.ItemViewHolder;
import com.evvetor.qingchat.utils.PickerDataUtils;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class GroupSearchChatAdapter extends BaseListAdapter {
    private String keyword;

    public GroupSearchChatAdapter(Context context, List<IMMessage> items) {
        super(context);
        // items is inherited from BaseListAdapter; the given list is kept by reference, not
        // copied.
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ItemViewHolder createViewHolder(View renderView, ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_search_chat_item, viewGroup, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder baseHolder, int position) {
        // Binding is skipped when there is no list or no holder.
        if (null == items || null == baseHolder) return;

        ChatViewHolder holder = (ChatViewHolder) baseHolder;
        final IMMessage message = (IMMessage) getItem(position);
        // The message's session id is looked up in the chat cache. If no group is cached for it,
        // the row shows the raw session id as its name and passes an empty avatar path to the
        // image loader.
        GroupInfo info = ChatCacheManager.getInstance().getGroup(message.getSessionId());
        String nickName = message.getSessionId();
        String avatar = "";
        if (info != null) {
            nickName = info.group_name;
            avatar = info.group_pic;
        }
        holder.nickName.setText(nickName);
        // Stored message content is decrypted with AesHelper before MoonUtil renders it into the
        // content view.
        MoonUtil.identifyFaceExpressionAndTags(context, holder.content, AesHelper.decrypt(message.getContent()), 0, 0.45f);
        holder.time.setText(PickerDataUtils.formatTime(message.getTime()));
        ImageLoader.loadAvatar(context, avatar, holder.avatar);
        // A new listener is attached on every bind, so a reused row reports the message currently
        // bound to it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClick(message);
            }
        });

    }

    private OnMessageClickListener listener;

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public interface OnMessageClickListener {
        void onMessageClick(IMMessage message);
    }

    /**
     * Holds the five views of one result row, looked up once when the row is inflated.
     */
    private class ChatViewHolder extends ItemViewHolder {
        public RelativeLayout layout;
        public ImageView avatar;
        public TextView nickName;
        public TextView content;
        public TextView time;

        public ChatViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.itemGroupSearchChatLayout);
            avatar = itemView.findViewById(R.id.itemGroupSearchChatAvatar);
            nickName = itemView.findViewById(R.id.itemGroupSearchChatNickName);
            content = itemView.findViewById(R.id.itemGroupSearchChatContent);
            time = itemView.findViewById(R.id.itemGroupSearchChatTime);
        }
    }
}
