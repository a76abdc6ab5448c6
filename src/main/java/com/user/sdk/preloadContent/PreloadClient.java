/*
 * Runs the Retrofit request asynchronously and maps its outcome onto a PreloadCallback. Only a
 * successful response whose body holds both content and validFor counts as success.
 */
package com.user.sdk.preloadContent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PreloadClient {
    PreloadApi api;

    public PreloadClient(PreloadApi api) {
        this.api = api;
    }

    public void fetch(String userKey, String key, final PreloadCallback callback) {
        api.fetchContent(userKey, key).enqueue(new Callback<PreloadContent>() {
            @Override
            public void onResponse(Call<PreloadContent> call, Response<PreloadContent> response) {
                // A 2xx response with a missing or incomplete body is also reported as an
                // HttpException wrapping the response. Transport failures in onFailure pass their
                // throwable through unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().isValid()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new HttpException(response));
                }

            }

            @Override
            public void onFailure(Call<PreloadContent> call, Throwable t) {
                callback.onError(t);
            }
        });
    }
}
