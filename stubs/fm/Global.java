package fm;

/**
 * Stand-in for the core library: general helpers.
 */
public class Global {
	/**
	 * The value as a T, or null when it is not one.
	 */
	public static <T> T tryCast(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
