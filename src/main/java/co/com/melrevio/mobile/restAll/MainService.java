/*
 * Retrofit declaration that posts a GP body as JSON; the MainSpResponse result arrives
 * asynchronously on the Callback.
 */
package co.com.melrevio.mobile.restAll;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface MainService {


    @Headers("Accept:Application/json")
    @POST("/rest/CabAdvancedRequest")
    public void login(@Body GP body, Callback<MainSpResponse> result);
}
