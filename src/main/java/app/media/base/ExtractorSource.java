package app.media.base;

import android.net.Uri;

import java.util.Map;

/**
 * Creates the extractors to try on a stream.
 */
public interface ExtractorSource {

    ContainerExtractor[] createExtractors();

    /**
     * Creates the extractors for the stream at uri; ExtractorSourceDefaults has the default.
     */
    ContainerExtractor[] createExtractors(Uri uri, Map map);
}
