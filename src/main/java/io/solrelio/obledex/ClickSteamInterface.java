/*
 * A Retrofit endpoint that posts a ClickStreamModel to click/track with a caller-supplied
 * Content-Type and returns the response body as a String.
 */
package io.solrelio.obledex;

import io.solrelio.obledex.models.ClickStreamModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ClickSteamInterface {
    @POST("click/track")
    Call<String> sendRequest( @Header("Content-Type") String content_type,@Body ClickStreamModel body);
}
