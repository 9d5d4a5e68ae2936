package util.log;

/**
 * Instance face of CLog for the classes that keep a logger field.
 */
public class Logger {
	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void debug(String tag, String msg) {
		CLog.Log(CLog.DEBUG, tag, msg);
	}

	public void error(String tag, String msg) {
		CLog.Log(CLog.ERROR, tag, msg);
	}
}
