package backend;

/** The stand-in backend's routes for visitors and the gate, notifications, staff attendance, guard patrolling. */
final class Visitors {
    private Visitors() {
    }

    static void routes(StubServer s) {
    }
}
