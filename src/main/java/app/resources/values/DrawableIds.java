package app.resources.values;

/**
 * Groups three fixed integer identifiers as compile-time constants referenced by name.
 */
public final class DrawableIds {

    public static final int drawableOne = 2131165331;
    public static final int drawableTwo = 2131165332;
    public static final int drawableThree = 2131165333;
}
