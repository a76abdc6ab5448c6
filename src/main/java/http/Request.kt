/*
 * Describes an HTTP call as immutable data that can be flattened into an Android Parcel and
 * rebuilt from it. createFromParcel must read fields in exactly the order writeToParcel writes
 * them: URL, method name, body, content type, header count, then key and value pairs.
 */
package http

import android.os.Parcel
import android.os.Parcelable
import java.net.URL

data class Request(
    val url: URL,
    val method: Method,
    val body: String? = null,
    val contentType: String? = null,
    val headers: Map<String, String> = mapOf(),
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(url)
        parcel.writeString(method.name)
        parcel.writeString(body)
        parcel.writeString(contentType)
        parcel.writeInt(headers.count())
        headers.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Request> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Request {
            val url = parcel.readSerializable() as URL
            // The method is restored by its constant name, so renaming a Method constant breaks
            // reading parcels written under the old name.
            val method = Method.valueOf(parcel.readString()!!)
            val body = parcel.readString()
            val contentType = parcel.readString()
            val headerCount = parcel.readInt()
            // readString returns nullable keys and values, so they are collected into a nullable
            // map that is cast to non-null types on return.
            val headers = mutableMapOf<String?, String?>().also {
                repeat(headerCount) {_ ->
                    it[parcel.readString()] = parcel.readString()
                }
            }
            return Request(url, method, body, contentType, headers as Map<String, String>)
        }

        override fun newArray(size: Int): Array<Request?> = Array(size) { null }
    }
}
