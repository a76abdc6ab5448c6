package app.media.extractor;

/**
 * Stream parameters read from a header: the size in bytes of one block and the sample rate.
 */
final class StreamHeader {
    public final int blockSize;
    public final int sampleRate;

    StreamHeader(int blockSize, int sampleRate) {
        this.blockSize = blockSize;
        this.sampleRate = sampleRate;
    }
}
