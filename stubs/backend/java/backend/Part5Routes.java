package backend;

/** The backend stand-in's answers for part 5's jobs (see Backend). */
final class Part5Routes {

    private Part5Routes() {
    }

    static void register(Backend b) {
    }
}
