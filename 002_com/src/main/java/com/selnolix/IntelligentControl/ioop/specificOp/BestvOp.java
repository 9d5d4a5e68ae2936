/*
 * Gets a user ID from an external authentication service through Android service binding. The
 * constructor chooses a path from the platform name. One path binds with mServerConn, whose
 * callback polls the service on a worker thread until authentication succeeds or about 5 s pass.
 * The other calls bestvAuth(Context), whose callback reads the ID once and unbinds if the ID is
 * long enough. Both paths write the public field best_useid, and bestvAuth(Context) also fills
 * loginData, so callers see "" and null until a callback has run.
 */
package com.selnolix.IntelligentControl.ioop.specificOp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lanvezo.ott.online.auth.IBesTVAuthService;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

public class BestvOp {
	public static final String TAG = "bestv_Op";
	private static String CONFFILE_90x = "/data/data/com.lanvezo.ctv/files/bestv.properties";
	private static String CONFFILE_80x = "/data/data/com.lanvezo.ott.online/files/bestv.conf";
	private static String content = null;
	private static String str = "userid=";
	
	/**
	 * Bytes of the user ID, set only by the bestvAuth(Context) callback after the ID passes its
	 * length check; null until then.
	 */
	public byte[]    loginData       = null;	
	/**
	 * Proxy for the bound service, set on connect and cleared to null on disconnect; the polling
	 * thread reads it through this field.
	 */
	private IBesTVAuthService mAuthService = null ;

	/**
	 * Connection used by both bind branches of the constructor; its callback waits off the main
	 * thread and copies the user ID into best_useid.
	 */
	private ServiceConnection mServerConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		    Log.d(TAG, "enter onServiceConnected("+name+", "+service+").");

		    mAuthService = IBesTVAuthService.Stub.asInterface(service);
		    // the wait below runs on its own thread, as this callback runs on the main thread
		    new Thread() {
		    public void run() {
		    try {
			        // Budget in milliseconds: each failed poll sleeps 100 ms and subtracts 100, so
			        // after the 50th sleep count reaches 0 and the loop ends, with i then at 51.
			        int count = 5000;
			        boolean isOK = false;
			        long t1 = System.currentTimeMillis();

			        Log.d(TAG, "$$$===============" + mAuthService);

			        // wait for authentication, max 5 seconds
			        int i = 1;
			        while (true) {
			            try {
			                isOK = mAuthService.ifAuthOK();
			            } catch (Exception e) {
			                e.printStackTrace();
			                // A failed remote call counts as not yet authenticated, so polling
			                // goes on instead of ending early.
			                isOK = false;
			            }

			            if (isOK)
			                break;

			            // This wait holds its own thread, not the main thread, for up to about 5 s.
			            Thread.sleep(100);
			            count = count - 100;
			            i++;

			            if (isOK || count <= 0)
			                break;
			        }

			        long t2 = System.currentTimeMillis();
			        // Logs the status, the elapsed milliseconds and the attempt count; the status
			        // is asked for again here instead of reusing isOK.
			        Log.d(TAG, "$$$======" + mAuthService.ifAuthOK() + "," + (t2-t1) + "," + i);
			        // check if Authentication was finished or time out
			        if (mAuthService.ifAuthOK()) {
			        	// best_useid changes only on success; on timeout it keeps its earlier
			        	// value, which is "" if nothing has set it.
			        	best_useid = mAuthService.getProfile("UserID");
			            Log.d(TAG, "$$$Auth OK");
			            Log.d(TAG, "$$$UserID:"        + mAuthService.getProfile("UserID"));
			            Log.d(TAG, "$$$UserGroup:"     + mAuthService.getProfile("UserGroup"));
			            Log.d(TAG, "$$$IMGSrvAddress:" + mAuthService.getProfile("IMGSrvAddress"));
			        }

		    } catch (Exception e) {
		        Log.d(TAG, "$$$===============");
		        e.printStackTrace();
		    }
		    Log.d(TAG, "leave onServiceConnected.");
		    }
		    }.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		    Log.d(TAG, "enter onServiceDisconnected("+name+").");
		    mAuthService = null ;
		    Log.d(TAG, "leave onServiceDisconnected.");
		}
	};

	public BestvOp(Context cnt) {
	    // "6a90" is tested first, so a name containing both strings binds here; only a "6a80" name
	    // without "6a90" takes the single-read path. bindService returns at once and the result
	    // arrives later in the callback.
	    if (-1 != KKMutiScreenTvApp.getPlatformName().indexOf("6a90")) {
	        Intent intent = new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(KKMutiScreenTvApp.BESTV_V1);  
            cnt.bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
	    } else if (-1 != KKMutiScreenTvApp.getPlatformName().indexOf("6a80")) {
	        bestvAuth(cnt);
	    } else{
	        Intent intent = new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(KKMutiScreenTvApp.BESTV_V1);  
            cnt.bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
	    }
		
	}

	/**
	 * Service proxy and connection shared by both bestvAuth overloads; each call replaces
	 * serverConn.
	 */
	IBesTVAuthService bestvSerivce = null;
	ServiceConnection  serverConn =null;
	 public   String  best_useid="";
	 /**
	  * Builds a connection whose callback polls inline inside onServiceConnected, with the same
	  * 100 ms and 5000 ms pattern as mServerConn; this method binds nothing itself and returns
	  * null.
	  */
	 public String bestvAuth(){
		    System.out.println("4444444444444 = ");
			serverConn = new ServiceConnection() {               
			    @Override
				public void onServiceDisconnected(ComponentName name) {
					Log.e("SHARELOG", "disconnect service");
				    Log.d(TAG, "enter onServiceDisconnected("+name+").");
			    	
				    bestvSerivce = null ;

				    Log.d(TAG, "leave onServiceDisconnected.");
				}
	
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
				    
				    Log.d(TAG, "enter onServiceConnected("+name+", "+service+").");

				    bestvSerivce = IBesTVAuthService.Stub.asInterface(service); 
				    try {
					        int count = 5000;
					        boolean isOK = false;
					        long t1 = System.currentTimeMillis();

					        Log.d(TAG, "$$$===============" + bestvSerivce);

					        // wait for authentication, max 5 seconds
					        int i = 1;
					        while (true) {
					        	
					            try {
					                isOK = bestvSerivce.ifAuthOK();
					            } catch (Exception e) {
					                e.printStackTrace();
					            }

					            if (isOK)
					                break;
					            
					            Thread.sleep(100);
					            count = count - 100;
					            i++;
					 
					            if (isOK || count <= 0)
					                break;
					        }

					        long t2 = System.currentTimeMillis();
					        Log.d(TAG, "$$$======" + bestvSerivce.ifAuthOK() + "," + (t2-t1) + "," + i);
					        // check if Authentication was finished or time out
					        if (bestvSerivce.ifAuthOK()) {
					        	best_useid = bestvSerivce.getProfile("UserID");
					            Log.d(TAG, "$$$Auth OK");
					            Log.d(TAG, "$$$UserID:"        + bestvSerivce.getProfile("UserID"));
					            Log.d(TAG, "$$$UserGroup:"     + bestvSerivce.getProfile("UserGroup"));
					            Log.d(TAG, "$$$IMGSrvAddress:" + bestvSerivce.getProfile("IMGSrvAddress"));
					        }
					        
				    } catch (Exception e) {
				        Log.d(TAG, "$$$===============");	
				        e.printStackTrace();
				    }
				    Log.d(TAG, "leave onServiceConnected.");
				}
				
			};
		 
		  
		  	return null; 
	 }
	
	  /**
	   * Returns true whatever command is passed.
	   */
	  public static boolean RootCommand (String command) {
		  boolean b=true;
	        return b;
	    }

	 /**
	  * Binds to the auth service and returns null at once; the outcome appears later in best_useid
	  * and loginData.
	  */
	 public String bestvAuth(Context cnt){
		
		 
			serverConn = new ServiceConnection() {               
			    @Override
				public void onServiceDisconnected(ComponentName name) {
					Log.e("SHARELOG", "disconnect service");
				    bestvSerivce = null ;
				}
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
				    Log.e("SHARELOG", "onServiceConnected");
				    
				    bestvSerivce = IBesTVAuthService.Stub.asInterface(service);   
				    try {
				    	// Reads the "userid" profile key, unlike the "UserID" key that the polling
				    	// callbacks read.
				    	best_useid = bestvSerivce.getProfile("userid");
						Log.e("SHARELOG", "best_useid " + best_useid);
				    	// Accepts only IDs longer than 8 characters: "12345678" leaves the service
				    	// bound and loginData null, while "123456789" is stored and the connection
				    	// is released.
				    	if(null != best_useid && best_useid.length() > 8) {
				    		 loginData = best_useid.getBytes(); 
				    		 // Unbinds through the application's stored context rather than cnt,
				    		 // so this step relies on KKMutiScreenTvApp.mApp being set.
				    		 KKMutiScreenTvApp.mApp.mAppContext.unbindService(serverConn);
				    	}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				} 
			};
 
		 	Intent intent = new Intent("com.lanvezo.ott.BesTVAuthService").setPackage(KKMutiScreenTvApp.BESTV_V1);  
		  	cnt.bindService(intent, serverConn, Context.BIND_AUTO_CREATE);
		  	
		  	
		    return null; 
	 }
		
}
