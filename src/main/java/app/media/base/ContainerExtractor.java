package app.media.base;

/**
 * Reads samples out of one container format.
 */
public interface ContainerExtractor {
}
