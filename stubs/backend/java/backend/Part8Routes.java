package backend;

/** The backend stand-in's answers for part 8's jobs (see Backend). */
final class Part8Routes {

    private Part8Routes() {
    }

    static void register(Backend b) {
    }
}
