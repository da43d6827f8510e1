package fm;

/**
 * Stand-in for the core library: a function taking no argument.
 */
public interface EmptyFunction<R> {
	R invoke();
}
