/*
 * Keeps an in-memory list of IM recent contacts, filled by a query in onActivityCreated and then
 * patched by the SDK's recent-contact observer. Every change goes through refresh(), which hides
 * contacts ThirdManager rejects, sorts the rest, shows or hides the empty view and reports the
 * unread total to the host callback. Drafts are loaded once into a map keyed
 * "sessionType/sessionID", and getDigest reads that map as each row binds. The observer and
 * EventBus registration are made in onActivityCreated and removed in onDestroy. The host must call
 * setCallback before the first load to receive the loaded, unread and click notices.
 */
package com.evvetor.qingchat.third.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.Draft;
import com.evvetor.qingchat.chat.dao.ChatDataManager;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.constants.CommonConstants;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.third.RecentContactsCallback;
import com.evvetor.qingchat.third.ThirdManager;
import com.evvetor.qingchat.third.helper.StickHelpler;
import com.evvetor.qingchat.third.helper.TeamHelper;
import com.evvetor.qingchat.third.helper.UserInfoHelper;
import com.evvetor.qingchat.third.session.extension.QcTeamOptionAttachment;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 最近会话列表：查询并监听 IM 的最近联系人，置顶的排在前面（StickHelpler），按 ThirdManager 的规则
 * 隐藏不该显示的会话，点击、摘要和未读总数交给宿主设置的 RecentContactsCallback。名字和头像取自缓存
 * （群组通知之后重新载入该群）；存有草稿的会话显示"[草稿] "加草稿内容。
 */
public class ConversationListFragment extends Fragment implements EventListener {
    private RecyclerView recyclerView;
    private View emptyView;
    private RecentContactAdapter adapter;
    /**
     * Holds every known contact, hidden ones included; the displayed list is rebuilt from this on
     * each refresh.
     */
    private final List<RecentContact> recents = new ArrayList<>();
    private RecentContactsCallback callback;
    /**
     * Key is the session type, a slash and the session id, and getDigest must build it the same
     * way from a RecentContact.
     */
    private final Map<String, Draft> drafts = new HashMap<>();
    private Disposable draftsDisposable;
    /**
     * Recent message ids of team notices already handled, so one notice triggers one group reload
     * however often refresh runs.
     */
    private final Set<String> loadedNotices = new HashSet<>();

    /**
     * Each changed contact replaces any stored entry with the same id and session type, so a
     * contact is never listed twice; ordering is left to the sort in refresh.
     */
    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact contact : changed) {
                remove(contact.getContactId(), contact.getSessionType());
                recents.add(contact);
            }
            refresh();
        }
    };

    /**
     * Iterator.remove is used so entries can be dropped while walking the list; every match is
     * removed, not just the first.
     */
    private void remove(String contactId, SessionTypeEnum type) {
        Iterator<RecentContact> it = recents.iterator();
        while (it.hasNext()) {
            RecentContact old = it.next();
            if (old.getContactId().equals(contactId) && old.getSessionType() == type) {
                it.remove();
            }
        }
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.conversation_list_recycler_view);
        emptyView = view.findViewById(R.id.conversation_list_empty_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecentContactAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // true registers; the same observer instance must be passed with false in onDestroy to
        // stop the callbacks.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        EventBus.getInstance().register(this);
        ChatDataManager chatService = ChatCacheManager.getInstance().getChatService();
        if (chatService != null) {
            // The draft query runs on an io thread and its result arrives on the main thread; with
            // no chat service no drafts are loaded and digests show message content.
            draftsDisposable = chatService.queryAllDrafts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Draft>>() {
                        @Override
                        public void accept(List<Draft> stored) {
                            // The map is cleared first so drafts deleted from the store do not
                            // linger.
                            drafts.clear();
                            for (Draft draft : stored) {
                                drafts.put(draft.sessionType + "/" + draft.sessionID, draft);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Failed or empty answers are ignored, as is one arriving after the fragment is
                // detached, when its views and getString can no longer be used.
                if (code != 200 || result == null || !isAdded()) {
                    return;
                }
                // Replaces the list wholesale, dropping anything the observer added earlier.
                recents.clear();
                recents.addAll(result);
                refresh();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the observer from calling refresh on views that no longer
        // exist.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        EventBus.getInstance().unregister(this);
        // Disposing stops a draft result that arrives late from touching the destroyed adapter.
        if (draftsDisposable != null) {
            draftsDisposable.dispose();
        }
    }

    /**
     * 缓存第一次从服务器取到某个会话对方的资料时，重新绑定列表，显示其名字和头像；退出或解散的群（其会话已删除）从列表去掉。
     */
    @Override
    public void onMessage(String key, Object data) {
        // Only a rebind is needed, since names and avatars are read from the cache each time a row
        // binds.
        if ("mt_message_first_load_info".equals(key)) {
            adapter.notifyDataSetChanged();
        } else if ("mt_group_setting_quit".equals(key)) {
            // The event data is the group's id; the cast fails if another type is posted with this
            // key.
            remove((String) data, SessionTypeEnum.Team);
            refresh();
        }
    }

    /**
     * Runs on the main thread and rebuilds the visible list from recents each time.
     */
    private void refresh() {
        List<RecentContact> shown = new ArrayList<>();
        int unreadCount = 0;
        for (RecentContact contact : recents) {
            if (!ThirdManager.isUpdateRecentContact(contact)) {
                shown.add(contact);
                // Only shown contacts count: unread counts of 3 and 5 on shown rows and 4 on a
                // hidden one report 8.
                unreadCount += contact.getUnreadCount();
            }
            // 群组通知（改名、成员变动）说明群资料已变：每条通知重新载入一次该群，再重绘列表
            if (contact.getAttachment() instanceof QcTeamOptionAttachment && loadedNotices.add(contact.getRecentMessageId())) {
                // This check runs for hidden contacts too, and each reload ends by rebinding the
                // list so the new group name and picture appear.
                ChatCacheManager.getInstance().fetchGroupFromServer(contact.getContactId(), true,
                        (success, group) -> adapter.notifyDataSetChanged());
            }
        }
        StickHelpler.sortRecentContacts(shown);
        adapter.setItems(shown);
        // The empty view tracks the filtered list, so a list holding only hidden contacts still
        // shows it.
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.onUnreadCountChange(unreadCount);
        }
    }

    /**
     * A non-empty draft takes precedence over the last message; otherwise the text depends on the
     * message type.
     */
    private String getDigest(RecentContact recent) {
        Draft draft = drafts.get(recent.getSessionType().getValue() + "/" + recent.getContactId());
        if (draft != null && !TextUtils.isEmpty(draft.content)) {
            return CommonConstants.draftPrefix + draft.content;
        }
        // A contact with no message type shows an empty line rather than failing in the switch.
        if (recent.getMsgType() == null) {
            return "";
        }
        switch (recent.getMsgType()) {
            case image:
                return getString(R.string.conversation_digest_image);
            case tip:
                // A tip without the app's own digest (the revoke tip the app inserts) shows its text.
                String digest = callback != null ? callback.getDigestOfTipMsg(recent) : null;
                return digest != null ? digest : recent.getContent();
            case custom:
                // Custom messages rely wholly on the host callback; without one the row's text is
                // null.
                return callback != null ? callback.getDigestOfAttachment(recent, recent.getAttachment()) : null;
            default:
                // Any other type is stored encrypted, so its content is decrypted before it is
                // shown.
                return AesHelper.decrypt(recent.getContent());
        }
    }

    /**
     * Rows are bound from the list given by setItems in refresh, and names, avatars and digests
     * are looked up again on each bind.
     */
    private class RecentContactAdapter extends BaseRecyclerAdapter<RecentContact, RecentContactHolder> {

        RecentContactAdapter(Context context) {
            super(context);
        }

        @Override
        protected RecentContactHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecentContactHolder(inflater.inflate(R.layout.conversation_list_item, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(RecentContactHolder holder, int position) {
            final RecentContact recent = getItem(position);
            boolean team = recent.getSessionType() == SessionTypeEnum.Team;
            String contactId = recent.getContactId();
            // Team and person sessions read their names and avatars from different helpers, keyed
            // by the same contact id.
            holder.nameTv.setText(team ? TeamHelper.getTeamName(contactId) : UserInfoHelper.getUserDisplayName(contactId));
            ImageLoader.loadAvatar(context, team ? TeamHelper.getTeamHeadPic(contactId) : UserInfoHelper.getHeadPic(contactId), holder.avatarIv);
            holder.contentTv.setText(getDigest(recent));
            // Messages from today show only a time, older ones only a date.
            holder.timeTv.setText(DateUtils.formatDateTime(context, recent.getTime(),
                    DateUtils.isToday(recent.getTime()) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE));
            int unread = recent.getUnreadCount();
            holder.unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped: 150 shows "99+", while 0 hides the badge.
            holder.unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The listener captures this row's contact, so a recycled view always reports the
            // contact it was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(recent);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's five views once when the holder is made, so binding does no view
     * searches.
     */
    private static class RecentContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatarIv;
        final TextView nameTv;
        final TextView contentTv;
        final TextView timeTv;
        final TextView unreadTv;

        RecentContactHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.conversation_item_avatar_iv);
            nameTv = itemView.findViewById(R.id.conversation_item_name_tv);
            contentTv = itemView.findViewById(R.id.conversation_item_content_tv);
            timeTv = itemView.findViewById(R.id.conversation_item_time_tv);
            unreadTv = itemView.findViewById(R.id.conversation_item_unread_tv);
        }
    }
}
