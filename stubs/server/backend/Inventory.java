package backend;

/** The stand-in backend's routes for inventory and service reminders. */
final class Inventory {
    private Inventory() {
    }

    static void routes(StubServer s) {
    }
}
