package app.resources.ids;

/**
 * Groups three fixed integer identifiers as compile-time constants referenced by name.
 */
public final class LayoutIds {

    public static final int toolbarId = 2130968624;
    public static final int dialogId = 2130969177;
    public static final int bannerId = 2130969420;
}
