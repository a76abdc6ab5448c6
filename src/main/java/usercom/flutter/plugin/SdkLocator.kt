package usercom.flutter.plugin

/**
 * Exposes the SdkProviderImpl singleton through the SdkProvider interface type.
 */
fun getSdkProvider(): SdkProvider = SdkProviderImpl
