/*
 * Reacts to Wi-Fi P2P system broadcasts and then swaps one short text message with the peer over
 * TCP. When P2P is enabled or a connection drops, it restarts the app's search thread. On a
 * connection change it asks the manager for connection info, and the nested listener answers by
 * starting either the listening task (group owner) or the connecting task (other member). Both
 * tasks read once from the socket and store the peer's IP plus the received text in
 * BroadThread.connMap, keyed by the IP converted to a number. The receiver, listener and tasks
 * share static fields: the app reference set by the constructor, which must run before any task
 * starts, and the listener's IP and device fields.
 */
package com.selnolix.kkmultiscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import network.udp.BroadThread;

import util.comm.ToolClass;

@TargetApi(14)
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver
{

	private WifiP2pManager manager;
	private Channel channel;
	private DeviceListFragment mWiFiDirect;
	private static final String TAG = "WiFiDirectBroadcastReceiver";

	/**
	 * Static so the static nested tasks can reach system services; it holds the app passed to the
	 * most recently constructed receiver.
	 */
	private static KKMutiScreenTvApp mApp;

	private static void setApp(KKMutiScreenTvApp app)
	{
		mApp = app;
	}

	
	/**
	 * The new DeviceListFragment is the callback target for both requestPeers and
	 * requestConnectionInfo; its fields are static, so every instance sees the same data.
	 */
	public WiFiDirectBroadcastReceiver(WifiP2pManager manager, Channel channel, KKMutiScreenTvApp app)
	{
		super();
		this.manager = manager;
		this.channel = channel;
		mWiFiDirect=new DeviceListFragment();
		setApp(app);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String action = intent.getAction();

		if(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action))
		{
			// Check to see if Wi-Fi is enabled and notify appropriate activity
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);

			// A missing extra gives -1 and takes the else branch, like any state other than
			// enabled, so only the enabled state starts the search thread.
			if(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED){
				Log.e(TAG,"");
				mApp.sysWifiDirect.isWifiP2pEnabled = true;
				mApp.sysWifiDirect.startWifiDirectSearchTread();
			}
			else{
				Log.e(TAG,"");
				mApp.sysWifiDirect.isWifiP2pEnabled = false;
			}
			Log.d(TAG, "P2P state changed - " + state);
		}
		else if(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action))
		{
			// Request available peers from the wifi p2p manager. This is an
			// asynchronous call and the calling activity is notified with a
			// callback on PeerListListener.onPeersAvailable()
			Log.e(TAG,"");
			if(manager != null)
			{
				Log.e(TAG, "call requestPeers() ,callback on PeerListListener.onPeersAvailable()");
				manager.requestPeers(channel,mWiFiDirect);
			}
			Log.d(TAG, "P2P peers changed");
		}
		else if(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action))
		{
			Log.e(TAG,"");
			// With no manager, connection info can't be requested, so the broadcast is ignored.
			if(manager == null)
			{
				return;
			}

			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

			if(networkInfo.isConnected())
			{
				// we are connected with the other device, request connection
				// info to find group owner IP

				manager.requestConnectionInfo(channel,mWiFiDirect);
				Log.e(TAG, "call requestConnectionInfo() ,callback on ConnectionInfoListener.onConnectionInfoAvailable()");
			}
			else
			{
				//restart searching and drop the device that was in use.
				Log.e(TAG, "one wifi direct channel is disconnect!: ");
				mApp.sysWifiDirect.startWifiDirectSearchTread();
				DeviceListFragment.useingWifi=null;
			}

		}
		else if(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action))
		{
			Log.e(TAG,"");
			WifiP2pDevice mWifiP2pDevice;
			// The extra describes this device itself; its name, status and address are only
			// logged.
			mWifiP2pDevice=(WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
			Log.e(TAG," mWifiP2pDevice.deviceName "+mWifiP2pDevice.deviceName);
			Log.e(TAG," mWifiP2pDevice.status: "+mWifiP2pDevice.status+" "+getDeviceStatus(mWifiP2pDevice.status));
			Log.e(TAG," mWifiP2pDevice.deviceAddress "+mWifiP2pDevice.deviceAddress);
		}
	}

	public static String getDeviceStatus(int deviceStatus)
	{
		switch(deviceStatus)
		{
		case WifiP2pDevice.AVAILABLE:
			return "";
		case WifiP2pDevice.INVITED:
			return "";
		case WifiP2pDevice.CONNECTED:
			return "";
		case WifiP2pDevice.FAILED:
			return "";
		case WifiP2pDevice.UNAVAILABLE:
			return "";
		default:
			return "";
		}
	}
	
	/**
	 * All state here is static and is read directly by the receiver and both tasks; only peers is
	 * guarded by lock_obj.
	 */
	public static class DeviceListFragment implements PeerListListener,ConnectionInfoListener 
	{
		private static List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
		private static Object lock_obj=new Object();
		public 	static WifiP2pDevice useingWifi=null;
		public 	static WifiP2pDevice localWifi=null;
		public  static String serverIp=null;
		public  static String clientIp=null;
	   
	    /**
	     * Returns the peer count read under lock_obj, the same value size() gives.
	     */
	    public static int getDevCanUseNum(){
		    int size=0;
		    synchronized(lock_obj){
		    	size = peers.size();
		    	return size;
		    }
	    }
	    
	    public static int size(){
		    int size=0;
		    synchronized(lock_obj){
		    	size = peers.size();
		    }
		    return size;
	    }
        
	    @SuppressLint("NewApi") 
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	    public static void inDeviceDataSet(WifiP2pDevice in) 
	    {
	    	//don't add this device to the peers list and show!
	    	Log.e(TAG, "inDeviceDataSet P2P device:  "+in.deviceName);
	    	 // The first device passed in becomes localWifi. A later device with the same name
	    	 // (case ignored) replaces it, and any other name becomes useingWifi. Example: passing
	    	 // A, then a, then B leaves localWifi as a and useingWifi as B. The peers list and the
	    	 // lock are not touched.
	    	 if(localWifi == null){
	    		 localWifi=in;
	    	 }else{
		    	 if(localWifi.deviceName.equalsIgnoreCase(in.deviceName)){
		    		 localWifi=in;
		    	 }else{
		    		useingWifi=in;
		    	 }
	    	 }
	    }
	    
	    @SuppressLint("NewApi") 
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	    public static void clearDeviceDataFromSet(WifiP2pDevice out) 
	    {
	    	Log.e(TAG, "clearDeviceDataFromSet P2P device:  "+out.deviceName);
	       	synchronized(lock_obj){
	    		// Matching is by name ignoring case, but List.remove is given the passed object,
	    		// so removal depends on WifiP2pDevice equality.
	    		for(WifiP2pDevice obj:peers){
	    			if(obj.deviceName.equalsIgnoreCase(out.deviceName)){
	    				peers.remove(out);
	    				out=null;
	    			}
	    		}
	    	}
	    	
	    }
	    
	    @SuppressLint("NewApi") 
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	    public static String resetSet() 
	    {
	    	// Empties the shared list under the lock; the return value is always null.
	    	Log.e(TAG, "resetSet P2P device:  ");
	    	synchronized(lock_obj){
	    		peers.clear();
	    	}
	    	return null;
	    }
	    
	    @SuppressLint("NewApi") 
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	    public static WifiP2pDevice get(int pos) {
	    	int size=0;
	    	synchronized(lock_obj){
	    		size = peers.size();
	    		// The element is returned only when pos lies in 0..size-1, so a negative or
	    		// too-large pos yields null instead of throwing. Example: with 3 peers, get(2)
	    		// returns the last one and get(3) returns null.
	    		for(int i=0;i<size;i++){
	    			if(i==pos){
	    				return peers.get(pos);
	    			}
	    		}
	    	}
	    	return null;
	    }
        
	    @SuppressLint("NewApi") 
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	    public static WifiP2pDevice get(String name) 
	    {
	    	synchronized(lock_obj){
	    		// Returns the first peer whose name matches ignoring case, or null when none does.
	    		for(WifiP2pDevice obj:peers){
	    			if(obj.deviceName.equalsIgnoreCase(name)){
	    				return obj;
	    			}
	    		}
	    	}
	    	return null;
	    }

		@SuppressLint("NewApi") 
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		@Override
		public void onPeersAvailable(WifiP2pDeviceList peerList) 
		{
		}
		
		@Override
		public void onConnectionInfoAvailable(final WifiP2pInfo info) 
		{
			Log.e(TAG, "onConnectionInfoAvailable "+info.groupOwnerAddress.getHostAddress()+" connectting");
		
			PlatformCheck.getPlatform().getLocalIpAddress(KKMutiScreenTvApp.mApp);
			
			// A non-owner member must store the owner's address in serverIp before starting the
			// client task, because that task reads the field. If no group is formed, neither task
			// starts.
			if(info.groupFormed && info.isGroupOwner)
			{//group owner waits for the peer to connect
		        new notifyServerAsyncTask().execute();
			}
			else if(info.groupFormed)
			{
				serverIp=info.groupOwnerAddress.getHostAddress();
				new notifyClientAsyncTask().execute();
		    }
		}
	}
	
	/**
	 * Runs the blocking accept and read off the UI thread; onPreExecute and onPostExecute do
	 * nothing.
	 */
	public static class notifyServerAsyncTask extends AsyncTask<Void, Void, String>
	{
		private static final String TAG = "notifyServerAsyncTask";

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			ServerSocket serverSocket = null;
			Socket client = null;
			try
			{
				// Turns Wi-Fi on if it is off, using the static app set by the receiver's
				// constructor.
				WifiManager mWifiManager=(WifiManager) mApp.getSystemService(mApp.getApplicationContext().WIFI_SERVICE);
				if(mWifiManager!=null){
					if(!mWifiManager.isWifiEnabled()){//ensure the wifi is open
						mWifiManager.setWifiEnabled(true);
					}
				}
				
                // Both tasks use port 12345, so the peer's client task connects to this listener.
                serverSocket = new ServerSocket(12345);
                serverSocket.setReuseAddress(true);
			    Log.e(TAG, "Server: Socket opened");
			    // Blocks until one peer connects; only that first connection is handled, and its
			    // address becomes clientIp.
			    client = serverSocket.accept();
			    
                DeviceListFragment.clientIp= client.getInetAddress().getHostAddress();
			    
			    Log.e(TAG, "Server: connection done "+client.isConnected()+""+DeviceListFragment.clientIp);
			}
			catch (IOException e) 
			{
				Log.e(TAG, e.getMessage());
				// the port is freed for the next task
				KKMutiScreenTvApp.closeQuietly(serverSocket);
			    return null;
			}
			try
			{
			    InputStream input = client.getInputStream();
			    DataInputStream reader = new DataInputStream(input);
			    byte[] buffer = new byte[1024];
			    Log.e(TAG, "tv is client: Socket to read data!");
				// Only one read call is made, so at most 1024 bytes are taken, and only what has
				// arrived by then; an end-of-stream result of -1 or a zero count skips storing.
				int  ret = reader.read(buffer);
			    if(ret>0)
			    {	    
				    // Copies the received bytes and adds a zero byte, which trim() strips along
				    // with surrounding whitespace. Example: 5 bytes of "hello" become a 6-byte
				    // array that decodes and trims to "hello".
				    byte[] bt=new  byte[ret+1];
				    System.arraycopy(buffer, 0, bt, 0, ret);
				    bt[ret]='\0';
				    String sc = new String(bt, "UTF-8").trim();
				    Log.e(TAG, "tv is client: Socket had read data: " + sc+""+ret);
				    if(sc.length()>0)
				    if(BroadThread.connMap!=null)
				    {
					    // The key is clientIp converted by ToolClass.getStringIpToLong, and the
					    // value is the IP, an ampersand, then the text, for example ip&hello. put
					    // replaces any earlier entry for that key.
					    if(BroadThread.connMap.get(ToolClass.getStringIpToLong(DeviceListFragment.clientIp))==null)
				    	{
				    		BroadThread.connMap.remove(ToolClass.getStringIpToLong(DeviceListFragment.clientIp));
				    	}
				    	BroadThread.connMap.put(ToolClass.getStringIpToLong(DeviceListFragment.clientIp), DeviceListFragment.clientIp+"&"+sc);
				    } 
			    }			
				reader.close();
				input.close();
	        } 
			catch (IOException e) 
			{
				// On a read failure both sockets are closed before returning, so the port can be
				// bound again by a later task.
				KKMutiScreenTvApp.closeQuietly(client);
				KKMutiScreenTvApp.closeQuietly(serverSocket);
			    return null;
			}
			try
			{
				client.close();
				serverSocket.close();
			} 
			catch (IOException e)
			{
				Log.e(TAG, e.getMessage());
				KKMutiScreenTvApp.closeQuietly(serverSocket);
				return null;
			}

			return "send tv ip to client by this way!!!";
		}

		@Override
		protected void onPostExecute(String result)
		{

		}
	}

	/**
	 * Connecting side, used when this device joined the group but is not its owner.
	 */
	public static class notifyClientAsyncTask extends AsyncTask<Void, Void, String>
	{
		private static final String TAG = "notifyClientAsyncTask";

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			Socket sock=null;
			try 
			{
				WifiManager mWifiManager=(WifiManager) mApp.getSystemService(mApp.getApplicationContext().WIFI_SERVICE);
				if(mWifiManager!=null){
					if(!mWifiManager.isWifiEnabled()){//ensure the wifi is open
						mWifiManager.setWifiEnabled(true);
					}
				}
				
				// serverIp was set in onConnectionInfoAvailable just before this task was started.
				InetAddress serverAddr = InetAddress.getByName(DeviceListFragment.serverIp);
				    
				Log.e(TAG, "tv is client: Socket opened");
				sock = new Socket();
				// bind(null) picks an ephemeral local address and port; connect then waits up to
				// 10000 milliseconds for the owner's listener on port 12345.
				sock.bind(null);
				sock.connect(new InetSocketAddress(serverAddr, 12345), 10000);
				
				Log.e(TAG, "client: connection done "+sock.isConnected()+" sever ip "+DeviceListFragment.serverIp);
			}
			catch (IOException e)
			{
				Log.e(TAG, e.getMessage());
			    return null;
			}
			try
			{
				InputStream input = sock.getInputStream();
				DataInputStream reader = new DataInputStream(input);
				byte[] buffer = new byte[1024];
				Log.e(TAG, "tv is client: Socket to read data!");
				int  ret = reader.read(buffer);
				if(ret>0)
				{	    
					// Unlike the server side, the whole 1024-byte buffer is decoded. The unused
					// tail is zero bytes, which trim() removes, so only the received text remains.
					String sc = new String(buffer, "UTF-8").trim();
					Log.e(TAG, "tv is client: Socket had read data: " + sc+""+ret);
					if(sc.length()>0)
						if(BroadThread.connMap!=null && DeviceListFragment.serverIp!=null)
					    {
							if(BroadThread.connMap.get(ToolClass.getStringIpToLong(DeviceListFragment.serverIp))==null)
					    	{
					    		BroadThread.connMap.remove(ToolClass.getStringIpToLong(DeviceListFragment.serverIp));
					    	}
					    	BroadThread.connMap.put(ToolClass.getStringIpToLong(DeviceListFragment.serverIp), DeviceListFragment.serverIp+"&"+sc);
					    }
				}
				reader.close();
				input.close();
			} 
			catch (IOException e)
			{
			    return null;
			}
			try 
			{
				sock.close();
			}
			catch (IOException e) 
			{
				Log.e(TAG, e.getMessage());
				return null;
			}
			return "send tv ip to client by this way!!!";
		}

		@Override
		protected void onPostExecute(String result)
		{

		}
	}

	/**
	 * Callback contract for a component that shows a device's details, connects with a given
	 * config, disconnects or cancels a pending disconnect.
	 */
	public interface DeviceActionListener
	{

		void showDetails(WifiP2pDevice device);

		void cancelDisconnect();

		void connect(WifiP2pConfig config);

		void disconnect();
	}

}
