package app.di

/**
 * Application components which aggregate all application dependencies
 */
internal val components: AppComponents
    get() = AppComponentsImpl
