package network.udp;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import valnoVio.analysis.packetHandle;
import valnoVio.protocol.BaseProtocol;
import valnoVio.protocol.SendUdpInfoPacket;

import util.comm.ToolClass;

public class BroadThread extends Thread {
    private static final String TAG = "BroadThread";
    private static final String DEF_NAME = "tv device";
    /**
     * Receive timeout for the shared socket: Handler's receive waits at most this long, then
     * throws a SocketTimeoutException, which it catches and logs before trying again.
     */
    private static final int SO_TIME_OUT = 500;  /* 超时设置500毫秒 */
    private static final int UDP_SESSION_PORT = 8000;
    private static final int UDP_DEST_PORT = 8009;  /* 发送端口号 */
    private static final int UDP_BUFF_SIZE = 128;  /*UDP 缓存区大小 */
    
    /**
     * Number of periodic sends after the first burst before run() empties connMap; timeClear
     * counts down from it and, being static, is shared by every instance.
     */
    private static int TIMESCOUNT = 123; /* 设置清除列表的时间 */
    private static int timeClear = TIMESCOUNT;
    /**
     * Filled by Handler, and cleared from run(). Keys come from
     * ToolClass.getStringIpToLong, so each sender IP has at most one entry.
     */
    public static Map<Long, String> connMap  = Collections.synchronizedMap(new HashMap<Long, String>()); /* 设备列表：IP -> 设备信息 */

    private byte[] s_buffer = null; //广播包数据
    /**
     * Written by another thread (UdpBroadcast.reSetPacket) and consumed once by run(), which
     * rebuilds s_packet from it and sets it back to null; volatile so the sender thread sees the
     * write.
     */
    public volatile byte[] g_buffer = null; //有信息更新时使用   

    /**
     * True during the first burst of 20 sends at roughly 500 ms spacing; afterwards run() switches
     * to the slower periodic cadence.
     */
    private boolean bFristOpt = true;  //设置第一次循环
    public  volatile boolean run_flag = true;  //线程开关
    public  volatile boolean clear_flag = false;  //清除列表标志

    private String devName = null;
    private SendUdpInfoPacket devPacket = null;

    /**
     * This device's info packet; it is the initial broadcast payload and the body of every reply
     * the Handler sends back to a sender.
     */
    private byte[] buff = null; //发送的数据缓冲区
    private DatagramSocket s_socket;
    private DatagramPacket s_packet;
    /*
     * Constructor
     */
    public BroadThread(byte[] broad_packet) throws IOException{
        Log.d(TAG, "BroadThread: " + broad_packet.length);
        InetAddress add;
        /* create udp server */
        add = UdpService.CreateInetAddress("255.255.255.255");
        // CreateBroadUdpSocket returns null if binding port 8000 fails; run() then stops at its
        // first send attempt and the Handler exits on its null check.
        s_socket = UdpService.CreateBroadUdpSocket(UDP_SESSION_PORT, SO_TIME_OUT);

        // broad_packet is only kept in s_buffer; the packet broadcast until g_buffer is set is
        // built from buff below.
        s_buffer = broad_packet;
        packetHandle p = new packetHandle();
        byte[] s = p.setDeviceNamePacket();
        devName = new String(s);
        
        // The packet is sized from the UTF-8 byte length of the name, not its character count, so
        // names with multi-byte characters fit.
        devPacket = new SendUdpInfoPacket(devName.getBytes(Charset.forName("UTF-8")).length);
        devPacket.SetDeviceInfo(0, (short) 6, (short) 0x02FF, devName);
        buff = new byte[devPacket.sizeOf()];
        devPacket.format(buff);
        Log.e(TAG, "devPacket: " + devPacket.printf(buff));
        
        s_packet = UdpService.CreateDatagramPacket(buff, buff.length, add, UDP_DEST_PORT);
    }
    /** 
     * @Method:ClearDataSet()
     * @Return: void
     *      清除动态列表
     */
    public void ClearDataSet() {
        // Only raises a flag; the map is cleared on the sender thread at the start of its next
        // loop iteration, within about one 500 ms sleep.
        clear_flag = true;
    }
    public void run() {
        int icount = 0;
        Log.d(TAG, "BroadThread running ......" + Thread.currentThread().getName());
        // The receiver runs on its own thread over the same s_socket, so receiving and periodic
        // sending proceed together; it is interrupted after the loop ends.
        Handler s = new Handler();
        Thread revThread = new Thread(s); //接收线程

        revThread.start();
        
        while (run_flag) {
            try {
                if(clear_flag) {
                    connMap.clear();
                    Log.d(TAG, "BroadThread connMap.clear() ......" + Thread.currentThread().getName());
                    clear_flag = false;
                }
                // A new payload replaces s_packet here before any send in this iteration, and
                // clearing g_buffer afterwards makes each update apply once.
                if(g_buffer != null) {
                    s_buffer = g_buffer;
                    /* create some udp packets */
                    InetAddress add = UdpService.CreateInetAddress("255.255.255.255");
                    s_packet = UdpService.CreateDatagramPacket(s_buffer, s_buffer.length, add, UDP_DEST_PORT);

                    Log.i(TAG, "new create a broadcast packet!");
                    g_buffer = null;
                }
                // First phase: icount rises 1..20 with a send after each 500 ms sleep, so 20
                // broadcasts go out over about 10 s; on the twentieth, bFristOpt turns false with
                // icount still 20.
                if (bFristOpt) {
                    icount++;                    
                    if (icount >= 20) { //进行多播次数，可以调整   
                        bFristOpt = false;
                    }
                    sleep(500);
               } else {
                   /* 计数未用完时只等待，不发送 */
                   if (icount-- >= 0) {
                       sleep(500);
                       continue;
                   }
                   icount = 10;   /* 每次循环计数 */
                   timeClear --;
                   
                   // After TIMESCOUNT periodic sends (123 × about 5.5 s, roughly 11 minutes) the
                   // list is emptied, so devices that stopped answering drop out while replies
                   // refill it.
                   if (timeClear == 0) {
                       connMap.clear();
                       timeClear = TIMESCOUNT;	
                   }                    
               }
                // A null socket means the constructor failed to bind; the loop stops instead of
                // sending.
                if(s_socket != null) {
                    s_socket.send(s_packet);
                }else{
                    break;
                }
             } catch (InterruptedException e) {
                  Log.d(TAG, "e " + e.getMessage());
             } catch (IOException e) {
                 Log.d(TAG, "e " + e.getMessage());
             }
        } 
        // After the loop the socket is closed and nulled; the Handler's pending receive then
        // fails, and on its next pass it sees null and exits.
        if(s_socket != null) {
            s_socket.close();
        }
        s_socket = null;
        interrupt();
        
        // The interrupt ends a pending sleep in the Handler so it reaches its null check promptly.
        revThread.interrupt();
    }

   /**    
    * 接收线程：回应收到的包并更新设备列表
    */    
   protected class Handler implements Runnable {
       /**
        * Receives on the shared socket until run() nulls it; each datagram from an IPv4 sender
        * gets buff sent back to its source address and port, and a parseable payload is stored
        * under that IP.
        */
       public void run() {
           DatagramPacket r_packet;
           while(true) {
               try {
                   if(s_socket != null) {
                       byte[] buffer = new byte[UDP_BUFF_SIZE];

                       /* create some udp packets */
                       r_packet = UdpService.CreateDatagramPacket(buffer, buffer.length);
				
                       // The 1 s pause comes before each receive; with the 500 ms socket timeout,
                       // a quiet network makes each pass take about 1.5 s and end in a caught
                       // SocketTimeoutException.
                       sleep(1000);
                       /* receive a packet and analysis */
                       s_socket.receive(r_packet);
				                 		
                       // buffer is cut to the received length, so only the bytes that arrived
                       // reach ByteToString.
                       buffer = Arrays.copyOf(buffer, r_packet.getLength());
                       if(buffer.length < 1) {
                           Log.e(TAG, "recv packet buffer.length: " + buffer.length);
                       }
                       if(buffer.length > 0) { //有数据才处理             
                           // InetAddress.toString yields "host/literal", so element 1 is the
                           // numeric address; a dot after position 0 limits handling to IPv4
                           // literals.
                           String ip = r_packet.getAddress().toString().split("/")[1];
                           if(ip.indexOf(".") > 0) {
                               String dest_ip = ip;
                               int dest_port = r_packet.getPort();
                               if (devName == null) {
                                   devName = DEF_NAME;
                               }
                               // The reply carries buff, this device's info packet, straight back
                               // to the sender's address and port.
                               DatagramPacket s_packet  = new DatagramPacket(buff, buff.length, InetAddress.getByName(dest_ip), dest_port);

                               s_socket.send(s_packet);

                               String strInfo = ByteToString(buffer); //解析收到的设备信息
                               Log.d(TAG, "to send  packet ip: " + dest_ip + " dest_port " + dest_port + " and sendingBroad buffer: " + strInfo);
                               /* 更新链表内容 */
                               if(strInfo != null && strInfo.length() > 0 && connMap.get(ToolClass.getStringIpToLong(ip)) == null) {
                                   connMap.put(ToolClass.getStringIpToLong(ip), ip + "&" + strInfo);
                               }
				                        	
                           }
                       }
                   }else{
                	   // Reached once run() has nulled the socket, ending the receiver thread.
                	   break;
                   }
               } catch (IOException e) {
                   System.err.println("s_socket.receive IOException " + e.getMessage());
               } catch (InterruptedException e) {
                   System.err.println("s_socket.receive InterruptedException " + e.getMessage());
               } 
           }
       }
   }

   /**
    * Reads bytes 0-1, 2-3, 8-9 and 10-11 as shorts and 4-7 as an int through BaseProtocol, each
    * copied into an array one byte longer with a trailing zero, then bytes 12 onward as a UTF-8
    * name. Returns "" for fewer than 12 bytes, null when the name part is under 2 bytes, and
    * otherwise the five numbers and the trimmed name joined by "&"; a 20-byte input gives an
    * 8-byte name.
    */
   public static String ByteToString(byte[] byt) {
	   String strInfo = "";

	   if(byt.length < 12) { //如果数据包长度小于12 不是合法数据包
		   return strInfo;
	   }

		byte[] bytTC = new byte[3];
		System.arraycopy(byt, 0, bytTC, 0, 2);
		bytTC[2] = 0;
		   short shortGeneratePC = BaseProtocol.byteToShort(bytTC);

		   bytTC = new byte[3];
		   System.arraycopy(byt, 2, bytTC, 0, 2);
		   bytTC[2] = 0;
		   short shortOperatingSystem =  BaseProtocol.byteToShort(bytTC);

		   bytTC = new byte[5];
		   System.arraycopy(byt, 4, bytTC, 0, 4);
		   bytTC[4] = 0;
		   int intTcpPort = BaseProtocol.byteToInt(bytTC);

		   bytTC = new byte[3];
		   System.arraycopy(byt, 8, bytTC, 0, 2);
		   bytTC[2] = 0;
		   short shortTcpIp = BaseProtocol.byteToShort(bytTC);

		   bytTC = new byte[3];
		   System.arraycopy(byt, 10, bytTC, 0, 2);
		   bytTC[2] = 0;
		   short shortIsNewData = BaseProtocol.byteToShort(bytTC);
           
        // For exactly 12 or 13 input bytes this array has length 0 or 1, which the check below
        // turns into null.
        bytTC = new byte[byt.length-12];
		   System.arraycopy(byt, 12, bytTC, 0, byt.length-12);
		   String name = null;
		   if(bytTC.length > 1) {
			   try {
				   name = new String(bytTC, "UTF-8");
			   } catch (UnsupportedEncodingException e) {
				   e.printStackTrace();
			   }
		   }else {
			   return null;
		   }

		   /* 各字段以 "&" 连接，最后为设备名 */	
		   StringBuffer bb = new StringBuffer();
		   bb.append(new String(shortGeneratePC + "&"));
		   bb.append(new String(shortOperatingSystem + "&"));
		   bb.append(new String(intTcpPort + "&"));
		   bb.append(new String(shortTcpIp + "&"));		   
		   bb.append(new String(shortIsNewData + "&"));
		   // trim also strips NUL characters, so zero padding after a shorter name, as in
		   // UdpSearchThread's 128-byte buffer, does not reach the result.
		   bb.append(new String(name.trim()));		   
		   strInfo = bb.toString();

		   return strInfo;
   }
}
