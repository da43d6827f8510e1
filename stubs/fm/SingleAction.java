package fm;

/**
 * Stand-in for the core library: an action taking one argument.
 */
public interface SingleAction<T> {
	void invoke(T p);
}
