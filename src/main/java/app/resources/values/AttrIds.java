package app.resources.values;

/**
 * Holds one fixed integer identifier as a compile-time constant referenced by name.
 */
public final class AttrIds {

    public static final int attrId = 2130969496;
}
