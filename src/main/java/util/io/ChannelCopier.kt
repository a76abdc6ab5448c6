/*
 * Copies every byte from a readable channel into a file channel and flushes the file content to
 * storage. Both channels are closed whether or not the copy succeeds.
 */
package util.io

import android.annotation.SuppressLint
import android.os.Build
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel

object ChannelCopier {
    @JvmStatic
    @Throws(IOException::class)
    @SuppressLint("LambdaLast")
    fun copy(input: ReadableByteChannel, output: FileChannel) {
        try {
            // On API 23 and below, the data goes through stream wrappers in 4096-byte chunks.
            // Newer versions call FileChannel.transferFrom, writing from file position 0.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val inputStream: InputStream = Channels.newInputStream(input)
                val outputStream: OutputStream = Channels.newOutputStream(output)
                val buffer = ByteArray(4096)
                var read: Int
                // The loop stops when read returns -1 at end of stream, or 0.
                while (inputStream.read(buffer).also { read = it } > 0) {
                    outputStream.write(buffer, 0, read)
                }
            } else {
                output.transferFrom(input, 0, Long.MAX_VALUE)
            }
            // force(false) syncs the file content but not metadata such as modification time, and
            // it must run before the channel is closed.
            output.force(false)
        } finally {
            input.close()
            output.close()
        }
    }
}
