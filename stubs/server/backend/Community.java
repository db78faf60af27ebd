package backend;

/** The stand-in backend's routes for member directory, committee, SMS, vehicles, rules. */
final class Community {
    private Community() {
    }

    static void routes(StubServer s) {
    }
}
