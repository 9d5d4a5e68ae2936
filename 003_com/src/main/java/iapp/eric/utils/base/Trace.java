package iapp.eric.utils.base;

public class Trace
{
	public static void Info(String msg)
	{
		System.out.println("Info: " + msg);
	}
}
