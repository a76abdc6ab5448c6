/*
 * Persists preload content as JSON in a private SharedPreferences file, one entry per key. Each
 * save is stamped with the time from TimeProvider, so load can reject entries older than their
 * validFor window. Results reach the caller through PreloadCallback rather than return values.
 */
package com.user.sdk.preloadContent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;

public class LocalContentStore {

    private static final String PREFS_NAME = "Preload_content";
    Context context;
    TimeProvider timeProvider;

    public LocalContentStore(Context context, TimeProvider timeProvider) {
        this.context = context;
        this.timeProvider = timeProvider;
    }

    public void clear() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    public void save(String key, PreloadContent data, PreloadCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        // The save time is stored alongside content and validFor because isFresh measures age from
        // it.
        String json = new GsonBuilder().create().toJson(new StoredContent(data.content, data.validFor, timeProvider.now()));
        edit.putString(key, json);
        edit.apply();

        // apply commits to disk asynchronously, so onSuccess can run before the entry is written
        // out.
        callback.onSuccess(data);
    }

    public void load(String key, PreloadCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(key, "");

        StoredContent storedContent = new GsonBuilder().create().fromJson(json, StoredContent.class);
        // A missing, incomplete or expired entry all end in onError, which PreloadRepository
        // treats as the signal to fetch from the network.
        if (storedContent != null && storedContent.isComplete() && storedContent.isFresh(timeProvider.now())) {
            callback.onSuccess(new PreloadContent(storedContent.getContent(), storedContent.validFor));
        } else {
            callback.onError(new NullPointerException(key + " was not found in local storage or is not valid"));
        }
    }
}
