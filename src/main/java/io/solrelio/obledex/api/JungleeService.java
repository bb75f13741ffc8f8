/*
 * Declares the single Retrofit endpoint for recording an install, sent as a GET with every field
 * as a query parameter.
 */
package io.solrelio.obledex.api;

import io.solrelio.obledex.models.InstallResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface JungleeService {
    /**
     * The leading slash resolves the path against the host root of the base URL. Null arguments
     * are left out of the query string.
     */
    @GET("/install/init")
    Call<InstallResponse> saveInstall(@Query("downloadId") String downloadId,
                                      @Query("imei") String imei,
                                      @Query("psIMEI") String psIMEI,
                                      @Query("id") String id,
                                      @Query("platformOS") String platformOS,
                                      @Query("appType") String appType);
}
