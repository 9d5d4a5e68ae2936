/*
 * Publishes two mDNS services, airplay and raop, on one JmDNS instance created by start and
 * released by stop. The instance and both ServiceInfo objects live in static fields, so the caller
 * can poll jmDNSService.jmdns to learn when the instance exists. start must come before stop,
 * because stop uses jmdns directly.
 */
package app.Service;

import java.io.IOException;
import java.util.HashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class jmDNSService
{
	public static JmDNS jmdns = null;
	public static ServiceInfo airplayservice = null;
	public static ServiceInfo airtuneservice = null;
	private int playPort = 0;
	private int tunePort = 0;
	private String name = "";
	private String macAddress = "";
	private String macString = "";
	
	public jmDNSService(int airplayPort, 
			int airtunePort, 
			String computerName, 
			String macAddress,
			String macString) 
	{
		this.playPort = airplayPort;
		this.tunePort = airtunePort;
		// name starts as "", so this simply stores computerName.
		this.name = name + computerName;
		this.macAddress = macAddress;
		this.macString = macString;
	}

	private void CreateAirplaySvr(JmDNS jmdns) 
	{
		  // The deviceid TXT entry carries the colon-separated MAC; weight and priority below are
		  // 0.
		  HashMap values = new HashMap();
		  values.put("deviceid", macAddress);
		  values.put("features", "0x77");
		  values.put("model", "AppleTV2,1");
		  values.put("srcvers", "130.14");
		  
		  airplayservice = ServiceInfo.create("_airplay._tcp.local.",
		                                      name,
		                                      playPort,
		                                      0,
		                                      0,
		                                      values);
		  try 
		  {
			jmdns.registerService(airplayservice);  // register service
			System.out.println("\nRegistered Service as " + airplayservice);
		  } 
		  catch (IOException e) 
		  {
		    e.printStackTrace();
		  }
	}

	private void CreateAirtunesSvr(JmDNS jmdns) 
	{
		  HashMap _values = new HashMap();
		  _values.put("am", "AppleTV2,1");
		  _values.put("ch", "2");
		  _values.put("cn", "0,1");
		  _values.put("da", "true");
		  _values.put("ek", "1");
		  _values.put("et", "0,1");
		  _values.put("md", "0,1,2");
		  _values.put("pw", "false");
	      _values.put("sf", "0x4");  
		  _values.put("sm", "false");
		  _values.put("sr", "44100");
		  _values.put("ss", "16");
		  _values.put("sv", "false");
		  _values.put("tp", "TCP,UDP");
		  _values.put("txtvers", "1");
		  _values.put("vs", "101.28");
		  _values.put("vn", "65537"); // 0x10001
		  airtuneservice = ServiceInfo.create("_raop._tcp.local.", 
		                                      macString + "@" + name,
		                                      tunePort, 
		                                      0, 
		                                      0, 
		                                      _values);
		  try 
		  {
		    jmdns.registerService(airtuneservice);
		    System.out.println("\nRegistered Service as " + airtuneservice);
		  } 
		  catch (IOException e) 
		  {
		    e.printStackTrace();
		  }
	}

	public void start() 
	{
		  try 
		  { 
			  System.out.println("Let my Airplay Server Starting...");
			  // If create throws, the static jmdns keeps its earlier value and neither service is
			  // registered.
			  jmdns = JmDNS.create();
			  System.out.println("jmDNSService info: " + macAddress + " " + macString);
			  CreateAirplaySvr(jmdns);
			  CreateAirtunesSvr(jmdns);
		  } 
		  catch (IOException e) 
		  { 
			   e.printStackTrace(); 
		  }  
	}

	public void stop() 
	{
		 try 
		 {   
		   if(airplayservice != null)
		     jmdns.unregisterService(airplayservice);
		   if(airtuneservice != null)
			 jmdns.unregisterService(airtuneservice);
		   // Removes any remaining registrations before close shuts the instance down.
		   jmdns.unregisterAllServices();
		   jmdns.close();
		   System.out.println("Let Me To Closed Airplay Server");
		 } 
		 catch (IOException e) 
		 {
		   e.printStackTrace();
		 }
	}
}
