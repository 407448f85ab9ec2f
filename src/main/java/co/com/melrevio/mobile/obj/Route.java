/*
 * Wraps a single Travel in a public field, which starts null.
 */
package co.com.melrevio.mobile.obj;

public class Route{
	public Travel _Travel;
}
