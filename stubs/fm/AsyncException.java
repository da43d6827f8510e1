package fm;

/**
 * Stand-in for the core library: rethrows an exception on a new thread, so that it reaches that
 * thread's uncaught-exception handler instead of the caller.
 */
public class AsyncException {
	public static void asyncThrow(final Exception exception, final String source) {
		new Thread(() -> {
			throw new RuntimeException(source, exception);
		}, source).start();
	}
}
