package backend;

/** The stand-in backend's routes for vendors, quotations and the gallery. */
final class Vendors {
    private Vendors() {
    }

    static void routes(StubServer s) {
    }
}
