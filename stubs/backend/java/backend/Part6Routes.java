package backend;

/** The backend stand-in's answers for part 6's jobs (see Backend). */
final class Part6Routes {

    private Part6Routes() {
    }

    static void register(Backend b) {
    }
}
