/*
 * Sends an install record to the backend and broadcasts the outcome. getInstance keeps a context,
 * and saveInstall builds the service through RestClient. It then issues the install call with
 * appType fixed to "apk" and hands it to ApiHelper. On a response it posts an InstallSuccessEvent
 * on the default EventBus; on a failure it logs the error.
 */
package io.solrelio.obledex.api;

import android.content.Context;
import android.util.Log;

import io.solrelio.obledex.events.InstallSuccessEvent;
import io.solrelio.obledex.models.InstallResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiManager {

    private static ApiManager manager = new ApiManager();
    private static Context context;

    private ApiManager() {
    }

    public static ApiManager getInstance(Context ctx) {
        // Only the first context is kept; later calls return the same manager without replacing
        // it.
        if (context == null)
            context = ctx;
        return manager;
    }

    public static void saveInstall(final String downloadId,
                                   final String imei,
                                   final String psImei,
                                   final String id,
                                   final String platformOS) {
        // Ensures the Retrofit service exists, since RestClient.get() returns null until this has
        // run once.
        RestClient.getInstance(context);
        JungleeService apiClient = RestClient.get();
        Call<InstallResponse> call = apiClient.saveInstall(
                downloadId,
                imei,
                psImei,
                id,
                platformOS,
                "apk"
        );
        ApiHelper.enqueueWithRetry(call, 3, new Callback<InstallResponse>() {
            @Override public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                // Posted for any HTTP response. Retrofit gives a null body for non-2xx codes, so
                // subscribers can receive a null InstallResponse.
                EventBus.getDefault().post(new InstallSuccessEvent(response.body()));
            }

            @Override public void onFailure(Call<InstallResponse> call, Throwable t) {
                Log.e("Install fail", String.valueOf(t));
            }
        });
    }
}
