package app.resources.ids;

/**
 * Holds one fixed integer identifier as a compile-time constant referenced by name.
 */
public final class DimenIds {

    public static final int dimenId = 2131361853;
}
