package util

import java.net.URLEncoder

/**
 * URL-encodes the string as UTF-8; null stays null.
 */
internal fun String?.encode(): String? = this?.let { URLEncoder.encode(it, "UTF-8") }
