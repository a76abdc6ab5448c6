/*
 * Tests seeking in a constant-bitrate stream, where a time maps linearly to a block and its byte
 * position. Also checks that EmptyExtractorsFactory gives exactly one AudioExtractor, with or
 * without a URI.
 */
package app.media.extractor

import android.net.Uri
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConstantBitrateSeekMapTest {
    // 10 blocks of 1000 bytes from position 100, 250 ms each; 500 bytes left over
    private val map = ConstantBitrateSeekMap(StreamHeader(1000, 8000), 2000, 100, 10_600)

    private fun targets(timeUs: Long) =
        map.findTargets(timeUs).run { listOf(first.timeUs, first.position, second.timeUs, second.position) }

    @Test
    fun seekTargetsFollowTheBlocks() {
        assertEquals(2_500_000L, map.durationUs)
        // 500 ms is exactly block 2 (2 × 250 ms), at 100 + 2 × 1000 = 2100, so both targets are
        // the same.
        assertEquals(listOf(500_000L, 2100L, 500_000L, 2100L), targets(500_000))
        // 600 ms falls between blocks 2 and 3, so the targets are the block before and the block
        // after it.
        assertEquals(listOf(500_000L, 2100L, 750_000L, 3100L), targets(600_000))
        // A time past the end clamps to the last whole block, 9, at 2.25 s and 100 + 9 × 1000 =
        // 9100.
        assertEquals(listOf(2_250_000L, 9100L, 2_250_000L, 9100L), targets(99_000_000))
    }

    @Test
    fun emptyFactoryGivesAudioExtractors() {
        val factory = EmptyExtractorsFactory.instance
        for (extractors in listOf(factory.createExtractors(),
                factory.createExtractors(Uri.parse("file:///a.mp3"), emptyMap<Any?, Any?>())))
            assertEquals(listOf(AudioExtractor::class.java), extractors.map { it.javaClass })
    }
}
