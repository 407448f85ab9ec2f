/*
 * Holds one public string field and has no behaviour of its own.
 */
package co.com.melrevio.mobile.obj;

/**
 * Clase para manejar los precios de las tarifas.
 */
public class Price {
	
	public String d;
	
}
