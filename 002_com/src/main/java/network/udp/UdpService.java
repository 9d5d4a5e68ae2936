/*
 * Static helpers that create addresses, sockets and packets for the UDP classes; CreateInetAddress
 * and CreateBroadUdpSocket log failures and return null instead of throwing, so callers must check
 * for null.
 */
package network.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import util.log.Logger;

public class UdpService {

	private static final String TAG = "UdpService";
	private static final Logger logger = Logger.getLogger();

	public static InetAddress CreateInetAddress(String address){
		InetAddress add = null;

		try {
			add = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			logger.debug(TAG, e.getMessage());  
			e.printStackTrace();
		}	
		return add;
	}
	/**
	 * Binds the port, applies the receive timeout and enables broadcast; if binding throws, the
	 * result is null, but a failure in a later setter still returns the already-bound socket.
	 */
	public static DatagramSocket CreateBroadUdpSocket(int udp_svr_port, int time_out){
		DatagramSocket socket = null;

		try {
			socket = new DatagramSocket(udp_svr_port);
			if (socket == null) {
				logger.error(TAG, "CreateUdpSocket: socket == null");  
			}				
			socket.setSoTimeout(time_out);
			socket.setBroadcast(true);//设置发送广播允许

		} catch (IOException e) {
			logger.debug(TAG, e.getMessage());  				
		}

		return socket;
	}
	/**
	 * Sending form: the destination address and port travel with the packet.
	 */
	public static DatagramPacket CreateDatagramPacket(byte[]buffer, int len, InetAddress address, int udp_port) throws IOException{
		DatagramPacket packet = new DatagramPacket(buffer, len, address, udp_port);
		if (packet == null) {
			logger.error(TAG, "CreateDatagramPacket: packet == null");  
		}				
		return packet;
	}
	/**
	 * Receiving form with no destination; receive fills in the sender's address, port and length.
	 */
	public static DatagramPacket CreateDatagramPacket(byte[]buffer, int len) throws IOException{
		DatagramPacket packet = new DatagramPacket(buffer, len);
		if (packet == null) {
			logger.error(TAG, "CreateDatagramPacket: packet == null");  
		}				
		return packet;
	}
}
