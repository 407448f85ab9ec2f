/*
 * Posts a route through the GetRoute service held by the activity's Application. The app's
 * application must be that Application class, or the cast throws ClassCastException.
 */
package co.com.melrevio.mobile.rest;

import android.app.Activity;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.obj.Price;
import co.com.melrevio.mobile.obj.Route;

import retrofit.Callback;

public class Rest {

    public static void getRoute(Route _route, Activity act, Callback<Price> result){
        GetRoute mRoute = ((Application) act.getApplication()).getRoute();
        mRoute.sendRoute(_route,result);
    }

}
