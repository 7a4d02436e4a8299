package voice;

/**
 * Log for the voice decoder on any JVM: errors go to System.err, info and debug only when the
 * system property voice.log is true.
 */
public class Log2 {
	/**
	 * Read once when the class loads, so setting voice.log later has no effect.
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("voice.log");

	public static void info(String tag, String msg) {
		if (VERBOSE) {
			// Verbose output shares the stream and format of error.
			error(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		info(tag, msg);
	}

	public static void error(String tag, String msg) {
		System.err.println(tag + ": " + msg);
	}
}
