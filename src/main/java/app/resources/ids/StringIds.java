package app.resources.ids;

/**
 * Groups three fixed integer identifiers as compile-time constants referenced by name.
 */
public final class StringIds {

    public static final int titleId = 2131099693;
    public static final int messageId = 2131099694;
    public static final int buttonId = 2131100279;
}
