/*
 * Looks up app resources by name at runtime, builds raw resource URIs, checks whether the app is
 * in the foreground and reads its version code. Name lookups go through Resources.getIdentifier
 * and turn its 0 result for a missing name into null. The drawable lookup also rejects vector
 * drawables before Lollipop, using the private helpers near the end.
 */
package app.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

@SuppressLint("DiscouragedApi")
@ColorInt
internal fun Context.findColorId(name: String): Int? {
    // The name is used as given, with no extension stripped, unlike in the drawable and raw
    // lookups.
    val id = resources.getIdentifier(name, "color", packageName)
    return if (id != 0) {
        ContextCompat.getColor(this, id)
    } else {
        null
    }
}

@SuppressLint("DiscouragedApi")
@DrawableRes
internal fun Context.findDrawableId(name: String): Int? {
    // The file extension is dropped from the name before lookup; getRawResourceUri applies the same call so the
    // URI matches the found resource.
    val id = resources.getIdentifier(name.substringBeforeLast("."), "drawable", packageName)
    // The drawable is loaded only to test its type, so a vector drawable found on a pre-Lollipop
    // device still gives null.
    return if (id != 0 && isNativeDrawableSupported(ContextCompat.getDrawable(this, id))) {
        id
    } else {
        null
    }
}

@SuppressLint("DiscouragedApi")
@RawRes
internal fun Context.findRawResourceId(name: String): Int? {
    val id = resources.getIdentifier(name.substringBeforeLast("."), "raw", packageName)
    return if (id != 0) id else null
}

internal fun Context.getRawResourceUri(name: String): Uri? {
    findRawResourceId(name) ?: return null
    val soundPath = name.substringBeforeLast(".")
    return Uri.parse("android.resource://$packageName/raw/$soundPath")
}

@SuppressLint("DiscouragedApi")
internal fun Context.getStringResourceOrNull(name: String): String? {
    val id = resources.getIdentifier(name, "string", packageName)
    return if (id != 0) getString(id) else null
}

internal val Context.isInForeground: Boolean
    get() {
        // App in background due to device lock
        val km = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // A missing KeyguardManager skips this check.
        if (km?.isKeyguardLocked == true) return false

        // App in background
        val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or process list leaves no match, which counts as not in the
        // foreground.
        val processes = am?.runningAppProcesses ?: emptyList()
        val pid = Process.myPid()
        // Only the first entry of this process decides
        return processes.filterNotNull().firstOrNull { it.pid == pid }?.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

private fun isNativeDrawableSupported(drawable: Drawable?): Boolean {
    // From Lollipop on, any drawable passes; before that, only drawables that are not vectors.
    return isLollipopOrLater() || !isVectorDrawable(drawable)
}

private fun isVectorDrawable(drawable: Drawable?): Boolean {
    // The platform class is matched by name because it does not exist on older APIs.
    return drawable is VectorDrawableCompat ||
            "android.graphics.drawable.VectorDrawable" == drawable?.javaClass?.name
}

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
private fun isLollipopOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

@Suppress("DEPRECATION")
internal fun Context.getVersionCode(): Long {
    // Any failure, such as the package not being found, gives -1.
    return try {
        // Tiramisu and later use the PackageInfoFlags overload; older versions use the int flags
        // form.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0L)
            )
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }
        // longVersionCode exists from API 28; below that, the int versionCode is widened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            info.versionCode.toLong()
        }
    } catch (ex: Exception) {
        -1L
    }
}
