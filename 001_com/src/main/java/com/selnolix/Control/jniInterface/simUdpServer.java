/*
 * Runs one UDP listener thread bound to the device address from airPlayerFindService on a fixed
 * port. Each datagram is decoded as text and forwarded to the object given at start, which must be
 * an iosPlayerMainApp. startUdpServer keeps a single instance in the static server field; on any
 * failure the socket is closed and the field cleared, so a later call can start a new one.
 */
package com.selnolix.Control.jniInterface;

import android.util.Log;

import app.Service.airPlayerFindService;

import com.selnolix.iosplayer.iosPlayerMainApp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class simUdpServer extends Thread {
	private static final int PORT = 6543;
	private DatagramSocket dataSocket;
	private DatagramPacket dataPacket;
	private byte receiveByte[];
	private String receiveStr;
	private InetSocketAddress socketAddress = null;
	static simUdpServer server = null;
	private Object cnt = null; 
	public simUdpServer(Object p)
	{
		cnt = p;
	}	
	public void OnStart() 
	{
		try 
		{
			socketAddress = new InetSocketAddress(airPlayerFindService.getFindSvrHandle().getIPInfo().getHostAddress(), PORT);
			dataSocket = new DatagramSocket(socketAddress);
			receiveByte = new byte[4096];
			dataPacket = new DatagramPacket(receiveByte, receiveByte.length);
			receiveStr = "";
			int curLen = 0;
			// curLen is reset after each packet, so the loop only ends when receive or binding
			// throws.
			while (curLen==0) 
			{
				dataSocket.receive(dataPacket);
				curLen = dataPacket.getLength();
				if(curLen>0)
				{
					// Only the received length is decoded, using the platform default charset.
					receiveStr = new String(receiveByte, 0, dataPacket.getLength());
					Log.e("simUdpServer", "recv: " + receiveStr);
					notifyPlayer(receiveStr);
					curLen = 0;
				}
 
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (dataSocket != null)
			{
				dataSocket.close();
			}
			if (server == this)
			{
				server = null;
			}
		}
	}

	public static void startUdpServer(Object hand)
	{
		// A call made while a server is already running is ignored.
		if(server == null)
		{
			server = new simUdpServer(hand);
			server.start();
		}
	}
	public void run() 
	{
		OnStart();
	}
	public void notifyPlayer(String data)
	{
		// A failed cast or send is printed, and the received data is dropped.
		try
		{
			((iosPlayerMainApp)cnt).SendDataToService("airplayer", data.getBytes(), 1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
