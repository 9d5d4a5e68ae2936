/*
 * A started service that only logs its creation, asks to be restarted after being killed, and
 * throws if a client tries to bind.
 */
package com.selnolix.iosplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import util.log.CLog;

public class monitorService extends Service 
{
	 private static final String LOG_TAG = "monitorService";
	    
	    @Override
	    public IBinder onBind(Intent arg0)
	    {
	        //Not to support binding this service
	        throw new UnsupportedOperationException("Cannot bind to monitorService Service");
	    }
	 
	    @Override
	    public void onCreate()
	    {
	        super.onCreate();
	        
	        CLog.eLog(LOG_TAG, LOG_TAG + " onCreate()");
	        
	      
	    }
	    
	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId)
	    {
	        // START_STICKY asks the system to recreate the service after it is killed, delivering
	        // a null intent.
	        return START_STICKY;
	    }

}
