package app.media.extractor;

import app.media.base.ContainerExtractor;

/**
 * Extractor for constant bitrate audio streams.
 */
public final class AudioExtractor implements ContainerExtractor {

    /**
     * Returns a new array holding one new AudioExtractor.
     */
    public static ContainerExtractor[] newExtractors() {
        return new ContainerExtractor[] {new AudioExtractor()};
    }
}
