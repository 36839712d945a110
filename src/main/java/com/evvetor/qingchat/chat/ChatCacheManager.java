/*
 * Keeps per-account in-memory caches of friends, groups and group members, backed by a per-account
 * SQLite store and a server. Each lookup tries memory first, then a database query (run on the io
 * scheduler, answered on the main thread), then a server request, and the server's answer is
 * written back to memory and the database. The "MT_App_Login" event drives the lifecycle: success
 * opens the account's database and refills all three caches asynchronously, and failure empties
 * the caches and closes the store. Callers with the server flag set hear only from the server
 * answer; other callers hear from the database answer while any server fetch runs silently. Server
 * answers that arrive after logout are dropped because the handlers check chatService again.
 */
package com.evvetor.qingchat.chat;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.dao.ChatDataManager;
import com.evvetor.qingchat.chat.dao.ChatDatabaseCallback;
import com.evvetor.qingchat.chat.callback.ChatCallbacks.FriendCallback;
import com.evvetor.qingchat.chat.callback.ChatCallbacks.GroupInfoCallback;
import com.evvetor.qingchat.chat.callback.ChatCallbacks.GroupMemberCallback;
import com.evvetor.qingchat.chat.callback.TimeCallback;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.event.ConfirmListener;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Singleton tied to the logged-in account. chatService and database are null before initForUser
 * and again after clearAll, and most store paths check chatService first, so while logged out they
 * return without querying and without calling back.
 */
public class ChatCacheManager implements ConfirmListener, EventListener {
	private static ChatCacheManager instance;

	/**
	 * Null whenever no account is open. Server callbacks test it again on arrival so that answers
	 * outliving a logout never touch the closed store.
	 */
	private ChatDataManager chatService;
	/**
	 * Opened per account on the file accountId + ".db" and closed by clearAll.
	 */
	private BriteDatabase database;

	/**
	 * Keyed by friend uid. It is a ConcurrentHashMap, yet writers also lock on it so that a put
	 * cannot land between loadAllFriends' clear and its refill.
	 */
	private Map<String, Friend> friendCache = new ConcurrentHashMap<>();
	/**
	 * Ids with a background (requestServN false) server fetch in flight. Each id is added once and
	 * removed when its answer or error arrives.
	 */
	private List<String> pendingFriendIds = new ArrayList<>();
	private Map<String, GroupInfo> groupCache = new ConcurrentHashMap<>();
	/**
	 * Ids of background group loads in flight. fetchGroupRemote consults it to skip a second load
	 * of the same group.
	 */
	private List<String> pendingGroupIds = new ArrayList<>();
	/**
	 * Members from all groups in one list, identified by the (groupID, uid) pair. saveGroupMember
	 * keeps that pair unique.
	 */
	private final List<GroupMemberInfo> groupMembers = new ArrayList<>();

	/**
	 * The one cache of the app, listening for the login event from its creation on.
	 */
	public static synchronized ChatCacheManager getInstance() {
		// Creating and registering under the class lock means only one instance is ever registered
		// with the EventBus.
		if (instance == null) {
			instance = new ChatCacheManager();
			instance.onConfirm();
		}
		return instance;
	}

	@Override
	public void onConfirm() {
		EventBus.getInstance().register(this);
	}

	@Override
	public void onCancel() {
		EventBus.getInstance().unregister(this);
	}

	/**
	 * Returns only what is cached right now, possibly null. On a miss or an empty uid it starts a
	 * background load with no callback, and only a server answer from that load fills friendCache,
	 * so a later call may find it.
	 */
	public Friend getFriend(String friendId) {
		Friend friend = findCachedFriend(friendId);
		if (friend == null || TextUtils.isEmpty(friend.getUid())) {
			fetchFriendFromCache(friendId, false, null);
		}
		return friend;
	}

	public void requestFriend(String friendId, FriendCallback callback) {
		requestFriend(friendId, false, callback);
	}

	/**
	 * A cache hit answers at once with success, whatever the flag. On a miss with requestServN
	 * false, the callback gets the database row or a failure. With requestServN true it gets only
	 * the server's answer.
	 */
	public void requestFriend(String friendId, boolean requestServN, FriendCallback callback) {
		Friend friend = findCachedFriend(friendId);
		if (friend != null) {
			notifyFriendResult(callback, true, friend);
		} else {
			fetchFriendFromCache(friendId, requestServN, callback);
		}
	}

	/**
	 * An empty id or an empty map gives null without a lookup.
	 */
	private Friend findCachedFriend(String friendId) {
		return !TextUtils.isEmpty(friendId) && friendCache.size() > 0 ? friendCache.get(friendId) : null;
	}

	/**
	 * Does nothing when no account is open, so the callback is never invoked.
	 */
	private void fetchFriendFromCache(final String friendId, final boolean requestServN, final FriendCallback callback) {
		if (chatService != null) {
			chatService.queryFriend(friendId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Friend>() {
						private Disposable disposable;

						@Override
						public void onSubscribe(@NonNull Disposable d) {
							disposable = d;
						}

						@Override
						public void onNext(@NonNull Friend o) {
							// Disposing on the first value makes this a one-shot read, so later
							// emissions from the query stream do not call the callback again.
							disposable.dispose();
							if (!requestServN) {
								notifyFriendResult(callback, true, o);
							}
							// A row with an empty uid counts as not found and falls through to the
							// server. The database answer has already gone to a non-server caller,
							// so that caller does not hear the server result.
							if (TextUtils.isEmpty((o).getUid())) {
								fetchFriendFromServer(friendId, requestServN, callback);
							}
						}

						@Override
						public void onError(@NonNull Throwable e) {
							// A database failure is reported to a non-server caller as false/null,
							// yet the server is still asked so the cache can fill.
							if (!requestServN) {
								notifyFriendResult(callback, false, null);
							}
							fetchFriendFromServer(friendId, requestServN, callback);
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * With requestServN true the callback gets the server result. With requestServN false the
	 * fetch only fills friendCache and the store.
	 */
	public void fetchFriendFromServer(final String friendId, final boolean requestServN, final FriendCallback callback) {
		if (!requestServN && !pendingFriendIds.contains(friendId)) {
			pendingFriendIds.add(friendId);
		}

		if (chatService != null) {
			chatService.requestFriendInfo(friendId, new ObjectCallback<DataEntity<Friend>>() {
				@Override
				public void onSuccess(Call call, String response, int id, DataEntity<Friend> entity) {
					super.onSuccess(call, response, id, entity);
					pendingFriendIds.remove(friendId);
					// An answer that arrives after the logout closed the store is dropped.
					if (chatService == null) return;
					Friend friend = entity.data;
					// Runs before the put so that findCachedFriend still sees the old cache: the
					// first-load event fires only for a friend not cached before this answer.
					sendFirstLoadEvent(friendId, SessionTypeEnum.P2P.getValue());
					if (requestServN) {
						notifyFriendResult(callback, entity.isSuccess(), friend);
					}
					// Locked so that the put cannot interleave with loadAllFriends'
					// clear-and-refill.
					synchronized (friendCache) {
						friendCache.put(friendId, friend);
					}
					chatService.saveFriend(friend, null);

					// The same profile is mirrored into the member store, so member rows for this
					// uid carry the fresh nickname, avatar and number.
					GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
					groupMemberInfo.setGroupMemberInfo(friend.uid, friend.nickname, friend.headpic, friend.qingtalk_num);
					chatService.saveMember(groupMemberInfo, null);
				}

				@Override
				public void onError(Call call, String response, int id, DataEntity<Friend> entity, Exception e) {
					super.onError(call, response, id, entity, e);
					pendingFriendIds.remove(friendId);
					if (requestServN) {
						notifyFriendResult(callback, false, null);
					}
				}

				@Override
				public void onAfter() {
					super.onAfter();
				}
			});
		}
	}

	/**
	 * A null callback is allowed and simply skipped.
	 */
	private void notifyFriendResult(FriendCallback callback, boolean success, Friend friend) {
		if (callback != null) {
			callback.onReqComplete(success, friend);
		}
	}

	/**
	 * Writes the store only. An entry already in friendCache keeps its old avatar until the
	 * friends are reloaded.
	 */
	public void updateFriendHeadpic(String friendId, @NonNull String headPic) {
		saveFriendProfile(friendId, headPic, null);
	}

	public void updateFriendNickname(String friendId, @NonNull String nickname) {
		saveFriendProfile(friendId, null, nickname);
	}

	/**
	 * Sends a Friend holding only the id and remarks to a dedicated remarks update. friendCache is
	 * not touched.
	 */
	public void updateFriendRemarks(final String friendId, @NonNull String remarks) {
		Friend f = new Friend(friendId);
		f.remarks = remarks;

		if (chatService != null) {
			chatService.updateFriendRemarks(f, null);
		}
	}

	/**
	 * An empty headPic or nickname leaves that field unset on the partial Friend before it is
	 * passed to saveFriend. friendCache is not touched.
	 */
	private void saveFriendProfile(final String friendId, String headPic, String nickname) {
		Friend f = new Friend(friendId);
		if (!TextUtils.isEmpty(headPic)) {
			f.headpic = headPic;
		}

		if (!TextUtils.isEmpty(nickname)) {
			f.nickname = nickname;
		}
		updateFriend(f);
	}

	/**
	 * The friends the app has loaded (its friend list): in memory at once, and stored, so that the
	 * next load from the database keeps them.
	 */
	public void saveFriends(List<Friend> friends) {
		// The cache is filled first, under its lock, so lookups see the whole list at once. Each
		// friend is then stored one at a time.
		synchronized (friendCache) {
			for (Friend f : friends) {
				friendCache.put(f.getUid(), f);
			}
		}
		for (Friend f : friends) {
			updateFriend(f);
		}
	}

	public void updateFriend(@NonNull Friend friend) {
		if (chatService != null) {
			chatService.saveFriend(friend, null);
		}
	}

	/**
	 * Replaces friendCache with every stored friend. The clear and the refill run inside one lock
	 * so that locked writers wait for both.
	 */
	private void loadAllFriends() {
		if (chatService != null) {
			chatService.queryFriends()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<Friend>>() {
						@Override
						public void accept(List<Friend> data) throws Exception {
							synchronized (friendCache) {
								friendCache.clear();
								for (Friend f : data) {
									friendCache.put(f.getUid(), f);
								}
							}
						}
					});
		}
	}

	/**
	 * Posts "mt_message_first_load_info" with the session id only when that session is not cached
	 * yet. P2P sessions are checked against friends, and every other type against groups.
	 */
	private void sendFirstLoadEvent(String sessionId, int sessionType) {
		boolean flag = true;
		if (sessionType == SessionTypeEnum.P2P.getValue()) {
			if (findCachedFriend(sessionId) != null) {
				flag = false;
			}
		} else {
			if (findCachedGroup(sessionId) != null) {
				flag = false;
			}
		}

		if (flag) {
			EventBus.getInstance().post("mt_message_first_load_info", sessionId);
		}
	}

	/** group **/

	public GroupInfo getGroup(String groupId) {
		GroupInfo info = findCachedGroup(groupId);
		if (info == null || TextUtils.isEmpty(info.getGroup_id())) {
			fetchGroupFromCache(groupId, false, null);
		}
		return info;
	}

	public void requestGroup(String groupId, boolean getServerN, GroupInfoCallback callback) {
		GroupInfo info = findCachedGroup(groupId);
		if (info != null) {
			notifyGroupResult(callback, true, info);
		} else {
			fetchGroupFromCache(groupId, getServerN, callback);
		}
	}

	private GroupInfo findCachedGroup(String groupId) {
		return !TextUtils.isEmpty(groupId) && groupCache.size() > 0 ? groupCache.get(groupId) : null;
	}

	/**
	 * Mirrors fetchFriendFromCache, reading through observeGroup. A group with an empty group id
	 * counts as not found.
	 */
	private void fetchGroupFromCache(final String groupId, final boolean requestServFlag, final GroupInfoCallback callback) {
		observeGroup(groupId, new Observer<GroupInfo>() {
			private Disposable disposable;

			@Override
			public void onSubscribe(@NonNull Disposable d) {
				disposable = d;
			}

			@Override
			public void onNext(@NonNull GroupInfo o) {
				disposable.dispose();
				if (!requestServFlag) {
					notifyGroupResult(callback, true, o);
				}
				if (TextUtils.isEmpty(o.getGroup_id())) {
					fetchGroupFromServer(groupId, requestServFlag, callback);
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				if (!requestServFlag) {
					notifyGroupResult(callback, false, null);
				}
				fetchGroupFromServer(groupId, requestServFlag, callback);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Passes isRemoteData false, so the answer fills the group record only and no members are
	 * saved.
	 */
	public void fetchGroupFromServer(final String groupId, final boolean requestServFlag, final GroupInfoCallback callback) {
		fetchGroupRemote(groupId, false, requestServFlag, callback);
	}

	/**
	 * Always goes to the server with isRemoteData true, and the callback waits for that answer.
	 */
	public void requestGroup(String groupId, GroupInfoCallback callback) {
		fetchGroupRemote(groupId, true, true, callback);
	}

	public void requestGroupRemote(String groupId, boolean requestServFlag, GroupInfoCallback callback) {
		fetchGroupRemote(groupId, true, requestServFlag, callback);
	}

	/**
	 * May call back twice. For example, a cached group with 3 cached members is first answered
	 * with those 3 attached, then answered again by the server. With no cached members, only the
	 * server answer arrives.
	 */
	public void refreshGroup(String groupId, GroupInfoCallback callback) {
		GroupInfo info = findCachedGroup(groupId);
		if (info != null) {
			List<GroupMemberInfo> members = getGroupMembers(groupId);
			if (members.size() > 0) {
				// Sets the member list on the cached GroupInfo object itself, so other holders of
				// that object see it too.
				info.setMemberList(members);
				notifyGroupResult(callback, true, info);
			}
		}
		requestGroupRemote(groupId, true, callback);
	}

	private void fetchGroupRemote(final String groupId, final boolean isRemoteData,
								  final boolean requestServFlag, final GroupInfoCallback callback) {
		// Only background loads are deduplicated. A caller with requestServFlag true waits on its
		// own callback, so its request always goes out.
		if (!requestServFlag) {
			// A background load of this group already on its way answers for this one too.
			if (pendingGroupIds.contains(groupId)) return;
			pendingGroupIds.add(groupId);
		}

		if (chatService != null) {
			chatService.requestGroupInfo(groupId, isRemoteData, new ObjectCallback<DataEntity<GroupInfo>>() {
				@Override
				public void onSuccess(Call call, String response, int id, DataEntity<GroupInfo> entity) {
					super.onSuccess(call, response, id, entity);
					// Removed before the chatService check, so a logout cannot leave the id stuck
					// as pending.
					pendingGroupIds.remove(groupId);
					if (chatService == null) return;
					GroupInfo info = entity.data;
					// Runs before the put so that the first-load event fires only for a group not
					// cached before.
					sendFirstLoadEvent(groupId, SessionTypeEnum.Team.getValue());
					if (requestServFlag) {
						notifyGroupResult(callback, true, info);
					}
					synchronized (groupCache) {
						groupCache.put(groupId, info);
					}
					chatService.saveGroup(info, null);
					// Only remote-data answers write the member list and refresh the friend rows
					// built from it.
					if (isRemoteData) {
						chatService.saveMembers(info.getGroup_id(), info.getMemberList(), null);
						// 刷新好友数据
						updateFriendsFromMembers(info.getMemberList());
					}
				}

				@Override
				public void onError(Call call, String response, int id, DataEntity<GroupInfo> entity, Exception e) {
					super.onError(call, response, id, entity, e);
					pendingGroupIds.remove(groupId);
					if (requestServFlag) {
						notifyGroupResult(callback, false, null);
					}
				}

				@Override
				public void onAfter() {
					super.onAfter();
				}
			});
		}
	}

	/**
	 * Builds a Friend (uid, nickname, headpic) for each member with a uid and stores them in one
	 * batch. Members without a uid are skipped, an empty batch is not written, and friendCache is
	 * not updated. It relies on chatService being set, which its only caller has just checked.
	 */
	private void updateFriendsFromMembers(final List<GroupMemberInfo> members) {
		List<Friend> dbFriends = new ArrayList<>();
		for (GroupMemberInfo info : members) {
			if (!TextUtils.isEmpty(info.uid)) {
				Friend friend = new Friend(info.uid, info.nickname, info.headpic);
				dbFriends.add(friend);
			}
		}
		if (dbFriends.size() > 0) {
			chatService.saveFriends(dbFriends);
		}
	}

	public void updateGroup(GroupInfo group, TimeCallback callback) {
		if (chatService != null) {
			chatService.saveGroup(group, callback);
		}
	}

	/**
	 * Deletes from the store only. groupCache keeps the entry until the groups are reloaded.
	 */
	public void removeGroup(String groupId) {
		if (chatService != null) {
			chatService.deleteGroup(groupId, (TimeCallback) null);
		}
	}

	/**
	 * With no account open nothing subscribes, so the observer, and with it any callback, is never
	 * called.
	 */
	private void observeGroup(String groupId, Observer<GroupInfo> o) {
		if (chatService != null) {
			chatService.queryGroup(groupId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(o);
		}
	}

	/**
	 * Replaces groupCache with every stored group, keyed by group id, under its lock.
	 */
	private void loadAllGroups() {
		if (chatService != null) {
			chatService.queryGroups()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<GroupInfo>>() {
						@Override
						public void accept(List<GroupInfo> groups) throws Exception {
							synchronized (groupCache) {
								groupCache.clear();
								for (GroupInfo group : groups) {
									groupCache.put(group.getGroup_id(), group);
								}
							}
						}
					});
		}
	}

	private void notifyGroupResult(GroupInfoCallback callback, boolean success, GroupInfo group) {
		if (callback != null) {
			callback.onReqCompleteGroup(success, group);
		}
	}

	/** group member **/

	/**
	 * 获取群成员
	 */
	public GroupMemberInfo getGroupMember(@NonNull String groupId, @NonNull String userId) {
		GroupMemberInfo info = findGroupMember(groupId, userId);
		if (info == null || TextUtils.isEmpty(info.groupID) || TextUtils.isEmpty(info.uid)) {
			fetchGroupMemberFromCache(groupId, userId, false, null);
		}
		return info;
	}

	/**
	 * 请求获取群成员保存信息
	 */
	public void requestGroupMember(@NonNull final String groupId, @NonNull final String userId, GroupMemberCallback callback) {
		// On a hit the callback gets the cached member at once, and the database is queried with
		// the server flag set. A second callback then comes only if that row lacks ids or the
		// query fails, and only from the server. On a miss the callback gets the database answer.
		GroupMemberInfo info = findGroupMember(groupId, userId);
		if (info != null) {
			notifyGroupMemberResult(callback, true, info);
		}
		fetchGroupMemberFromCache(groupId, userId, info == null ? false : true, callback);
	}

	/*刷新好友及群成员头像昵称*/
	public void setFriendInfo(String remarks, Friend friend) {
		if (TextUtils.isEmpty(remarks)) {
			updateFriend(friend);
		} else {
			saveFriendToDb(friend);
		}

		GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
		groupMemberInfo.uid = friend.uid;
		groupMemberInfo.nickname = friend.nickname;
		groupMemberInfo.headpic = friend.headpic;
		if (!TextUtils.isEmpty(remarks)) {
			groupMemberInfo.remarks = friend.remarks;
		}
		groupMemberInfo.qingtalk_num = friend.qingtalk_num;

		if (chatService != null) {
			chatService.saveMember(groupMemberInfo, null);
		}
	}

	/**
	 * Written through updateMember and not added to groupMembers, so findGroupMember will not see
	 * it until the members are reloaded.
	 */
	public void addGroupMember(String groupId, String userId, String nickName) {
		GroupMemberInfo groupMemberInfo = new GroupMemberInfo(groupId, userId, nickName);
		if (chatService != null) {
			chatService.updateMember(groupMemberInfo, null);
		}
	}

	private void saveFriendToDb(Friend friend) {
		if (chatService != null) {
			chatService.saveFriend(friend, null);
		}
	}

	public void removeFriend(final String friendId) {
		if (chatService != null) {
			chatService.deleteFriend(friendId, null);
		}
	}

	/**
	 * Mirrors fetchFriendFromCache for one (groupId, userId) pair. A row missing either id counts
	 * as not found.
	 */
	private void fetchGroupMemberFromCache(final String groupId, final String userId, final boolean requestServFlag,
										   final GroupMemberCallback callback) {
		if (chatService != null) {
			chatService.queryGroupMember(groupId, userId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<GroupMemberInfo>() {
						private Disposable disposable;

						@Override
						public void onSubscribe(@NonNull Disposable d) {
							disposable = d;
						}

						@Override
						public void onNext(@NonNull GroupMemberInfo o) {
							disposable.dispose();
							if (!requestServFlag) {
								notifyGroupMemberResult(callback, true, o);
							}
							if (TextUtils.isEmpty((o).groupID) || TextUtils.isEmpty((o).uid)) {
								fetchGroupMemberFromServer(groupId, userId, requestServFlag, callback);
							}
						}

						@Override
						public void onError(@NonNull Throwable e) {
							if (!requestServFlag) {
								notifyGroupMemberResult(callback, false, null);
							}
							fetchGroupMemberFromServer(groupId, userId, requestServFlag, callback);
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * No pending-id tracking here, so repeated calls each reach the server.
	 */
	public void fetchGroupMemberFromServer(final String groupId, final String userId, final boolean requestServFlag,
										   final GroupMemberCallback callback) {
		if (chatService != null) {
			chatService.requestGroupMemberInfo(groupId, userId, new ObjectCallback<DataEntity<GroupMemberInfo>>() {
				@Override
				public void onSuccess(Call call, String response, int id, DataEntity<GroupMemberInfo> entity) {
					super.onSuccess(call, response, id, entity);
					if (chatService == null) return;
					GroupMemberInfo groupMemberInfo = entity.data;
					// Stamps the requested group id so that the in-memory (groupID, uid) key
					// matches later findGroupMember calls.
					groupMemberInfo.setGroupID(groupId);

					if (requestServFlag) {
						notifyGroupMemberResult(callback, true, groupMemberInfo);
					}
					saveGroupMember(groupMemberInfo);
					chatService.updateMember(groupMemberInfo, null);
				}

				@Override
				public void onError(Call call, String response, int id, DataEntity<GroupMemberInfo> entity, Exception e) {
					super.onError(call, response, id, entity, e);
					if (requestServFlag) {
						notifyGroupMemberResult(callback, false, null);
					}
				}

				@Override
				public void onAfter() {
					super.onAfter();
				}
			});
		}
	}

	/**
	 * Entries without both ids are ignored. An entry with an existing (groupID, uid) pair replaces
	 * it in place; any other entry is appended.
	 */
	private synchronized void saveGroupMember(GroupMemberInfo user) {
		if(TextUtils.isEmpty(user.groupID) || TextUtils.isEmpty(user.uid)){
			return;
		}

		boolean replaced = false;
		for (int i = 0, n = groupMembers.size(); i < n; i++) {
			GroupMemberInfo u = groupMembers.get(i);
			if (user.groupID.equals(u.groupID) && u.getUid().equals(user.getUid())) {
				groupMembers.set(i, user);
				replaced = true;
				break;
			}
		}
		if (!replaced) {
			groupMembers.add(user);
		}
	}

	private synchronized GroupMemberInfo findGroupMember(@NonNull String groupId, @NonNull String userId) {
		for (GroupMemberInfo u : groupMembers) {
			if (userId.equals(u.getUid()) && groupId.equals(u.groupID)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Returns a new list, empty when the group has no cached members, so callers can change it
	 * without touching the cache.
	 */
	public synchronized List<GroupMemberInfo> getGroupMembers(String groupId) {
		List<GroupMemberInfo> gs = new ArrayList<>();
		for (GroupMemberInfo u : groupMembers) {
			if (groupId.equals(u.groupID)) {
				gs.add(u);
			}
		}
		return gs;
	}

	/**
	 * Replaces groupMembers with every stored member. A null or empty result leaves the list
	 * empty.
	 */
	private void loadAllGroupMembers() {
		if (chatService != null) {
			chatService.queryAllGroupMembers()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<GroupMemberInfo>>() {
						@Override
						public void accept(List<GroupMemberInfo> data) throws Exception {
							synchronized (groupMembers) {
								groupMembers.clear();
								if (data != null && data.size() > 0) {
									groupMembers.addAll(data);
								}
							}
						}
					});
		}
	}

	private void notifyGroupMemberResult(GroupMemberCallback callback, boolean success, GroupMemberInfo groupMemberInfo) {
		if (callback != null) {
			callback.onReqGroupMember(success, groupMemberInfo);
		}
	}

	@Override
	public void onMessage(String tag, Object extra) {
		if (tag.equals("MT_App_Login")) {
			boolean isSuccess = (boolean) extra;
			if (isSuccess) {
				initForUser(AccountManager.getInstance().getUid());
			} else {
				clearAll();
			}
		}
	}

	public ChatDataManager getChatService() {
		return this.chatService;
	}

	/**
	 * An empty account id does nothing. The three loads run asynchronously, so lookups made right
	 * after this still miss until they finish.
	 */
	public void initForUser(String accountId) {
		if (!TextUtils.isEmpty(accountId)) {
			SqlBrite sqlBrite = createSqlBrite();
			this.database = createDatabase(sqlBrite, QcApplication.getInstance(), accountId);
			this.chatService = new ChatDataManager(database);

			loadAllFriends();
			loadAllGroups();
			loadAllGroupMembers();

			SessionDataLoader.getInstance().load();
		}
	}

	/**
	 * Nulling chatService makes in-flight server answers return early, and makes later store calls
	 * no-ops until the next login.
	 */
	private void clearAll() {
		friendCache.clear();
		pendingFriendIds.clear();
		groupCache.clear();
		pendingGroupIds.clear();
		groupMembers.clear();
		if (database != null) {
			database.close();
		}
		if (chatService != null) {
			chatService = null;
		}
	}

	/**
	 * One database file per account, with its schema handled by ChatDatabaseCallback and queries
	 * run on the io scheduler.
	 */
	private BriteDatabase createDatabase(SqlBrite sqlBrite, Application application, String accountId) {
		SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(application)
				.name(accountId + ".db")
				.callback(new ChatDatabaseCallback())
				.build();
		SupportSQLiteOpenHelper.Factory factory = new FrameworkSQLiteOpenHelperFactory();
		SupportSQLiteOpenHelper helper = factory.create(configuration);
		BriteDatabase db = sqlBrite.wrapDatabaseHelper(helper, Schedulers.io());
		db.setLoggingEnabled(true);
		return db;
	}

	private SqlBrite createSqlBrite() {
		// Logging is enabled on the database, but its messages go to this logger, which drops
		// them.
		return new SqlBrite.Builder().logger(new SqlBrite.Logger() {
			@Override
			public void log(String message) {
			}
		}).build();
	}
}
