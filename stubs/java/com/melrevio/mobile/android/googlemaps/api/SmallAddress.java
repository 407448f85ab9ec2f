/*
 * Stand-in for the maker's geocoding helper library, which no registry serves: the short address
 * (street and locality) that the reverse geocoding gives the call-service dialog.
 */
package com.melrevio.mobile.android.googlemaps.api;

public class SmallAddress {

	private final String address;
	private final String locality;

	public SmallAddress(String address, String locality) {
		this.address = address;
		this.locality = locality;
	}

	public String getAddress() {
		return address;
	}
}
