/*
 * Builds two mDNS packets once and then broadcasts them repeatedly on a background thread. The
 * first packet is a query asking about the local host name and each registered service, with their
 * records in its authority section. The second is an authoritative response holding pointer
 * records, service-type enumeration pointers, the host and service records, and Nsec records.
 * addPacketToSet splits records into airplay, raop and other sets by name, and the two output
 * methods write those sets in a fixed order by record type. buildCacheScanPacket fills the shared
 * cacheQuery and cacheResponse fields, and run reads them.
 */
package app.Service;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSConstants;
import javax.jmdns.impl.constants.DNSRecordClass;
import javax.jmdns.impl.constants.DNSRecordType;

public class mDnsScanThread extends Thread {
	/**
	 * Every record built and every packet sent here uses this instance; the constructor falls back
	 * to jmDNSService.jmdns when given null.
	 */
	private JmDNSImpl jmdns = null;
	/**
	 * Built once by buildCacheScanPacket and resent unchanged by run. If building throws midway,
	 * whatever was already added is still sent, because the exception is only printed.
	 */
	private DNSOutgoing cacheQuery = null;
	private DNSOutgoing cacheResponse = null;
	/**
	 * These fixed-length arrays are passed unchanged as the bitmap argument of the Nsec records.
	 * PTR goes with the address pointer name, TXT_SRV with each raop or airplay service, and HOST
	 * with the host name.
	 */
	private byte[] PTR = new byte[4];
	private byte[] TXT_SRV = new byte[7];
	private byte[] HOST = new byte[3];
	
	

	public mDnsScanThread(JmDNSImpl dns) {
			if (dns != null)
				jmdns = dns;
			else
				jmdns = (JmDNSImpl) jmDNSService.jmdns;
			// bitmap array
			PTR[0] = (byte) 0;
			PTR[1] = (byte) 2;
			PTR[2] = (byte) 0;
			PTR[3] = (byte) 8;
			
			TXT_SRV[0] = (byte) 0;
			TXT_SRV[1] = (byte) 5;
			TXT_SRV[2] = (byte) 0;
			TXT_SRV[3] = (byte) 0;
			TXT_SRV[4] = (byte) 128;
			TXT_SRV[5] = (byte) 0;
			TXT_SRV[6] = (byte) 64;
			
			HOST[0] = (byte) 0;
			HOST[1] = (byte) 1;
			HOST[2] = (byte) 64;
			}

	/**
	 * Fills cacheQuery first, then cacheResponse, each from fresh record sets, so later changes to
	 * the registered services are not reflected until this runs again.
	 */
	private void buildCacheScanPacket() {
		try {
			System.out.println("Let Me TobuildCacheScanPacket ");
			cacheQuery = new DNSOutgoing(DNSConstants.FLAGS_QR_QUERY);
			cacheResponse = new DNSOutgoing(DNSConstants.FLAGS_QR_RESPONSE | DNSConstants.FLAGS_AA);
			// HashSets collapse equal records and do not keep insertion order, so the only
			// ordering in the output comes from the record-type passes in the output methods.
			Set<DNSRecord> airplay_sort = new HashSet<DNSRecord>();
			Set<DNSRecord> roap_sort = new HashSet<DNSRecord>();		
			Set<DNSRecord> sort_answers = new HashSet<DNSRecord>();
			
			cacheQuery.addQuestion(DNSQuestion.newQuestion(jmdns.getLocalHost().getName(), DNSRecordType.TYPE_ANY,DNSRecordClass.CLASS_IN, DNSRecordClass.NOT_UNIQUE));
			// Fill in cacheQuery answer
			for (DNSRecord answer : jmdns.getLocalHost().answers(DNSRecordClass.NOT_UNIQUE, DNSConstants.DNS_TTL)) {
				addPacketToSet(answer,airplay_sort,roap_sort,sort_answers);
			}
			
			for (ServiceInfo serviceInfo : jmdns.getServices().values()) {
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				// Holds the service's monitor while its name, priority, weight and port are read
				// to build the hand-made SRV record pointing at the local host name.
				synchronized (info) {
					cacheQuery.addQuestion(DNSQuestion.newQuestion(info.getQualifiedName(), DNSRecordType.TYPE_ANY,DNSRecordClass.CLASS_IN, DNSRecordClass.NOT_UNIQUE));
					DNSRecord answer = new DNSRecord.Service(info.getQualifiedName(), DNSRecordClass.CLASS_IN, DNSRecordClass.NOT_UNIQUE,DNSConstants.DNS_TTL, info.getPriority(), info.getWeight(),info.getPort(), jmdns.getLocalHost().getName());
					addPacketToSet(answer,airplay_sort,roap_sort,sort_answers);
				}
			}
			// Writes everything collected so far into cacheQuery's authority section.
			outputSetToAuthorativeAnswer(cacheQuery,airplay_sort,roap_sort,sort_answers);
			// Fill in cacheResponse
			airplay_sort = new HashSet<DNSRecord>();
			roap_sort = new HashSet<DNSRecord>();		
			sort_answers = new HashSet<DNSRecord>();			
			// This pointer from the geIpInfo() name to the host name is added before any sorted
			// record, so it is always the response's first answer.
			DNSRecord t = new DNSRecord.Pointer(airPlayerFindService.getFindSvrHandle().geIpInfo(),DNSRecordClass.CLASS_IN, DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL,jmdns.getHostName());
			cacheResponse.addAnswer(null, t);
			
			// Each unique host record goes into the additional section now and is also sorted, so
			// outputSetToAnswer adds it to the answer section as well.
			for (DNSRecord answer : jmdns.getLocalHost().answers(DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL)) {
				addPacketToSet(answer,airplay_sort,roap_sort,sort_answers);
				cacheResponse.addAdditionalAnswer(null, answer);
			}
			
			for (ServiceInfo serviceInfo : jmdns.getServices().values()) {
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				synchronized (info) {
					for (DNSRecord answer : info.answers(DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL, jmdns.getLocalHost()))							
					{
						addPacketToSet(answer,airplay_sort,roap_sort,sort_answers);	
					}				
				}
				// indexOf > 0 needs the match after the first character; "_raop._tcp.local." gives
				// index 1 and matches. One enumeration pointer is added per matching service, so
				// two raop services add two.
				if (info.getType().indexOf("raop") > 0) {
					t = new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN,DNSRecordClass.NOT_UNIQUE, DNSConstants.DNS_TTL, new String("_raop._tcp.local"));
					cacheResponse.addAnswer(null, t);
				} else if (info.getType().indexOf("airplay") > 0) {
					t = new DNSRecord.Pointer(new String("_services._dns-sd._udp.local"), DNSRecordClass.CLASS_IN,DNSRecordClass.NOT_UNIQUE, DNSConstants.DNS_TTL, new String("_airplay._tcp.local"));
					cacheResponse.addAnswer(null, t);
				}
			}
			
			// The Nsec records go in the additional section in a set order: the address pointer
			// name first, then each matching service, then the host name.
			t = new DNSRecord.Nsec(airPlayerFindService.getFindSvrHandle().geIpInfo(),DNSRecordClass.CLASS_IN, DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL, jmdns.getHostName(),PTR);
			
			cacheResponse.addAdditionalAnswer(null, t);
			for (ServiceInfo serviceInfo : jmdns.getServices().values()) {
				
				ServiceInfoImpl info = (ServiceInfoImpl) serviceInfo;
				synchronized (info) {
					// raop is tested first, so a type containing both words gets one Nsec record,
					// not two. Services matching neither word get no Nsec record.
					if(info.getType().indexOf("raop")>=0)
					{
						t = new DNSRecord.Nsec(info.getQualifiedName(),DNSRecordClass.CLASS_IN, DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL, info.getQualifiedName(),TXT_SRV);
						cacheResponse.addAdditionalAnswer(null, t);
					}
					else if(info.getType().indexOf("airplay")>=0)
					{
						t = new DNSRecord.Nsec(info.getQualifiedName(),DNSRecordClass.CLASS_IN, DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL, info.getQualifiedName(),TXT_SRV);
						cacheResponse.addAdditionalAnswer(null, t);
					}
				}
			}			
			t = new DNSRecord.Nsec(jmdns.getHostName(),DNSRecordClass.CLASS_IN, DNSRecordClass.UNIQUE, DNSConstants.DNS_TTL, jmdns.getHostName(),HOST);
			cacheResponse.addAdditionalAnswer(null, t);
			
			// Sorted records follow the pointers already added, giving answers in this order:
			// address pointer, enumeration pointers, airplay records, other records, raop records.
			outputSetToAnswer(cacheResponse,airplay_sort,roap_sort,sort_answers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sorts by substring of the record name, with airplay checked first.
	 * "Foo._airplay._tcp.local." goes to airplay_sort. A name lacking the trailing dot, such as
	 * "_raop._tcp.local", lands in sort_answers.
	 */
	private void addPacketToSet(DNSRecord answer,Set<DNSRecord> airplay_sort,Set<DNSRecord> roap_sort,Set<DNSRecord> sort_answers)
	{

		String name = answer.getName();
		if(name.indexOf("_airplay._tcp.local.")>=0)
		{
			airplay_sort.add(answer);
		}
		else if(name.indexOf("_raop._tcp.local.")>=0)
		{
			roap_sort.add(answer);
		}
		else 
		{
			sort_answers.add(answer);
		}	
	}
	/**
	 * Makes three passes over each service set, and each pass picks one record type. Records of
	 * any other type in the airplay or raop sets, such as A records, are never written. Records in
	 * sort_answers are written whatever their type.
	 */
	private void outputSetToAnswer(DNSOutgoing out,Set<DNSRecord> airplay_sort,Set<DNSRecord> roap_sort,Set<DNSRecord> sort_answers)
	{
		try
		{
			int loop;
			// Airplay order: pass 0 writes PTR, pass 1 writes TXT, pass 2 writes SRV.
			for(loop=0;loop<3;loop++)
			{
				for (DNSRecord _answer : airplay_sort)
				{
					if (_answer != null) 
					{
						String type = _answer.getRecordType().name();
						if(type.equalsIgnoreCase("TYPE_PTR")&&loop==0)
						{
							out.addAnswer(null, _answer);
						}
						if(type.equalsIgnoreCase("TYPE_TXT")&&loop==1)
						{
							out.addAnswer(null, _answer);
						}
						if(type.equalsIgnoreCase("TYPE_SRV")&&loop==2)
						{
							out.addAnswer(null, _answer);
						}
					}
				}		
			}
			for (DNSRecord _answer : sort_answers)
			{
				if (_answer != null)
				{
					out.addAnswer(null, _answer);
				}
			}	
			// Raop uses a different order: pass 0 writes TXT, pass 1 writes SRV, pass 2 writes
			// PTR.
			for(loop=0;loop<3;loop++)
			{

				for (DNSRecord _answer : roap_sort)
				{
					if (_answer != null) 
					{
						String type = _answer.getRecordType().name();
						if(type.equalsIgnoreCase("TYPE_PTR")&&loop==2)
						{
							out.addAnswer(null, _answer);
						}
						if(type.equalsIgnoreCase("TYPE_TXT")&&loop==0)
						{
							out.addAnswer(null, _answer);
						}
						if(type.equalsIgnoreCase("TYPE_SRV")&&loop==1)
						{
							out.addAnswer(null, _answer);
						}
					}
				}				
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Writes to cacheQuery's authority section in the same order and with the same type filter as
	 * outputSetToAnswer.
	 */
	private void outputSetToAuthorativeAnswer(DNSOutgoing out,Set<DNSRecord> airplay_sort,Set<DNSRecord> roap_sort,Set<DNSRecord> sort_answers)
	{
		try
		{
			int loop;
			for(loop=0;loop<3;loop++)
			{
				for (DNSRecord _answer : airplay_sort)
				{
					if (_answer != null) 
					{
						String type = _answer.getRecordType().name();
						if(type.equalsIgnoreCase("TYPE_PTR")&&loop==0)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
						if(type.equalsIgnoreCase("TYPE_TXT")&&loop==1)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
						if(type.equalsIgnoreCase("TYPE_SRV")&&loop==2)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
					}
				}		
			}
			for (DNSRecord _answer : sort_answers)
			{
				if (_answer != null)
				{
					cacheQuery.addAuthorativeAnswer(_answer);
				}
			}	
			for(loop=0;loop<3;loop++)
			{

				for (DNSRecord _answer : roap_sort)
				{
					if (_answer != null) 
					{
						String type = _answer.getRecordType().name();
						if(type.equalsIgnoreCase("TYPE_PTR")&&loop==2)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
						if(type.equalsIgnoreCase("TYPE_TXT")&&loop==0)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
						if(type.equalsIgnoreCase("TYPE_SRV")&&loop==1)
						{
							cacheQuery.addAuthorativeAnswer(_answer);
						}
					}
				}				
			}		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds the packets once, then loops until an exception ends the thread; each cycle takes
	 * about 10.2 seconds plus send time.
	 */
	public void run() {
		// Send the cached query and response about every 10 seconds
		try {
			System.out.print("starting mDnsScanThread: \n");
			buildCacheScanPacket();
			
			while (true) {
				// Null or empty packets are skipped, so a failed build still lets the loop keep
				// running.
				if (cacheQuery != null && !cacheQuery.isEmpty()) {
					try {
						if(jmDNSService.jmdns!=null)
							jmdns.send(cacheQuery);						
					} catch (IOException e) {
						// A failed send is printed and the loop goes on to the next step.
						e.printStackTrace();
					}
				}
				// The 200 ms gap separates the query from the response within one cycle.
				Thread.sleep((long) 200);			
				if (cacheResponse != null && !cacheResponse.isEmpty()) {
					try {
						if(jmDNSService.jmdns!=null)
							jmdns.send(cacheResponse);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Thread.sleep((long) 10000);
			}
		} catch (Exception e) {
			// An interrupt during either sleep lands here, gets printed and ends the thread.
			System.out.println(e);
		}
	}
}
