package backend;

/** The backend stand-in's answers for part 4's jobs (see Backend). */
final class Part4Routes {

    private Part4Routes() {
    }

    static void register(Backend b) {
    }
}
