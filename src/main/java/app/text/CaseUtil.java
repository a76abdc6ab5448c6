package app.text;

import java.util.Locale;

public final class CaseUtil {
    private CaseUtil() {
    }

    /**
     * Lower-cases text the same way whatever the default locale; null stays null.
     */
    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }
}
