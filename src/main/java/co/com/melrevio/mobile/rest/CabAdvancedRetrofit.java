/*
 * Retrofit declaration of a blocking JSON POST that sends a GP body to the advanced cab request
 * path and returns the parsed MainSpResponse.
 */
package co.com.melrevio.mobile.rest;

import co.com.melrevio.mobile.restAll.GP;
import co.com.melrevio.mobile.restAll.MainSpResponse;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface CabAdvancedRetrofit {
    String END_POINT = "https://taxis-service.example/API/rest";
    String CAB_ADVANCED_REQUEST_PATH = "/CabAdvancedRequest";

    @Headers("Accept:Application/json")
    @POST(CAB_ADVANCED_REQUEST_PATH)
    MainSpResponse cabAdvancedRequest(@Body GP body);
}
