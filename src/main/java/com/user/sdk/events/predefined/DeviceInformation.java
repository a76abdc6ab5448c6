/*
 * Captures device and OS build details, a root check and a caller-supplied FCM key, and exposes
 * them as an event property map. Each key is the field's @SerializedName value, so the map uses
 * the same names Gson would.
 */
package com.user.sdk.events.predefined;

import android.os.Build;

import com.user.sdk.events.Event;
import com.user.sdk.events.EventName;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@EventName(name = "DeviceInformation")
public class DeviceInformation implements Event {

    @SerializedName("lib_version")
    private final String libVersion = "1.2.5";

    @SerializedName("os_type")
    private final String osType = "Android";

    @SerializedName("version")
    private final String version = System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";

    @SerializedName("sdk")
    private final int sdk = Build.VERSION.SDK_INT;

    @SerializedName("device")
    private final String device = Build.DEVICE;

    @SerializedName("model")
    private final String model = Build.MODEL + " (" + Build.PRODUCT + ")";

    @SerializedName("manufacturer")
    private final String manufacturer = Build.MANUFACTURER;

    @SerializedName("is_root")
    private final boolean isRoot;

    @SerializedName("fcm_key")
    private final String fcmKey;

    public DeviceInformation(String fcmKey) {
        // Root status is evaluated once here, so every later getProperties call reports this
        // stored value.
        isRoot = RootDetector.isRooted();
        this.fcmKey = fcmKey;
    }

    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<>();
        // Every declared field is reflected over, so any field added to this class needs a
        // @SerializedName annotation because that annotation's value becomes its map key.
        Field[] fields = DeviceInformation.class.getDeclaredFields();


        for (Field field : fields) {
            try {
                SerializedName annotation = field.getAnnotation(SerializedName.class);
                properties.put(annotation.value(), field.get(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }
}
