package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

import usercom.flutter.plugin.FlutterSdkPlugin;

/**
 * The app's plugin registration, which the Flutter host calls when it creates the engine.
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterSdkPlugin());
    }
}
