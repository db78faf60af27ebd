package backend;

/** The stand-in backend's routes for the dashboard and polls. */
final class Polls {
    private Polls() {
    }

    static void routes(StubServer s) {
    }
}
