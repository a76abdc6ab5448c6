package app.di

/**
 * Application components which aggregate all application dependencies
 */
internal object AppComponentsHolder {
    val components: AppComponents
        get() = AppComponentsImpl
}
