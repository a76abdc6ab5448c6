package com.user.sdk;

import android.content.Context;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.user.sdk.events.Event;
import com.user.sdk.events.EventName;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The sdk's singleton: sends tracked events and customer registrations to the sdk server, whose
 * base URL and app key are the string resources user_com_base_url and user_com_app_key. Calls are
 * asynchronous; their callbacks may arrive on a background thread.
 */
public final class UserSdk {
    private static final String TAG = UserSdk.class.getSimpleName();
    private static volatile UserSdk instance;

    private final SdkApi api;
    private final CustomTabsState customTabsState = new CustomTabsState(true, new CustomTabsIntent.Builder());
    private volatile Map<String, Object> customer;

    private UserSdk(Context context) {
        String baseUrl = context.getString(R.string.user_com_base_url);
        final String appKey = context.getString(R.string.user_com_app_key);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-App-Key", appKey)
                        .build()))
                .build();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SdkApi.class);
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static synchronized UserSdk initialize(Context context) {
        if (instance == null) {
            instance = new UserSdk(context.getApplicationContext());
        }
        return instance;
    }

    public static UserSdk getInstance() {
        UserSdk sdk = instance;
        if (sdk == null) {
            throw new IllegalStateException("UserSdk.initialize(context) must be called first");
        }
        return sdk;
    }

    /**
     * Sends the event under the name of its class's EventName annotation (the class's simple name
     * when it has none), with the registered customer while there is one. A failure is only logged.
     */
    public void track(Event event) {
        EventName eventName = event.getClass().getAnnotation(EventName.class);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", eventName != null ? eventName.name() : event.getClass().getSimpleName());
        body.put("properties", event.getProperties());
        Map<String, Object> registered = customer;
        if (registered != null) {
            body.put("customer", registered);
        }
        api.sendEvent(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Event " + body.get("name") + " refused: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, "Event " + body.get("name") + " not sent", t);
            }
        });
    }

    /**
     * The customer is kept as the registered one once the server accepts it (2xx).
     */
    public void registerCustomer(final Map<String, Object> customer, final CustomerCallback callback) {
        api.registerCustomer(customer).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    UserSdk.this.customer = customer;
                    callback.onSuccess();
                } else {
                    callback.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void logout() {
        customer = null;
    }

    public CustomTabsState getCustomTabsState() {
        return customTabsState;
    }

    public interface CustomerCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    /**
     * Whether links open in Custom Tabs (used only when a Custom Tabs service is installed) and the
     * builder of their intent.
     */
    public static final class CustomTabsState {
        private final boolean enabled;
        private final CustomTabsIntent.Builder builder;

        CustomTabsState(boolean enabled, CustomTabsIntent.Builder builder) {
            this.enabled = enabled;
            this.builder = builder;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public CustomTabsIntent.Builder getBuilder() {
            return builder;
        }
    }
}
