/*
 * Extractor source whose only instance is a shared constant. Both creation methods yield
 * AudioExtractor's extractor set, directly or through the shared defaults helper.
 */
package app.media.extractor;

import android.net.Uri;

import app.media.base.ContainerExtractor;
import app.media.base.ExtractorSource;
import app.media.base.ExtractorSourceDefaults;

import java.util.Map;

public final class EmptyExtractorsFactory implements ExtractorSource {
    public static final EmptyExtractorsFactory instance = new EmptyExtractorsFactory();

    private EmptyExtractorsFactory() {
    }

    @Override
    public final ContainerExtractor[] createExtractors() {
        return AudioExtractor.newExtractors();
    }

    @Override
    public ContainerExtractor[] createExtractors(Uri uri, Map map) {
        // Passes this instance to the defaults helper together with the URI and map.
        return ExtractorSourceDefaults.createExtractors(
                this,
                uri,
                map
        );
    }
}
