package backend;

/** The stand-in backend's routes for complaints, their threads and categories. */
final class Complaints {
    private Complaints() {
    }

    static void routes(StubServer s) {
    }
}
