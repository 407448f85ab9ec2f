/*
 * Maps a client name to a numeric custom identifier held as a string, using a fixed lookup table
 * filled when the class loads.
 */
package co.com.melrevio.mobile.tools;

import java.util.HashMap;

public class DataCustom {
	/**
	 * Built as an anonymous HashMap subclass whose instance initializer adds the entries, which is
	 * why it declares its own serialVersionUID. Keys are case-sensitive, and several different
	 * names map to the same id, so an id cannot be turned back into a single name.
	 */
	private static HashMap<String, String> DATA_CUSTOM_ID = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("TaxiPlus", "23399");
			put("MiTaxi Conductor", "16367");
			put("MiTaxi Driver", "16367");
			put("AdmiAutos", "11707");
			put("AproTaxi", "17924");
			put("Avantel", "10880");
			put("Avolar", "18259");
			put("BusExpress", "16020");
			put("ColTaxis", "23399");
			put("CooTax", "23314");
			put("Cootrafun", "10310");
			put("Pacifico", "10869");
			put("RD", "14240");
			put("TaxCaribe", "17386");
			put("ToroAuto", "18034");
			put("WFE", "20683");
			put("NY", "25502");
			put("Yellow", "26554");
			put("RadioTaxi", "27629");
			put("PaisaTaxi", "27665");
			put("Cootax", "23314");
			put("Demo", "30848");
			put("Taxis WT Kiss", "31271");
			put("Taxis WT Broaddyckman", "31272");
			put("NorthSide", "31693");
			put("Bell Car Service", "31971");
			put("Ecuatoriana Car Service", "31967");
			put("AAAA Taxi", "31998");
			put("Coop TeleTaxi", "33047");
			put("New York Limo", "32739");
			put("New Harlem", "32805");
			put("ACAR", "33380");
			put("Harlem Car", "33395");
			put("CooTax Tunja", "23314");
			put("Yellow Cab", "33493");
			put("COZY RIDE", "35077");
			put("华夏纽约皇包车", "35077");
			put("Ivoire Car", "35301");
			put("TransYopo", "35575");
			put("Proturisboy","35994");
			put("Taxi Personal","36516");
			put("MiTaxi Barranquilla","17386");
			put("Radio Taxi Conductor","27629");
			put("Policia","33047");
			put("Sidimo Tulua","47413");
			put("Coopetico","49785");
            put("Hola Taxi","51776");
		}
	};

	/**
	 * Returns the id stored for client, or an empty string when the name is not an exact key; the
	 * same name in different letter case or with extra spaces misses.
	 */
	public static String obtainCustomIdFromClient(String client) {
		String customId = "";
		if (DATA_CUSTOM_ID.containsKey(client)) {
			customId = DATA_CUSTOM_ID.get(client);
		}
		return customId;
	}

}
