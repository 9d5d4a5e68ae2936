/*
 * Repeatedly prints the mDNS services of type _airport._tcp.local. that a JmDNS instance has
 * found, one per line and then a blank line, pausing five seconds between rounds. An IOException
 * from creating the instance or from listing ends the loop and prints its stack trace.
 * Interrupting the sleeping thread is the only other way out of the loop. The finally block closes
 * the instance if it was created.
 */
package javax.jmdns.test;

import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class ListServices
{
	 
	public static void main(String[] args)
	{
        final boolean log = false;
	
		// When log is set, one FINEST console handler is attached to every logger the LogManager
		// knows at this moment, so loggers created later get no handler.
		if (log)
		{
	        ConsoleHandler handler = new ConsoleHandler();
	        handler.setLevel(Level.FINEST);
	
	        Enumeration<String> enumerator = LogManager.getLogManager().getLoggerNames();
	        while (enumerator.hasMoreElements())
	        {
	            String loggerName = enumerator.nextElement();
	            Logger logger = Logger.getLogger(loggerName);
	            logger.addHandler(handler);
	            logger.setLevel(Level.FINEST);
	        }
		}

        JmDNS jmdns = null;
        try
        {
            jmdns = JmDNS.create();
            while (true)
            {
            	 ServiceInfo[] arr =null;
            
                 arr = jmdns.list("_airport._tcp.local.");
                 System.out.println("List _airport._tcp.local.");
                 for (int i=0;i< arr.length;i++)
                 {
                	 System.out.println(arr[i]);
                 }
                 System.out.println();
                 
                 try
                 {
                	 Thread.sleep(5000);
                 }
                 catch (InterruptedException e)
                 {
                	 // stop listing when interrupted
                	 break;
                 }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (jmdns != null)
            {
                try
                {
                    // An IOException from close is swallowed, so an earlier exception, if any, is
                    // the only one reported.
                    jmdns.close();
                }
                catch (IOException e)
                {
                    ;
                }
            }
        }
	}
}
