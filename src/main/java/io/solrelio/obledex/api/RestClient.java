/*
 * Holds one lazily built Retrofit service for the API. The first getInstance call fills the static
 * REST_CLIENT that get() returns.
 */
package io.solrelio.obledex.api;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * Can be overridden by the api.root system property. Retrofit requires a base URL ending in
     * "/", so an override must keep the trailing slash.
     */
    private static String ROOT = System.getProperty("api.root", "https://www.cardgame.example/");
    private static JungleeService REST_CLIENT;
    private static RestClient sInstance;

    private RestClient(Context context) {
        init();
    }

    public static RestClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RestClient(context);
        }
        return sInstance;
    }

    private void init() {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ROOT).addConverterFactory(
                GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        REST_CLIENT = retrofit.create(JungleeService.class);
    }

    /**
     * Returns null until getInstance has been called at least once.
     */
    public static JungleeService get() {
        return REST_CLIENT;
    }
}
