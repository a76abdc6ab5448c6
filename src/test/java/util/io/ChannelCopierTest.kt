/*
 * Checks that ChannelCopier.copy writes all the input bytes to a file channel and closes both
 * channels, both on success and when the write throws.
 */
package util.io

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.Channels
import java.nio.channels.NonWritableChannelException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelCopierTest {
    /**
     * JUnit builds a fresh instance for each test, so each test reads an input channel that
     * nothing has consumed yet.
     */
    private val file = File.createTempFile("copy", ".bin").apply { deleteOnExit() }
    private val data = ByteArray(10_000) { it.toByte() }
    private val input = Channels.newChannel(data.inputStream())

    @Test
    fun copiesChannelIntoFileAndClosesBoth() {
        val output = FileOutputStream(file).channel
        ChannelCopier.copy(input, output)
        assertArrayEquals(data, file.readBytes())
        assertFalse(input.isOpen || output.isOpen)
    }

    @Test
    fun failedCopyStillClosesBoth() {
        // Writing to a channel taken from a FileInputStream throws NonWritableChannelException.
        val readOnly = FileInputStream(file).channel
        assertThrows(NonWritableChannelException::class.java) { ChannelCopier.copy(input, readOnly) }
        assertFalse(input.isOpen || readOnly.isOpen)
    }
}
