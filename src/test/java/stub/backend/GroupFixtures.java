/*
 * Builds and edits groups in the stub backend's GroupState area for tests, and reads back a
 * group's members and status. group() also registers a matching IM team. The other helpers look
 * the group up by id and act on it in place, so an unknown id throws NullPointerException.
 */
package stub.backend;

import com.netease.nimlib.sdk.ImCloud;

import java.util.List;

/** Group state put straight into the stub backend, for tests whose job starts from an existing group. */
public final class GroupFixtures {

    private GroupFixtures() {
    }

    /** A group (and IM team) owned by the first member; returns its id. */
    public static String group(String name, StubStore.User... members) {
        GroupEndpoints.GroupState state = StubStore.get().area(GroupEndpoints.GroupState.class);
        GroupEndpoints.Group group = new GroupEndpoints.Group();
        synchronized (state) {
            group.id = String.valueOf(state.nextId++);
            // Unlike FriendFixtures.savedGroup, the group is stored before its fields are set,
            // outside the lock, and no member has saved it to contacts.
            state.groups.put(group.id, group);
        }
        group.name = name;
        group.createUid = members[0].uid;
        for (StubStore.User member : members) {
            group.members.add(member.uid);
        }
        group.roles.put(members[0].uid, 2);
        ImCloud.putTeam(group.id, group.name, group.members);
        return group.id;
    }

    public static List<String> members(String groupId) {
        return StubStore.get().area(GroupEndpoints.GroupState.class).groups.get(groupId).members;
    }

    public static String status(String groupId) {
        return StubStore.get().area(GroupEndpoints.GroupState.class).groups.get(groupId).status;
    }

    public static void rename(String groupId, String name) {
        StubStore.get().area(GroupEndpoints.GroupState.class).groups.get(groupId).name = name;
    }

    public static void admin(String groupId, StubStore.User member) {
        // Role 1 goes to this member; the owner set by group() holds 2.
        StubStore.get().area(GroupEndpoints.GroupState.class).groups.get(groupId).roles.put(member.uid, 1);
    }
}
