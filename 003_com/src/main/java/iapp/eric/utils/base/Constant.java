package iapp.eric.utils.base;

/**
 * Trace output of the utilities: commmonTrace for what a user of them may want to see, innerTrace for
 * their inner steps.
 */
public class Constant
{
	public static void commmonTrace(String msg)
	{
		System.out.println("iapp.eric.utils: " + msg);
	}

	public static void innerTrace(String msg)
	{
		System.out.println("iapp.eric.utils (inner): " + msg);
	}
}
