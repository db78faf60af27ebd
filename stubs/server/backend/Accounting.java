package backend;

/** The stand-in backend's routes for vouchers, ledgers and account entries. */
final class Accounting {
    private Accounting() {
    }

    static void routes(StubServer s) {
    }
}
