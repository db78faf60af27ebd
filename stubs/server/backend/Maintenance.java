package backend;

/** The stand-in backend's routes for maintenance bills, pending dues and payments. */
final class Maintenance {
    private Maintenance() {
    }

    static void routes(StubServer s) {
    }
}
