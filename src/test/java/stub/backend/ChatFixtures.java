package stub.backend;

import com.netease.nimlib.sdk.ImCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Chat-area state put straight into the stub backend, for tests whose job starts from it. */
public final class ChatFixtures {

    private ChatFixtures() {
    }

    /** A group of owner and members, which is also their IM team; returns its id. */
    public static String group(String name, StubStore.User owner, StubStore.User... members) {
        GroupEndpoints.GroupState state = StubStore.get().area(GroupEndpoints.GroupState.class);
        GroupEndpoints.Group group = new GroupEndpoints.Group();
        synchronized (state) {
            group.id = String.valueOf(state.nextId++);
            state.groups.put(group.id, group);
        }
        group.name = name;
        group.createUid = owner.uid;
        group.members.add(owner.uid);
        group.roles.put(owner.uid, 2);
        for (StubStore.User member : members) {
            group.members.add(member.uid);
        }
        ImCloud.putTeam(group.id, name, group.members);
        return group.id;
    }

    /** A sticker the user saved earlier. */
    public static void sticker(StubStore.User user, String id, String remotePath, String pixW, String pixH) {
        Map<String, String> sticker = new LinkedHashMap<>();
        sticker.put("id", id);
        sticker.put("remote_path", remotePath);
        sticker.put("filecode", id);
        sticker.put("pixW", pixW);
        sticker.put("pixH", pixH);
        ChatEndpoints.state().emotions.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(sticker);
    }

    /** An object the OSS object store holds at hostAndPath; returns its address. */
    public static String object(String hostAndPath, byte[] bytes) {
        ChatEndpoints.state().objects.put(hostAndPath, bytes);
        return "http://" + hostAndPath;
    }

    /** Keys (host and path) of the objects the OSS object store holds. */
    public static Set<String> storedObjects() {
        return ChatEndpoints.state().objects.keySet();
    }
}
