/*
 * Keeps arbitrary objects by key in a fragment that setRetainInstance preserves across
 * configuration changes, so the host can recover them after, for example, a rotation.
 */
package co.com.melrevio.mobile.tools;

import java.util.HashMap;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragmento sin vista que se conserva entre recreaciones de la actividad y guarda objetos por clave.
 */
public class RetainDataFragment extends Fragment {

	private final HashMap<String, Object> data = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * Takes the value first and the key second. The same key overwrites, and get returns null for
	 * an unknown key.
	 */
	public void put(Object value, String key) {
		data.put(key, value);
	}

	public Object get(String key) {
		return data.get(key);
	}
}
