/*
 * Retrofit declaration that posts a Route; the Price result or the failure reaches the Callback
 * asynchronously.
 */
package co.com.melrevio.mobile.rest;

import co.com.melrevio.mobile.obj.Price;
import co.com.melrevio.mobile.obj.Route;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetRoute {

    @POST("/GetRouteJS")
    public void sendRoute(@Body Route route,Callback<Price> result);
}
