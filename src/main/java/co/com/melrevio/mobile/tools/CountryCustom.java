/*
 * Maps a client country code to a currency symbol. For example, "COL" gives "$" and "USA" gives
 * "USD$". Any other code, or null, gives an empty string.
 */
package co.com.melrevio.mobile.tools;

import java.util.HashMap;

public class CountryCustom {

	private static HashMap<String, String> COUNTRY_CUSTOM_ID = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("COL", "$");
			put("USA", "USD$");
		}
	};

	public static String obtainCustomIdFromClient(String client) {

		String symbol = "";

		if (COUNTRY_CUSTOM_ID.containsKey(client)) {
			symbol = COUNTRY_CUSTOM_ID.get(client);
		}

		return symbol;
	}
}
