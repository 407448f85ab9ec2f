/*
 * Retrofit interface that POSTs a GP body to the simple-response REST path, asks for JSON, and
 * delivers a GenericResponse through the callback.
 */
package co.com.melrevio.mobile.restAll;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface ServiceDataList {
    @Headers({"Accept:Application/json"})
    @POST("/rest/CabSimpleResponseRest")
    void login(@Body GP gp, Callback<GenericResponse> cb);

}
