package app.util

/**
 * Runs block only when the receiver is null and returns the receiver for chaining.
 */
internal fun <T> T?.ifNullRun(block: () -> Unit): T? {
    if (this == null) block.invoke()
    return this
}

internal fun <T> valueOfEnumOr(enumClass: Class<T>, name: String?, fallbackValue: T?, ignoreCase: Boolean = true): T? {
    return findEnumByName(enumClass, name, ignoreCase) ?: fallbackValue
}

internal fun <T> findEnumByName(enumClass: Class<T>, name: String?, ignoreCase: Boolean): T? {
    // Non-enum classes have null enumConstants and give null; a null name matches no constant.
    return enumClass.enumConstants?.find { name.equals((it as? Enum<*>)?.name, ignoreCase) }
}
