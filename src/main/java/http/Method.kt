package http

/**
 * HTTP methods a [Request] can use; [value] is the name HttpURLConnection expects.
 */
enum class Method(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    PATCH("PATCH")
}
