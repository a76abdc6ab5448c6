package app.di2;

final class Checks {
    private Checks() {
    }

    /**
     * Returns reference unchanged; a null reference throws NullPointerException.
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
