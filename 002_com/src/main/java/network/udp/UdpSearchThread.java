/*
 * Listens on UDP port 8000 and answers discovery packets: a Listener thread receives one datagram
 * about every 10 s and ignores any whose source address belongs to this device. From other senders
 * it records a parsed payload in BroadThread.connMap, keyed by sender IP, and sends this device's
 * SendUdpInfoPacket back. The constructor opens the socket and formats the reply once; listen()
 * must run before unListen(), which interrupts the thread and closes the socket. getLocalIpAddress
 * reports the device's non-loopback IPv4 addresses.
 */
package network.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Enumeration;

import valnoVio.analysis.packetHandle;
import valnoVio.protocol.SendUdpInfoPacket;

import util.comm.ToolClass;

public class UdpSearchThread {
	private static final String TAG = "UdpSearchThread";
	private static final String DEF_NAME = "tv device";
	/**
	 * 500000 ms is 500 s; a timeout lands in the Listener's generic catch and the loop continues.
	 */
	private static final int SET_TIMEOUT = 500000; /* 超时设置50万毫秒 */
	private static final short UDP_REV_PORT = 8000;
	private static final short UDP_SEND_PORT = 8009;  /* 发送端口号 */
	private DatagramSocket socket;

	private String devName = null;
	private SendUdpInfoPacket devPacket = null;

	private Thread thread = null;
	private byte[] buff = null;

	private String businessFlag = null;
	public UdpSearchThread() {
		try {
			// Binds the same port 8000 as BroadThread's socket; on failure socket stays null,
			// listen() does not recreate it, and the Listener exits at once.
			socket = new DatagramSocket(UDP_REV_PORT);
			socket.setSoTimeout(SET_TIMEOUT);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		/* 发送的内容 */      
		GetDeviceName();
		devPacket = new SendUdpInfoPacket(devName.getBytes(Charset.forName("UTF-8")).length);
		devPacket.SetDeviceInfo(0, (short) 6, (short) 0x02FF, devName);
		buff = new byte[devPacket.sizeOf()];
		devPacket.format(buff);
		Log.e(TAG, "devPacket: " + devPacket.printf(buff));
	}

	protected class Listener implements Runnable {
		public void run() {
			// An interrupt during sleep breaks out directly; one during receive is followed by
			// unListen's close, whose exception is caught, and the loop test then sees the
			// interrupted flag.
			while(socket != null && !Thread.currentThread().isInterrupted()) { //接收广播并回应
				try {
					byte[] buffer = new byte[128];
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					Thread.sleep(10000);
					socket.receive(packet);
					
					if(buffer.length < 1) {
						Log.e(TAG, "recv packet buffer.length: " + buffer.length);
					}
					Log.e(TAG, "------------------------------");
					// buffer keeps its full 128 bytes whatever arrived, so ByteToString sees the
					// datagram followed by zero bytes, which its trim removes from the name.
					if(buffer.length > 0) {
					    String dest_ip = packet.getAddress().toString().split("/")[1];
						int dest_port = packet.getPort();
						// Skips packets whose source address belongs to one of this device's
						// interfaces.
						if(NetworkInterface.getByInetAddress(packet.getAddress()) == null){
							if(buffer.length > 12) {
							    String strInfo = BroadThread.ByteToString(buffer);
							    if(strInfo != null) {
								    if(BroadThread.connMap.get(ToolClass.getStringIpToLong(dest_ip)) == null) {
									    Log.e(TAG, "ip: " + dest_ip + " port " + dest_port + " receive broad buffer: " + strInfo);
									    // Unlike BroadThread, the stored value starts with the
									    // sender's port rather than its IP, e.g.
									    // "8000&1&2&3&4&5&tv".
									    BroadThread.connMap.put(ToolClass.getStringIpToLong(dest_ip), dest_port + "&" +strInfo);
								    }
							    }
							}
							if (devName == null) {
								devName = DEF_NAME;
							}
							// The reply goes to every non-local sender, whether or not its payload
							// parsed.
							DatagramPacket s_packet  = new DatagramPacket(buff, buff.length, InetAddress.getByName(dest_ip), dest_port);
							socket.send(s_packet);
						}						
					}
				} catch(InterruptedException e) {
					break;
				} catch(Exception e) {
					System.err.println("Exception " + e.getMessage());
				}
			}
		}
	}

	public void listen() {
		// Reopens the socket only when a previous unListen closed it; a null socket is left null.
		if (socket != null && socket.isClosed()) {
			try {
				socket = new DatagramSocket(UDP_REV_PORT);
				socket.setSoTimeout(SET_TIMEOUT);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		thread = new Thread(new Listener());
		thread.start();
	}

	public void unListen() {
		// thread stays null until listen() runs, so this must follow a listen() call.
		thread.interrupt();
		if (socket != null) {
			socket.close();
		}
	}
	private void GetDeviceName() {
		  packetHandle p = new packetHandle();
		  byte[] s = p.setDeviceNamePacket();
		  devName = new String(s);
		  Log.e("devName", devName.toString());
	}
	public String getLocalIpAddress()
	{
		StringBuffer sb = new StringBuffer("");
		try
		{
			Enumeration<NetworkInterface> enumNI = NetworkInterface.getNetworkInterfaces();

			while (enumNI.hasMoreElements())
			{
				NetworkInterface ni = enumNI.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements())
				{
					InetAddress local = ips.nextElement();

					if (local.getHostAddress().indexOf(".") > 0
							&& !local.getHostAddress().equals("127.0.0.1"))
					{
						sb.append(local.getHostAddress());
					}
				}
			}
			Log.e("WifiPreference IpAddress", sb.toString());

			return sb.toString();
		}
		catch (Exception ex)
		{
			System.err.println("Exception "+ex.getMessage());
		}
		return null;
	}
}
