package app.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal val emptyStream
    get() = ByteArrayInputStream(byteArrayOf())

/**
 * Deserializes a byte array back into an object using Java's default serialization.
 */
@Suppress("DEPRECATION")
@Throws(ClassNotFoundException::class)
internal fun ByteArray.deserialize() =
    try {
        // IOException, including empty or truncated input, yields null; ClassNotFoundException
        // propagates.
        ObjectInputStream(ByteArrayInputStream(this)).use(ObjectInputStream::readObject)
    } catch (e: IOException) {
        null
    }

/**
 * Serializes an object into a byte array using Java's default serialization.
 */
@Suppress("DEPRECATION")
internal fun <T : Any> T.serialize(): ByteArray? =
    try {
        val bos = ByteArrayOutputStream()
        // use closes the stream first, flushing buffered data before toByteArray reads it.
        ObjectOutputStream(bos).use { it.writeObject(this) }
        bos.toByteArray()
    } catch (e: IOException) {
        null
    }
