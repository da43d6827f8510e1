package fm;

import java.util.HashMap;

/**
 * Stand-in for the core library: fills a map of property name to raw JSON value from an object.
 */
public interface SerializeCallback<T> {
	void invoke(T obj, HashMap<String,String> jsonObject);
}
