/*
 * Pairs each privacy level with a lowercase name and an Android integer of 1, 0 or -1.
 */
package app.push

enum class PrivacyLevel(private val value: String, private val androidValue: Int) {
  PUBLIC("public", 1),
  PRIVATE("private", 0),
  SECRET("secret", -1);


  fun getAndroidValue(): Int {
    return androidValue
  }
}
