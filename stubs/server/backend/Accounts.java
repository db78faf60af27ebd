package backend;

/** The stand-in backend's routes for passwords, device setup, the drawer pages (about, privacy policy, owner and tenant approval). */
final class Accounts {
    private Accounts() {
    }

    static void routes(StubServer s) {
    }
}
