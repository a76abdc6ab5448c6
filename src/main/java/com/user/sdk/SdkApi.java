package com.user.sdk;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The sdk server's calls, relative to the base URL setting.
 */
interface SdkApi {

    @POST("api/sdk/v1/events/")
    Call<ResponseBody> sendEvent(@Body Map<String, Object> event);

    @POST("api/sdk/v1/customers/")
    Call<ResponseBody> registerCustomer(@Body Map<String, Object> customer);
}
