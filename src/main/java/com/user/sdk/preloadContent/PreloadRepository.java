/*
 * Coordinates the local store and the network client. getCachedOrFetch serves a fresh cached entry
 * and fetches otherwise, while fetchContent always fetches. Each successful fetch is saved under
 * its key before the caller's onSuccess runs, so a later cached read can find it.
 */
package com.user.sdk.preloadContent;

public class PreloadRepository {

    LocalContentStore localStore;
    PreloadClient client;

    public PreloadRepository(LocalContentStore localStore, PreloadClient client) {
        this.localStore = localStore;
        this.client = client;
    }

    /**
     * Chains fetch then save. A fetch error skips the save and goes straight to the caller, and on
     * success the caller receives the content that save hands back.
     */
    private void fetchAndCache(String userKey, final String key, final PreloadCallback callback) {
        client.fetch(userKey, key, new PreloadCallback() {
            @Override
            public void onSuccess(PreloadContent preloadContent) {
                localStore.save(key, preloadContent, new PreloadCallback() {
                    @Override
                    public void onSuccess(PreloadContent preloadContent) {
                        callback.onSuccess(preloadContent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void fetchContent(String userKey, String key, PreloadCallback callback) {
        fetchAndCache(userKey, key, callback);
    }

    public void getCachedOrFetch(final String userKey, final String key, final PreloadCallback callback) {

        localStore.load(key, new PreloadCallback() {
            @Override
            public void onSuccess(PreloadContent preloadContent) {
                callback.onSuccess(preloadContent);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any load error, whether the entry is missing, incomplete or stale, turns into a
                // network fetch instead of reaching the caller.
                fetchAndCache(userKey, key, callback);
            }
        });
    }
}
