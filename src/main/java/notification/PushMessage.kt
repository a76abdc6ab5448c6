/*
 * Parcelable wrapper over a string map whose id, link, message and title are read by key, giving
 * null when the key is absent.
 */
package notification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PushMessage
constructor(
  private val data: Map<String, String>,
) : Parcelable {
  val id: String?
    get() = data["id"]

  val link: String?
    get() = data["link"]

  val message: String?
    get() = data["message"]

  val title: String?
    get() = data["title"]
}
