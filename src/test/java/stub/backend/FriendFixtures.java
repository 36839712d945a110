/*
 * Seeds friend and group state straight into the stub backend, skipping the endpoints, so a test
 * can start from friends, remarks, pending requests or a saved group. It can also read back
 * blacklist and friendship state to check what the code under test changed. Friend data lives in
 * the shared state from FriendEndpoints.state(), and groups live in the GroupState area of
 * StubStore.
 */
package stub.backend;

import com.netease.nimlib.sdk.ImCloud;

import java.util.concurrent.ConcurrentHashMap;

/** Friend and group state put straight into the stub backend, for tests whose job starts from it. */
public final class FriendFixtures {

    private FriendFixtures() {
    }

    public static void friends(StubStore.User a, StubStore.User b) {
        FriendEndpoints.state().befriend(a.uid, b.uid);
    }

    public static void remark(StubStore.User owner, StubStore.User other, String remark) {
        // Remarks are kept per owner: the inner map is made on the owner's first remark, and a
        // second remark for the same other user replaces the first.
        FriendEndpoints.state().remarks.computeIfAbsent(owner.uid, k -> new ConcurrentHashMap<>()).put(other.uid, remark);
    }

    public static void request(StubStore.User from, StubStore.User to, String toSay) {
        FriendEndpoints.FriendState state = FriendEndpoints.state();
        FriendEndpoints.Request request = new FriendEndpoints.Request();
        // The id follows the list size: with two requests held, the next one gets "3".
        request.requestId = String.valueOf(state.requests.size() + 1);
        request.uid = from.uid;
        request.toUid = to.uid;
        request.toSay = toSay;
        state.requests.add(request);
    }

    public static boolean blacklisted(StubStore.User owner, StubStore.User other) {
        return FriendEndpoints.state().blacklistOf(owner.uid).contains(other.uid);
    }

    public static boolean areFriends(StubStore.User a, StubStore.User b) {
        return FriendEndpoints.state().areFriends(a.uid, b.uid);
    }

    /** A group of the given members that the first one has saved to contacts; returns its id. */
    public static String savedGroup(String name, StubStore.User... members) {
        GroupEndpoints.GroupState state = StubStore.get().area(GroupEndpoints.GroupState.class);
        GroupEndpoints.Group group = new GroupEndpoints.Group();
        // The id is taken and the group stored under the state's lock, so fixtures running at the
        // same time get different ids; the group is filled in before it is stored.
        synchronized (state) {
            group.id = String.valueOf(state.nextId++);
            group.name = name;
            group.createUid = members[0].uid;
            for (StubStore.User member : members) {
                group.members.add(member.uid);
            }
            // The first member is creator, holds role 2 and is the one who saved the group; with
            // no members, members[0] throws.
            group.roles.put(members[0].uid, 2);
            group.savedBy.add(members[0].uid);
            state.groups.put(group.id, group);
        }
        // The matching IM team is registered with the same id, name and member list.
        ImCloud.putTeam(group.id, group.name, group.members);
        return group.id;
    }
}
