package app.media.base;

/**
 * Maps media times to positions in the stream.
 */
public interface SeekIndex {

    boolean canSeek();

    /**
     * Returns the targets to seek to for timeUs.
     */
    Targets findTargets(long timeUs);

    long getDurationUs();

    /**
     * One or two seek targets around a requested time; with only one, second is the same target
     * as first.
     */
    final class Targets {
        public final SeekTarget first;
        public final SeekTarget second;

        public Targets(SeekTarget target) {
            this(target, target);
        }

        public Targets(SeekTarget first, SeekTarget second) {
            this.first = first;
            this.second = second;
        }
    }
}
