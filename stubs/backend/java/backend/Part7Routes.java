package backend;

/** The backend stand-in's answers for part 7's jobs (see Backend). */
final class Part7Routes {

    private Part7Routes() {
    }

    static void register(Backend b) {
    }
}
