/*
 * Wraps another InstanceProvider so that its get is called at most once and the result is cached
 * for all later calls. The value is read without a lock on the fast path and computed under the
 * object's monitor only while still unset. The inner provider is dropped after use, so the wrapper
 * alone keeps the cached value.
 */
package app.di2;

import app.inject.InstanceProvider;

public final class SingletonProvider<T> implements InstanceProvider<T> {
    /**
     * Private sentinel marking "not yet computed", so null stays a valid cached result.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile InstanceProvider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private SingletonProvider(InstanceProvider<T> provider) {
        this.provider = provider;
    }

    /**
     * Returns an existing SingletonProvider unchanged, so wrapping twice never adds a second
     * caching layer.
     */
    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> wrap(P provider) {
        Checks.checkNotNull(provider);
        if (provider instanceof SingletonProvider) {
            return provider;
        }
        return new SingletonProvider<>(provider);
    }

    // Fails when a recursive call already stored a different value.
    public static Object checkResult(Object currentInstance, Object newInstance) {
        // The monitor in get is reentrant, so a provider that calls back into the same wrapper
        // runs get again and may store a value first; this compares the two.
        final boolean isInitialized = currentInstance != UNINITIALIZED;
        if (isInitialized && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentInstance + " & " + newInstance + ". This is likely due "
                    + "to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public T get() {
        // Reading the volatile field once into a local lets initialized calls skip the lock.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have stored the value while
                // this one waited.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // Reads the field again rather than assuming it unset, because a recursive
                    // call inside provider.get may already have filled it.
                    instance = checkResult(instance, result);
                    /* Release the provider once the value is set. */
                    provider = null;
                }
            }
        }
        @SuppressWarnings("unchecked")
        T t = (T) result;
        return t;
    }
}
