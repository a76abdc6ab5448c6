/*
 * Reaches Android's dalvik.system.CloseGuard through reflection so resource leaks can be reported
 * when the class exists. The create method looks up all three methods once. If any lookup fails,
 * all three are kept null, so open returns null and warnIfOpen returns false. Callers keep the
 * object that open returns and pass it to warnIfOpen later.
 */
package net.ralmero.socket

import java.lang.reflect.Method

internal class CloseGuardReflector(
  private val getMethod: Method?,
  private val openMethod: Method?,
  private val warnIfOpenMethod: Method?
) {

  /**
   * Returns the guard object after calling open(closer) on it. If either reflective call throws,
   * it returns null, so a half-opened guard is never handed back.
   */
  fun open(closer: String): Any? {
    var cg: Any? = null

    if (getMethod != null) {
      try {
        cg = getMethod.invoke(null)
        // A non-null getMethod implies openMethod is also non-null, because create sets all three
        // or none.
        openMethod!!.invoke(cg, closer)
      } catch (ignored: Exception) {
        cg = null
      }
    }

    return cg
  }

  /**
   * Returns true only when warnIfOpen was actually invoked without throwing. It returns false for
   * a null guard or on any failure.
   */
  fun warnIfOpen(cg: Any?): Boolean {
    var reported = false

    if (cg != null) {
      try {
        warnIfOpenMethod!!.invoke(cg)
        reported = true
      } catch (ignored: Exception) {
      }
    }

    return reported
  }

  companion object {
    fun create(): CloseGuardReflector {
      var getMethod: Method? = null
      var openMethod: Method? = null
      var warnIfOpenMethod: Method? = null

      try {
        val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
        getMethod = closeGuardClass.getMethod("get")
        openMethod = closeGuardClass.getMethod("open", String::class.java)
        warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
      } catch (ignored: Exception) {
        getMethod = null
        openMethod = null
        warnIfOpenMethod = null
      }

      return CloseGuardReflector(getMethod, openMethod, warnIfOpenMethod)
    }
  }
}
