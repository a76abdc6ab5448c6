package app.inject;

/**
 * Supplies instances of T on demand.
 */
public interface InstanceProvider<T> {
    T get();
}
