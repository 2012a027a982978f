package backend;

/** The backend stand-in's answers for part 3's jobs (see Backend). */
final class Part3Routes {

    private Part3Routes() {
    }

    static void register(Backend b) {
    }
}
