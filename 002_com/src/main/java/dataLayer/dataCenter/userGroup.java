package dataLayer.dataCenter;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import network.Interface.NIOSocket;

public class userGroup {
	private Object userLock = new Object();
	private List <User> m_users = new ArrayList<User>();
	
	public void newConnection(NIOSocket socket) {
		System.out.println("New user connected from " + socket.getIp() + ":" + socket.getPort());
		synchronized (userLock) {
			m_users.add(new User(socket));
		}
	}
	
	/**
	 * Close a specific connection identified by the socket instance
	 * @param socket
	 */
	public void closeConnection(NIOSocket socket){	
		System.out.println("closeConnection user " + socket.getIp() + ":" + socket.getPort() + " to close!");
		if(socket != null){
			socket.close();
		}
		
		synchronized (userLock) {
			// Only the first user whose "ip:port" name matches, ignoring case, is removed.
			Iterator<User> i = m_users.iterator();
			while (i.hasNext()) {
				User user = i.next();
				if(new String(socket.getIp().trim() + ":" + socket.getPort()).equalsIgnoreCase(user.m_name)){
					removeUser(i);
					break;
				}
			}
		}
		
	}
	
	public void removeUser(User user){
		System.out.println("Removing user "+user+".");
		m_users.remove(user);
	}
	
	/**
	 * The iterator must come from m_users, with next() already called, while the caller holds
	 * userLock.
	 */
	public void removeUser(Iterator<User> i){
		System.out.println("Removing Iterator<User> "+i.toString());
		i.remove();
	}
	
	public void acceptFailed(IOException failure){
		System.out.println("Failed to accept connection: "+failure);
	}
	
	/**
	 * Ends the whole process with status -1.
	 */
	public void serverSocketDied(Exception death){
		System.out.println("Server socket died.");
		System.exit(-1);
	}
	
	public void sendData(User sender,String data){
		ArrayList<User> users;
		synchronized (userLock) {
			//clone list of users
			users = new ArrayList<User>();
			users.addAll(m_users);
		}

		//create binary representation of message
		byte[] bytes = data.getBytes();

		//send message to the sender only
		Iterator<User> i = users.iterator();
		while (i.hasNext()) {
			try {
				User user = i.next();
				if(user==sender){	
					toSendSucc(user, bytes);
				}
			} 
			catch (Exception failure) {
				failure.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Send outside userLock on a copy, so a timed-out user can be removed by closeConnection while
	 * this loop runs.
	 */
	public void sendData(String sIp,String sPort,byte []bytes){
		ArrayList<User> users;
		synchronized (userLock) {
			//clone list of users
			users = new ArrayList<User>();
			users.addAll(m_users);
		}

		//transmit data to the user named ip:port
		String stri= new String(sIp.trim()+":"+sPort.trim());
		Iterator<User> i = users.iterator();
		while (i.hasNext()) {
			try {
				User user = i.next();
				if(user.m_name.equalsIgnoreCase(stri)){	
					toSendSucc(user, bytes);
				}
			} catch (Exception failure) {
				failure.printStackTrace();
			}
		}
	}
	
	public void broadcastData(byte[]bytes){
		synchronized (userLock) {
			//transmit data to every user; iterate over a copy since a failed send removes the user
			Iterator<User> i = new ArrayList<User>(m_users).iterator();
			while (i.hasNext()) {
				User user = i.next();
				if(user!=null){
					toSendSucc(user, bytes);
				}
			}
		}
	}
	
	//send data to every user whose ip is clientIP
	public void sendData(String clientIP,byte[]bytes){
		String stri= new String(clientIP.trim());
		ArrayList<User> users;
		synchronized (userLock) {
			//clone list of users
			users = new ArrayList<User>();
			users.addAll(m_users);
		}
		Iterator<User> i = users.iterator();
		while (i.hasNext()) {
			try {
				User user = i.next();
				Log.d("packetback", stri+" "+clientIP+" "+user.m_socket.getIp()+" "+System.currentTimeMillis()+" "+user.sndTime);
				if(user.m_socket.getIp().equals(clientIP)){
					user.sndTime = System.currentTimeMillis(); // update send time stamp
				}
				if(stri.equals(user.m_name.split(":")[0])){
					toSendSucc(user, bytes);
				}
			} catch (Exception failure) {
				failure.printStackTrace();
			}
		}
	}
	
	/**
	 * A false return means the client timed out, so the connection is closed and the user removed;
	 * callers iterating m_users must use a copy, because this re-enters userLock and removes from
	 * the list.
	 */
	public void toSendSucc(User user,byte[] bytes){
		if (!user.sendReturnData(bytes)){
			closeConnection(user.m_socket);
		}
	}
	
	/**
	 * stri must be "ip:port" with a numeric port, or parseInt throws; a null stri updates nothing.
	 */
	public void updateClientTime(String stri){
		synchronized (userLock) {
			//find the user named ip:port
			Iterator<User> i = m_users.iterator();
			while (i.hasNext()) {
				User user = i.next();
				if(stri==null) break; //breakout the loop
				String [] sArray = stri.split(":");
				if(sArray[0]==null||sArray[1]==null) break;
				if(user.m_socket.getIp().equals(sArray[0])&&(user.m_socket.getPort()==(Integer.parseInt(sArray[1])))){
					user.rcvTime = System.currentTimeMillis(); // update time stamp as received message
				}
			}
		}
	}
	
	private class User {
		/**
		 * socket used to communicate with the client
		 */
		public final NIOSocket m_socket;
		
		public String m_name;
		/**
		 * Lock variable used to ensure that not more than one thread at a time
		 * tries to write to the same socket.
		 */
		public Object writeLock = new Object();
		
		private long sndTime = -1;
		private long rcvTime = -1;
		/**
		 * constructor
		 * @param socket socket used to communicate with the client
		 */
		User(NIOSocket socket){
			m_socket	= socket;
			m_name 		= new String(socket.getIp()+":"+socket.getPort());
			m_name 		= m_name.trim();
			sndTime = System.currentTimeMillis();
			rcvTime = sndTime;
		}
		
		/**
		 * Stamps sndTime with the current time on every send check, so the gap measured is now
		 * minus the last receive. rcvTime changes only in updateClientTime, so a client not
		 * reported there for over 30000 ms is dropped on its next send.
		 */
		private boolean isTimeOut(){
			sndTime = System.currentTimeMillis();
			System.out.println("sndTime: "+sndTime+" rcvTime: "+rcvTime);
			if( Math.abs(sndTime-rcvTime) > 30000){ // 30 seconds no received. 
				System.out.println("socket ip: "+m_socket.toString()+" isTimeOut: "+Math.abs(sndTime-rcvTime));
				return true; 
			}
			return false;
		}
		
		/**
		 * Send data to the client.
		 * @param data data to transmit
		 * @return false if the client timed out, true otherwise
		 */
		public boolean sendReturnData(byte[] data) {
			if(isTimeOut()) return false;
			// With a null name nothing is written, yet true is still returned.
			if(m_name!=null){
				synchronized (writeLock) {
					m_socket.write(data);
					System.out.println("socket ip: "+m_socket.toString()+" sendData: "+data.length);
				}
			}
			return true;
		}
		/**
		 * Represent the user object as string.
		 */
		@Override
		public String toString(){
			return m_name==null?"kkMutiScreenTv@null object":m_name;
		}

	};
}
