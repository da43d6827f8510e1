package fm;

/**
 * Stand-in for the core library: reads one property, given as raw JSON, into an object.
 */
public interface DeserializeCallback<T> {
	void invoke(T obj, String name, String valueJson);
}
