package app.util

/**
 * Runs block only when the receiver is null and returns the receiver for chaining.
 */
internal fun <T> T?.ifNullRun(block: () -> Unit): T? {
    if (this == null) block.invoke()
    return this
}

internal fun <T> valueOfEnumOr(enumClass: Class<T>, s: String?, fallbackValue: T?, ignoreCase: Boolean = true): T? {
    return findEnumByName(enumClass, s, ignoreCase) ?: fallbackValue
}

internal fun <T> findEnumByName(enumClass: Class<T>, s: String?, ignoreCase: Boolean): T? {
    // Non-enum classes have null enumConstants and give null; a null s matches no constant.
    return enumClass.enumConstants?.find { s.equals((it as? Enum<*>)?.name, ignoreCase) }
}
