package co.com.melrevio.mobile.GPS;

import java.util.HashMap;

/**
 * Class to persist data in memory
 */
public class Persistence {
	//Inician variables globales
	HashMap<String, Object> store= new HashMap<String, Object>();
	
	String key;
	//Termina variables globales
	
	/**
	 * Constructor
	 */
	public Persistence(String key){
		this.key= key;
	}
	
	//Incian metodos publicos
	/**
	 * Save information to memory
	 */
	public synchronized void saveStorage(String key, Object value) {
		// Methods are synchronized so calls from several threads on one instance do not corrupt
		// the HashMap. Saving under an existing key replaces the earlier value.
		store.put(key, value);
	}
	
	/**
	 * Get information from memory
	 */
	public synchronized Object  getStorage(String key){
		// Returns null for a key that was never saved.
		return store.get(key);
	}
}
