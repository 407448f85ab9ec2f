/*
 * Stand-in for the maker's geocoding helper library, which no registry serves: turns a geocoder's
 * JSON reply ({"results":[{"formatted_address":..,"geometry":{"location":{"lat":..,"lng":..}}}]})
 * into Address objects.
 */
package com.melrevio.mobile.android.googlemaps.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.location.Address;

public class RequestAPIGoogleMaps {

	public static List<Address> getAddrByWeb(JSONObject reply) throws JSONException {
		List<Address> addresses = new ArrayList<Address>();
		JSONArray results = reply.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, result.optString("formatted_address"));
			JSONObject location = result.optJSONObject("geometry") == null ? null
					: result.getJSONObject("geometry").optJSONObject("location");
			if (location != null) {
				address.setLatitude(location.getDouble("lat"));
				address.setLongitude(location.getDouble("lng"));
			}
			addresses.add(address);
		}
		return addresses;
	}
}
