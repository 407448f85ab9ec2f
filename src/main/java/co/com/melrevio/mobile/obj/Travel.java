/*
 * Two-slot Point array with null entries, plus two string identifiers.
 */
package co.com.melrevio.mobile.obj;

public class Travel{
	public Point[] Point = new Point[2];
	public String intCustomID;
	public String intServiceID;
}
