/*
 * Retrofit declaration of the GET request that fetches preload content by key, sending the user
 * key in the X-User-Key header.
 */
package com.user.sdk.preloadContent;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import retrofit2.Call;

public interface PreloadApi {

    @GET("api/sdk/v1/preload-contents/{key}")
    Call<PreloadContent> fetchContent(@Header("X-User-Key") String userKey, @Path("key") String key);
}
