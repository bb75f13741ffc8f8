package io.solrelio.obledex.api;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiHelper {

    /**
     * Enqueues the call; a failed attempt (an error or an unsuccessful HTTP status) is tried
     * again on a clone of the call, up to retries more times, and only then is onFailure called.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final int retries, final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            // One callback object serves every attempt, so this count is shared across clones;
            // with retries of 0 the call is tried once and any failure goes straight to callback.
            int retryCount = 0;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    // Routing an unsuccessful status through onFailure makes it count against the
                    // same retry budget as a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (retryCount++ < retries) {
                    // A Retrofit call runs only once, so each retry enqueues a clone, and passing
                    // this keeps the shared counter.
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }
}
