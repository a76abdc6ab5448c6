package app.resources.ids;

/**
 * Groups three fixed integer identifiers as compile-time constants, referenced by field name.
 */
public final class ColorIds {

    public static final int primaryColorId = 2131492965;
    public static final int secondaryColorId = 2131492966;
    public static final int accentColorId = 2131492973;
}
