package backend;

/** The backend stand-in's answers for part 2's jobs (see Backend). */
final class Part2Routes {

    private Part2Routes() {
    }

    static void register(Backend b) {
    }
}
