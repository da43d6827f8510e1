package fm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the core library: map helpers.
 */
public class HashMapExtensions {
	public static <K,V> HashMap<K,V> getItem(HashMap<K,V> map) {
		return map;
	}

	public static <K,V> ArrayList<K> getKeys(HashMap<K,V> map) {
		return new ArrayList<K>(map.keySet());
	}
}
