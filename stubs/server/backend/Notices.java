package backend;

/** The stand-in backend's routes for notices, events and their replies. */
final class Notices {
    private Notices() {
    }

    static void routes(StubServer s) {
    }
}
