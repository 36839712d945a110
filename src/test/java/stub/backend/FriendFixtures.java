package stub.backend;

/** Friend state put straight into the stub backend, for tests whose job starts from it. */
public final class FriendFixtures {

    private FriendFixtures() {
    }

    public static void friends(StubStore.User a, StubStore.User b) {
        FriendEndpoints.state().befriend(a.uid, b.uid);
    }

    public static void request(StubStore.User from, StubStore.User to, String toSay) {
        FriendEndpoints.FriendState state = FriendEndpoints.state();
        FriendEndpoints.Request request = new FriendEndpoints.Request();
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
}
