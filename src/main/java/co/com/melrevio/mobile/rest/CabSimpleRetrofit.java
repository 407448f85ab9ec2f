/*
 * Retrofit declaration of a blocking JSON POST that sends a GP body to the simple cab response
 * path and returns a GenericResponse.
 */
package co.com.melrevio.mobile.rest;

import co.com.melrevio.mobile.restAll.GP;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface CabSimpleRetrofit {
    String END_POINT = "https://taxis-service.example/API/rest";
    String CAB_SIMPLE_RESPONSE_PATH = "/CabSimpleResponse";

    @Headers("Accept:Application/json")
    @POST(CAB_SIMPLE_RESPONSE_PATH)
    GenericResponse cabSimpleResponse(@Body GP body);
}
