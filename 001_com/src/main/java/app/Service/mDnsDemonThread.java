/*
 * Keeps this host's multicast DNS records fresh on the network by sending hand-built DNSOutgoing
 * packets through a JmDNSImpl instance. Each build method reads the registered services and the
 * local host from that instance and fills one DNSOutgoing field. The byte arrays set in the
 * constructor supply NSEC type bitmaps and an OPT payload to those builders. run() schedules a
 * TimerTask that, every 60000 ms, rebuilds the query and response packets and sends each in
 * repeated pairs with pauses between them, while shutDownMDns() sends the same response records
 * with a TTL of zero. The constructor reads the MAC from airPlayerFindService, and several
 * builders read its IP info, so that handle must be ready first.
 */
package app.Service;

import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.DNSIncoming;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;

/**
 * A Thread whose run() only schedules the timer task; the repeated sending then happens on the
 * Timer's own thread, so run() returns almost at once.
 */
public class mDnsDemonThread extends Thread
{
	/**
	 * Every builder reads services and host records from this instance and sends through it; it is
	 * set once in the constructor.
	 */
	private JmDNSImpl jmdns = null;
	/**
	 * Type bitmap for the NSEC record whose owner and next name are both the geIpInfo() name.
	 */
	private byte[]             PTR = new byte[4];
	/**
	 * Type bitmap for the NSEC record added for each service whose type contains raop or airplay.
	 */
	private byte[]             TXT_SRV = new byte[7];
	/**
	 * Type bitmap for the NSEC record on the host name.
	 */
	private byte[]             HOST = new byte[6];
	/**
	 * Data of the OPT record added by buildQueryQMPacket and buildcacheResponseAddsPacket.
	 */
	private byte[]             ADDITIONAL = new byte[12];
	/**
	 * Each DNSOutgoing field holds the packet last built by its matching build method, and each
	 * rebuild replaces it with a new object rather than appending to it.
	 */
	private DNSOutgoing simCacheQueryQM = null;
	private DNSOutgoing simCacheResponseAdds = null;
	private DNSOutgoing simCacheResponseHost = null;
	private DNSOutgoing cacheQueryQU = null;
	private DNSOutgoing cacheQueryQM = null;
	private DNSOutgoing cacheResponse  = null;
	private DNSOutgoing cacheResponseAdds = null;
	private volatile boolean timerRunTag = true;
    private final int fixCount = 1;
    private int gMDNSSendCount = 1;
    /**
     * Pause in milliseconds after each pair of query sends in the timer task, so the three pairs
     * add 600 ms of waiting.
     */
    private final long timeDiff = 200;
    
    
    /**
     * When dns is null, the shared jmDNSService.jmdns is used instead, so at least one of the two
     * must be set before any builder runs.
     */
    public mDnsDemonThread(JmDNSImpl dns)
	{
		super();
		
		if(dns != null) jmdns = dns; else jmdns = (JmDNSImpl)jmDNSService.jmdns;
		// NSEC type bitmap: PTR
		PTR[0] = 0;  PTR[1] = 2;    PTR[2] = 0;  PTR[3] = 8;
		   
		// NSEC type bitmap: TXT and SRV
		TXT_SRV[0] = 0;   TXT_SRV[1] = 5;   TXT_SRV[2] = 0;
		TXT_SRV[3] = 0;   TXT_SRV[4] = (byte)128;   TXT_SRV[5] = 0;
		TXT_SRV[6] = 64;
		   
		// NSEC type bitmap: A and AAAA
		HOST[0] = 0;  HOST[1] = 4;  HOST[2] = 64;  HOST[3] = 0;
		HOST[4] = 0;  HOST[5] = 8;  
		   
		// EDNS option data followed by the device MAC address
		ADDITIONAL[0] = 0;      ADDITIONAL[1] = 4; 
		ADDITIONAL[2] = 0;      ADDITIONAL[3] = 8; 
		ADDITIONAL[4] = 0;      ADDITIONAL[5] = 0; 
		
		// Bytes 6 to 11 copy the first six entries of getMacInfo(); an array shorter than six
		// makes the constructor throw ArrayIndexOutOfBoundsException.
		ADDITIONAL[6] = airPlayerFindService.getFindSvrHandle().getMacInfo()[0];      ADDITIONAL[7] = airPlayerFindService.getFindSvrHandle().getMacInfo()[1]; 
		ADDITIONAL[8] = airPlayerFindService.getFindSvrHandle().getMacInfo()[2];      ADDITIONAL[9] = airPlayerFindService.getFindSvrHandle().getMacInfo()[3]; 
		ADDITIONAL[10] = airPlayerFindService.getFindSvrHandle().getMacInfo()[4];      ADDITIONAL[11] = airPlayerFindService.getFindSvrHandle().getMacInfo()[5];
	}
	
	/**
	 * Builds a query with flags 0 that asks TYPE_ANY for the host name and for each service's
	 * qualified name. It puts the records this host holds for those names in the authority
	 * section: the host's address records and one SRV per service, all with a 3600 second TTL. It
	 * also sends the packet once itself, so with the timer task's six sends it goes out seven
	 * times per run.
	 */
	private void buildSimQMPacket()
	{
		try
		{
			simCacheQueryQM     = new DNSOutgoing(0);
			simCacheQueryQM.addQuestion(DNSQuestion.newQuestion(jmdns.getLocalHost().getName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));

			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
			{
				simCacheQueryQM.addAuthorativeAnswer(answer);
			}
			for (ServiceInfo serviceInfo : jmdns.getServices().values())
			{
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				// Each service is locked while its name, priority, weight and port are read, as
				// every builder here does.
				synchronized (info)
				{
					simCacheQueryQM.addQuestion(DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));
					simCacheQueryQM.addAuthorativeAnswer(new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN, false, 3600, info.getPriority(), info.getWeight(), info.getPort(), jmdns.getLocalHost().getName()));
				}
			}		
			jmdns.send(simCacheQueryQM);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	  
	}
	
	/**
	 * Builds a response with flags 33792. It holds the host's address records, a pointer from the
	 * geIpInfo() name to the host name and, for each service, its SRV, TXT, a DNS-SD service-type
	 * enumeration PTR and a PTR from its type to its qualified name, all with TTL 3600. It sends
	 * the result once itself.
	 */
	private void buildSimRspAddsPacket()
	{
		try
		{

			simCacheResponseAdds = new DNSOutgoing(33792);
			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
			{
				simCacheResponseAdds.addAnswer((DNSIncoming)null, answer);
			}

			DNSRecord x1 = new DNSRecord.Pointer(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName());
			simCacheResponseAdds.addAnswer((DNSIncoming)null, x1); 
			
	         
			for (ServiceInfo info0 : jmdns.getServices().values())
	        {
				
				ServiceInfoImpl info = (ServiceInfoImpl)info0;
				synchronized (info)
				{
					simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getPriority(), info.getWeight(), info.getPort(),jmdns.getLocalHost().getName()));
					simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Text(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getTextBytes()));	
					 
					// Because the test is indexOf greater than 0, the word must start after the
					// first character; in _raop._tcp.local. it is at index 1. A type containing
					// both words gets only the raop enumeration pointer.
					if (info.getType().indexOf("raop") > 0)
						simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN, false, 3600, new String("_raop._tcp.local")));
						 else if (info.getType().indexOf("airplay") > 0)
						simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN, false, 3600, new String("_airplay._tcp.local")));
								        
					// Added for every service, whether or not its type matched raop or airplay.
					simCacheResponseAdds.addAnswer((DNSIncoming)null,new DNSRecord.Pointer(info.getType(), DNSRecordClass.CLASS_IN, false, 3600, info.getQualifiedName()));
					 
				}
	         	        	
	        } 
		   
			jmdns.send(simCacheResponseAdds);
		         
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
     
	}

	/**
	 * Builds a response with the host's address records as answers and NSEC records as
	 * additionals: one for each matching service, one for the geIpInfo() name and one for the host
	 * name. Each NSEC names itself as the next name and uses the matching bitmap. The packet is
	 * stored in simCacheResponseHost and is not sent here.
	 */
	private void buildSimRspHostPacket()
	{
		try
		{
			 
	        simCacheResponseHost     = new DNSOutgoing(33792);
	        
	        for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
	        {
	        	simCacheResponseHost.addAnswer((DNSIncoming)null, answer);
	        }

	        for (ServiceInfo info0 : jmdns.getServices().values())
	        {
				
				ServiceInfoImpl info = (ServiceInfoImpl)info0;
				synchronized (info)
				{
					// Any position counts here (>= 0). Both branches add the same TXT_SRV record,
					// so a service whose type contains either word gets exactly one NSEC, and
					// every other service gets none.
					if (info.getType().indexOf("raop") >= 0)
		                simCacheResponseHost.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));
					else if (info.getType().indexOf("airplay") >= 0)
		                simCacheResponseHost.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));				
				}
	         	        	
	        }
			
			simCacheResponseHost.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 3600,airPlayerFindService.getFindSvrHandle().geIpInfo(),  PTR));			
			simCacheResponseHost.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(jmdns.getHostName(), DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName(), HOST)); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		        
	}
	
	/**
	 * Uses the same question-and-authority layout as the simple query, but each question passes
	 * true as its last argument, and the service questions come before the host question. It only
	 * fills cacheQueryQU.
	 */
	private void buildQueryQUPacket()
	{
		try
		{
			cacheQueryQU     = new DNSOutgoing(0);
			for (ServiceInfo serviceInfo : jmdns.getServices().values())
	        {
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				synchronized (info)
				{
					cacheQueryQU.addQuestion(DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_ANY,DNSRecordClass.CLASS_IN, true));
					cacheQueryQU.addAuthorativeAnswer( new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN,false, 3600, info.getPriority(),info.getWeight(), info.getPort(), jmdns.getLocalHost().getName()));
				}
	        }
			cacheQueryQU.addQuestion(DNSQuestion.newQuestion(jmdns.getLocalHost().getName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, true));
			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
			{
				cacheQueryQU.addAuthorativeAnswer(answer);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the fullest query. For each service it adds an ANY question plus PTR, SRV and TXT
	 * authority records, then the host question and the host's address records, and finally an OPT
	 * record. It only fills cacheQueryQM.
	 */
	private void buildQueryQMPacket()
	{
		try
		{
			cacheQueryQM     = new DNSOutgoing(0);
			
			for (ServiceInfo serviceInfo : jmdns.getServices().values())
	        {
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				synchronized (info)
				{
					cacheQueryQM.addQuestion(DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));
					cacheQueryQM.addAuthorativeAnswer(new DNSRecord.Pointer(info.getType(), DNSRecordClass.CLASS_IN, false, 3600, info.getQualifiedName()));
					cacheQueryQM.addAuthorativeAnswer(new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN, false, 3600, info.getPriority(),info.getWeight(), info.getPort(), jmdns.getLocalHost().getName()));
					cacheQueryQM.addAuthorativeAnswer(new DNSRecord.Text(info.getQualifiedName(), DNSRecordClass.CLASS_IN, false, 3600, info.getTextBytes()));
				}
	        }
			
			cacheQueryQM.addQuestion(DNSQuestion.newQuestion(jmdns.getLocalHost().getName(), DNSRecordType.TYPE_ANY, DNSRecordClass.CLASS_IN, false));
			 
			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
			{
				cacheQueryQM.addAuthorativeAnswer(answer);
			}
			 
			// The OPT record has owner name <Root>, class CLASS_OPT and ADDITIONAL as its data,
			// and it goes in the additional section.
			DNSRecord xx = new DNSRecord.Opt(new String("<Root>"), DNSRecordClass.CLASS_OPT, ADDITIONAL);
			cacheQueryQM.addAdditionalAnswer((DNSIncoming)null, xx);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}       
	}
	
	/**
	 * Builds the full response in three parts. First come each service's records from info.answers
	 * with the unique flag set and TTL 3600, plus an enumeration PTR for raop or airplay types.
	 * Then come the pointer from the geIpInfo() name to the host and the host's address records.
	 * Last, NSEC additionals cover the matching services, the geIpInfo() name and the host name.
	 * It only fills cacheResponse.
	 */
	private void buildcacheResponsePacket()
	{
		try
		{
			cacheResponse     = new DNSOutgoing(33792);
			
			for (ServiceInfo info0 : jmdns.getServices().values())
	        {

	            ServiceInfoImpl info = (ServiceInfoImpl)info0;
	            synchronized (info)
	            {

	            	for (DNSRecord answer : info.answers(true, 3600, jmdns.getLocalHost()))
					{
			            cacheResponse.addAnswer((DNSIncoming)null, answer);
					}
	            }
	            
	            if (info.getType().indexOf("raop") > 0)
	            {
                    DNSRecord x1 = new DNSRecord.Pointer((new String("_services._dns-sd._udp.local")), DNSRecordClass.CLASS_IN, false, 3600, new String("_raop._tcp.local"));
	            	cacheResponse.addAnswer((DNSIncoming)null, x1);
	            }
	            else if (info.getType().indexOf("airplay") > 0)
	            {
                	DNSRecord x1 = new DNSRecord.Pointer((new String("_services._dns-sd._udp.local")), DNSRecordClass.CLASS_IN, false, 3600, new String("_airplay._tcp.local"));
	            	cacheResponse.addAnswer((DNSIncoming)null, x1);	            	
	            }
	            
	                	        	
	        }
			// ipInfo is the owner name of this pointer record, and the host name is its target.
			String ipInfo = airPlayerFindService.getFindSvrHandle().geIpInfo();
			DNSRecord x1 = new DNSRecord.Pointer(ipInfo, DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName());
			cacheResponse.addAnswer((DNSIncoming)null, x1);  
	         
			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 3600))
			{
				cacheResponse.addAnswer((DNSIncoming)null, answer);
			}
			 
			for (ServiceInfo info0 : jmdns.getServices().values())
	        {
				
				ServiceInfoImpl info = (ServiceInfoImpl)info0;
				synchronized (info)
				{
					if (info.getType().indexOf("raop") >= 0)
		                cacheResponse.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));
					else if (info.getType().indexOf("airplay") >= 0)
		                cacheResponse.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));				
				}
	         	        	
	        } 
			
			airPlayerFindService.getFindSvrHandle();
			DNSRecord xx = new DNSRecord.Nsec(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 3600,airPlayerFindService.getFindSvrHandle().geIpInfo(),  PTR);
			cacheResponse.addAdditionalAnswer((DNSIncoming)null, xx);			
			xx = new DNSRecord.Nsec(jmdns.getHostName(), DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName(), HOST); 
			cacheResponse.addAdditionalAnswer((DNSIncoming)null, xx);
		   
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows buildcacheResponsePacket in layout and fills cacheResponseAdds. It asks the host for
	 * its address records with true as the first argument and ends the additional section with the
	 * OPT record carrying ADDITIONAL.
	 */
	private void buildcacheResponseAddsPacket()
	{
		try
		{
			cacheResponseAdds     = new DNSOutgoing(33792);
			

	        for (ServiceInfo info0 : jmdns.getServices().values())
	        {

	            ServiceInfoImpl info = (ServiceInfoImpl)info0;
	             
	            synchronized (info)
	            {

	            	for (DNSRecord answer : info.answers(true, 3600, jmdns.getLocalHost()))
					{
			            cacheResponseAdds.addAnswer((DNSIncoming)null, answer);
					}
	            }
	            
	            if (info.getType().indexOf("raop") > 0)
	            {
                    DNSRecord x1 = new DNSRecord.Pointer((new String("_services._dns-sd._udp.local")), DNSRecordClass.CLASS_IN, false, 3600, new String("_raop._tcp.local"));
	            	cacheResponseAdds.addAnswer((DNSIncoming)null, x1);
	            }
	            else if (info.getType().indexOf("airplay") > 0)
	            {
	                 DNSRecord x1 = new DNSRecord.Pointer((new String("_services._dns-sd._udp.local")), DNSRecordClass.CLASS_IN, false, 3600, new String("_airplay._tcp.local"));
	            }
	            
	                	        	
	        }
   
	        
			DNSRecord x1 = new DNSRecord.Pointer(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName());
			cacheResponseAdds.addAnswer((DNSIncoming)null, x1);  

			// Here answers is passed true, where the other builders pass false for the host's
			// records.
			for (DNSRecord answer : jmdns.getLocalHost().answers(true, 3600))
			{
				cacheResponseAdds.addAnswer((DNSIncoming)null, answer);
			}
			 
			for (ServiceInfo info0 : jmdns.getServices().values())
	        {
				
				ServiceInfoImpl info = (ServiceInfoImpl)info0;
				synchronized (info)
				{
					if (info.getType().indexOf("raop") >= 0)
		                cacheResponseAdds.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));
					else if (info.getType().indexOf("airplay") >= 0)
		                cacheResponseAdds.addAdditionalAnswer((DNSIncoming)null, new DNSRecord.Nsec(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 3600, info.getQualifiedName(),  TXT_SRV));				
				}
	         	        	
	        }
			DNSRecord xx;

			xx = new DNSRecord.Nsec(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 3600,airPlayerFindService.getFindSvrHandle().geIpInfo(),  PTR);
			cacheResponseAdds.addAdditionalAnswer((DNSIncoming)null, xx);			
			xx = new DNSRecord.Nsec(jmdns.getHostName(), DNSRecordClass.CLASS_IN, true, 3600, jmdns.getHostName(), HOST); 			
			cacheResponseAdds.addAdditionalAnswer((DNSIncoming)null, xx);	
			
			// The OPT record is added after both NSEC records, so it is the last entry in the
			// additional section.
			xx = new DNSRecord.Opt(new String("<Root>"), DNSRecordClass.CLASS_OPT, ADDITIONAL);
			cacheResponseAdds.addAdditionalAnswer((DNSIncoming)null, xx);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same records as buildSimRspAddsPacket, record for record, but with TTL 0 instead
	 * of 3600, and sends them twice back to back. The local variable shares the field's name, so
	 * the timer task's packet is left as it was. Any exception is printed and not rethrown, so the
	 * caller gets no sign that a send failed.
	 */
	public  void shutDownMDns()
	{
        DNSOutgoing simCacheResponseAdds = null;		
	    
        try
        {
        	// Announce all records with a TTL of 0 so peers drop them
        	simCacheResponseAdds     = new DNSOutgoing(33792);
			for (DNSRecord answer : jmdns.getLocalHost().answers(false, 0))
			{
				simCacheResponseAdds.addAnswer((DNSIncoming)null, answer);
			}

			DNSRecord x1 = new DNSRecord.Pointer(airPlayerFindService.getFindSvrHandle().geIpInfo(), DNSRecordClass.CLASS_IN, true, 0, jmdns.getHostName());
			simCacheResponseAdds.addAnswer((DNSIncoming)null, x1); 
			
	         
			for (ServiceInfo info0 : jmdns.getServices().values())
	        {
				
				ServiceInfoImpl info = (ServiceInfoImpl)info0;
				synchronized (info)
				{
					simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 0, info.getPriority(), info.getWeight(), info.getPort(),jmdns.getLocalHost().getName()));
					simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Text(info.getQualifiedName(), DNSRecordClass.CLASS_IN, true, 0, info.getTextBytes()));	
					 
					if (info.getType().indexOf("raop") > 0)
						simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN, false, 0, new String("_raop._tcp.local")));
						 else if (info.getType().indexOf("airplay") > 0)
						simCacheResponseAdds.addAnswer((DNSIncoming)null, new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN, false, 0, new String("_airplay._tcp.local")));
								        
					simCacheResponseAdds.addAnswer((DNSIncoming)null,new DNSRecord.Pointer(info.getType(), DNSRecordClass.CLASS_IN, false, 0, info.getQualifiedName()));
					 
				}
	         	        	
	        } 
			
		   
			jmdns.send(simCacheResponseAdds);
			jmdns.send(simCacheResponseAdds);
			
        }
        catch(Exception e)
        {
            e.printStackTrace();  
        }
        
	}
	
	/**
	 * Each run clears and rebuilds the two simple packets, so changes to services or host records
	 * since the last run are picked up. It then sends the query in three pairs 200 ms apart, and
	 * the response in three pairs followed by waits of 1000, 2000 and 3000 ms. That puts about 6.6
	 * seconds of sleep on the Timer thread per run.
	 */
	private TimerTask timerEvent = new TimerTask()
    {
        @Override
        public void run()
        {
            try
            {
            	// Cleared first, so a builder that fails cannot leave the previous run's packet in
            	// place.
            	simCacheQueryQM = null; 
            	simCacheResponseAdds = null;
            	buildSimQMPacket();
            	buildSimRspAddsPacket();
            	
                // The check is on the shared static instance, not on the jmdns field, and only
                // guards the repeated sends; the builders above have already sent once each.
                if (jmDNSService.jmdns != null)
            	{
            		for (int i = 0; i < 3; i++)
            		{
                    	jmdns.send(simCacheQueryQM);
                    	jmdns.send(simCacheQueryQM);
                    	Thread.sleep(timeDiff);
            		}

            		for (int i = 0; i < 3; i++)
            		{
                      	jmdns.send(simCacheResponseAdds);
                      	jmdns.send(simCacheResponseAdds);
                      	// The wait grows with i: (i+1) times 1000 ms gives 1000, 2000 and then
                      	// 3000 ms.
                      	Thread.sleep(1000 * (i+1));
                      	
            		}

            	}

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


        }
    };

    /**
     * Schedules timerEvent on a new non-daemon Timer with a first delay of 1000 ms and 60000 ms
     * between runs, then returns, which ends this thread while the Timer thread keeps running.
     * Scheduling the same TimerTask a second time makes Timer throw IllegalStateException, which
     * is caught and printed here.
     */
    public void run()
    {
        try
        {
        	
        	System.out.print("starting mDnsDemonThread:\n");
            new Timer().schedule(timerEvent, 1000, 60000);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        
    }
}
