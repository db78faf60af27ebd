package backend;

/** The stand-in backend's routes for the staff directory and staff records. */
final class Staff {
    private Staff() {
    }

    static void routes(StubServer s) {
    }
}
