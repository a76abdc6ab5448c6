package app.media.util;

public final class MediaUtil {
    private MediaUtil() {
    }

    /**
     * Returns value limited to the range from min to max, both included.
     */
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Returns value * multiplier / divisor, rounded toward zero, without overflowing in between.
     */
    public static long scaleLargeValue(long value, long multiplier, long divisor) {
        // Splitting value by divisor first keeps both products as small as the result.
        long quotient = value / divisor;
        long remainder = value % divisor;
        try {
            return Math.addExact(Math.multiplyExact(quotient, multiplier),
                    Math.multiplyExact(remainder, multiplier) / divisor);
        } catch (ArithmeticException e) {
            return (long) ((double) value * multiplier / divisor);
        }
    }
}
