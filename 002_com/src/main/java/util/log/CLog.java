/*
 * Wraps android.util.Log so callers can pick a level with one of the string constants below. Each
 * two-argument shortcut (iLog, i, vLog, v and so on) passes a fixed level to the three-argument
 * Log, while the one-argument Log writes to standard output instead of logcat.
 */
package util.log;

import android.util.Log;

/**
 * log输出，可设置输出类型
 */

public class CLog
{
	// log类型
	public static final String VERBOSE = "verbose";
	public static final String DEBUG = "debug";
	public static final String INFO = "info";
	public static final String WARN = "warn";
	public static final String ERROR = "error";

	/**
	 * The match uses equals, so it is case-sensitive. A type that matches no constant, such as
	 * "Info", is dropped without output, and a null logType throws NullPointerException before any
	 * branch runs.
	 */
	public static void Log(String logType, String logTag, String logInfo)
	{

		if (logType.equals(CLog.VERBOSE))
		{
			Log.v(logTag, logInfo);
		} else if (logType.equals(CLog.DEBUG))
		{
			Log.d(logTag, logInfo);
		} else if (logType.equals(CLog.INFO))
		{
			Log.i(logTag, logInfo);
		} else if (logType.equals(CLog.WARN))
		{
			Log.w(logTag, logInfo);
		} else if (logType.equals(CLog.ERROR))
		{
			Log.e(logTag, logInfo);
		}
	}

	public static void iLog(String logTag, String logInfo)
	{
		Log(CLog.INFO, logTag, logInfo);
	}

	public static void vLog(String logTag, String logInfo)
	{
		Log(CLog.VERBOSE, logTag, logInfo);
	}

	public static void eLog(String logTag, String logInfo)
	{
		Log(CLog.ERROR, logTag, logInfo);
	}

	public static void dLog(String logTag, String logInfo)
	{
		Log(CLog.DEBUG, logTag, logInfo);
	}

	public static void wLog(String logTag, String logInfo)
	{
		Log(CLog.WARN, logTag, logInfo);
	}

	/**
	 * Goes to System.out with no tag or level, so the text does not reach logcat's tagged output.
	 */
	public static void Log(String info)
	{
		System.out.println(info);
	}

	/**
	 * Same result as iLog; each short name behaves exactly like its long counterpart.
	 */
	public static void i(String logTag, String logInfo)
	{
		Log(CLog.INFO, logTag, logInfo);
	}

	public static void v(String logTag, String logInfo)
	{
		Log(CLog.VERBOSE, logTag, logInfo);
	}

	public static void e(String logTag, String logInfo)
	{
		Log(CLog.ERROR, logTag, logInfo);
	}

	public static void d(String logTag, String logInfo)
	{
		Log(CLog.DEBUG, logTag, logInfo);
	}

	public static void w(String logTag, String logInfo)
	{
		Log(CLog.WARN, logTag, logInfo);
	}

}
