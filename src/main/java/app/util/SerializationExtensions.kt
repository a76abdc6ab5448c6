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
internal fun deserialize(bytes: ByteArray) =
    try {
        // IOException, including empty or truncated input, yields null; ClassNotFoundException
        // propagates.
        ObjectInputStream(ByteArrayInputStream(bytes)).use(ObjectInputStream::readObject)
    } catch (e: IOException) {
        null
    }

/**
 * Serializes an object into a byte array using Java's default serialization.
 */
@Suppress("DEPRECATION")
internal fun <T : Any> serialize(obj: T): ByteArray? =
    try {
        val bos = ByteArrayOutputStream()
        // use closes the stream first, flushing buffered data before toByteArray reads it.
        ObjectOutputStream(bos).use { it.writeObject(obj) }
        bos.toByteArray()
    } catch (e: IOException) {
        null
    }
