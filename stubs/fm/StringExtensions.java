package fm;

/**
 * Stand-in for the core library: string helpers.
 */
public class StringExtensions {
	public static String concat(String s1, String s2) {
		return s1 + s2;
	}

	public static int getLength(String s) {
		return s.length();
	}
}
