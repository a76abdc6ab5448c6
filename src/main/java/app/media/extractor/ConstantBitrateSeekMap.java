/*
 * Seek index for a stream cut into equal-size blocks, where position and time are linear in the
 * block index. The constructor derives the block count and duration once. Each seek maps a time to
 * a block index and then to a byte offset from the data start.
 */
package app.media.extractor;

import app.media.base.SeekIndex;
import app.media.base.SeekTarget;

import app.media.util.MediaUtil;

final class ConstantBitrateSeekMap implements SeekIndex {
    private final StreamHeader header;
    private final int bitrate;
    private final long dataStartPosition;
    private final long frameCount;
    private final long durationUs;

    public ConstantBitrateSeekMap(StreamHeader header, int bitrate, long dataStartPosition, long dataEndPosition) {
        this.header = header;
        this.bitrate = bitrate;
        this.dataStartPosition = dataStartPosition;
        // Integer division drops a trailing partial block, so it is never a seek target.
        frameCount = (dataEndPosition - dataStartPosition) / header.blockSize;
        durationUs = toTimeUs(frameCount);
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public Targets findTargets(long timeUs) {
        // Index is sampleRate*timeUs/(bitrate*1,000,000), clamped to 0..frameCount-1. Example:
        // sampleRate 48000, bitrate 1000, timeUs 2,510,000 gives 120,480,000,000/1,000,000,000 =
        // 120 after integer division.
        long targetSampleIndex = MediaUtil
                .constrainValue((header.sampleRate * timeUs) / (bitrate * 1000000L), 0, frameCount - 1);
        long seekPosition = dataStartPosition + header.blockSize * targetSampleIndex;
        long seekTimeUs = toTimeUs(targetSampleIndex);
        SeekTarget seekTarget = new SeekTarget(seekTimeUs, seekPosition);
        // One target suffices when the block time is at or after the request, or no later block
        // exists.
        if (seekTimeUs >= timeUs || targetSampleIndex == frameCount - 1) {
            return new Targets(seekTarget);
        } else {
            // Otherwise the request falls between this block and the next, so both are returned to
            // bracket it.
            long secondSampleIndex = targetSampleIndex + 1;
            long secondSeekPosition = dataStartPosition + header.blockSize * secondSampleIndex;
            long secondSeekTimeUs = toTimeUs(secondSampleIndex);
            SeekTarget secondSeekTarget = new SeekTarget(secondSeekTimeUs, secondSeekPosition);
            return new Targets(seekTarget, secondSeekTarget);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Inverse of the index formula in findTargets: frameIndex*bitrate scaled by 1,000,000 over
     * sampleRate, using the same factors.
     */
    private long toTimeUs(long frameIndex) {
        return MediaUtil.scaleLargeValue(frameIndex * bitrate, 1000000L, header.sampleRate);
    }
}
