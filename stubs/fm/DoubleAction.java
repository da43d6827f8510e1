package fm;

/**
 * Stand-in for the core library: an action taking two arguments.
 */
public interface DoubleAction<T1,T2> {
	void invoke(T1 p1, T2 p2);
}
