/*
 * Mutable pair of boxed latitude and longitude values, both null until set.
 */
package co.com.melrevio.mobile.obj;

public class Point {
	public Double Lat;
	public Double Lng;
}
