package app.media.base;

import android.net.Uri;

import java.util.Map;

/**
 * Default behaviour of ExtractorSource, for implementations that override it and want it back.
 */
public final class ExtractorSourceDefaults {
    private ExtractorSourceDefaults() {
    }

    /**
     * Ignores uri and map and returns the source's plain extractors.
     */
    public static ContainerExtractor[] createExtractors(ExtractorSource source, Uri uri, Map map) {
        return source.createExtractors();
    }
}
