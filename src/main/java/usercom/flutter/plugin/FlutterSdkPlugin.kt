/*
 * Connects a Flutter method channel named "user_com_flutter_sdk" to SdkBridge operations.
 * onAttachedToEngine must run first: it creates the channel, registers this object as its handler
 * and stores the application context that initialize later needs. Each incoming call is routed by
 * comparing call.method with the Method enum identifiers, and unmatched names get notImplemented.
 * onDetachedFromEngine only clears the handler, leaving the channel and context fields set.
 */
package usercom.flutter.plugin

import android.content.Context
import bridge.SdkBridge
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterSdkPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "user_com_flutter_sdk")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            Method.INITIALIZE.identifier -> {
                SdkBridge.initialize(context = context.applicationContext)
                result.success(null)
            }

            Method.LOGOUT.identifier -> {
                SdkBridge.logout()
                result.success(null)
            }

            Method.REGISTER_CUSTOMER.identifier -> {
                // registerCustomer replies through callbacks: true on success, or an error
                // carrying the stack trace as details. The catch reports exceptions thrown before
                // any callback runs. A non-map argument reaches SdkBridge as null because of the
                // as? cast.
                try {
                    SdkBridge.registerCustomer(
                        customer = call.arguments as? Map<String, Any>,
                        onSuccess = { result.success(true) },
                        onError = { throwable ->
                            result.error("User Com Error", "Customer registration failed", throwable.stackTraceToString())
                        },
                    )
                }
                catch (t: Throwable) {
                    result.error("User Com Error", "Customer registration failed", t.stackTraceToString())
                }
            }

            Method.SEND_CLICK_EVENT.identifier -> {
                // Replies null right away rather than waiting for the event to be sent; a non-map
                // argument is passed on as null.
                SdkBridge.sendClickEvent(click = call.arguments as? Map<String, Any>)
                result.success(null)
            }

            Method.SET_DEBUG.identifier -> {
                // The argument must be a Boolean; any other type throws ClassCastException here
                // instead of being turned into null.
                SdkBridge.setDebug(enable = call.arguments as Boolean)
                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each identifier is matched exactly against call.method, so renaming one changes which
     * channel name reaches its branch.
     */
    enum class Method(val identifier: String) {
        INITIALIZE("initialize"),
        LOGOUT("logout"),
        REGISTER_CUSTOMER("registerCustomer"),
        SEND_CLICK_EVENT("sendClickEvent"),
        SET_DEBUG("setDebug"),
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
