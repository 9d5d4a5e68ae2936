/*
 * Forwards sensor readings to the native layer and keeps helpers that pack a float into a tagged
 * 32-bit word.
 */
package com.selnolix.IntelligentControl.ioop.specificOp;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

public class CSensorOp {

	public CSensorOp() {
		
	}
	public static final String TAG = "CSensorOp";

		
	/**
	 * Packs |x|·16384, truncated, with axis tag 0x10000000 (y uses 0x20000000, z uses 0x40000000)
	 * and the sign in bit 31; e.g. −0.5 gives 8192 = 0x2000, which becomes 0x90002000.
	 */
	static int convert_to_x(float x) {
	    int  mx, tx;
	  
	    if (x < 0) { mx = 1; x = -x; } else  mx = 0;
	     
	    tx = (int)(16384.0F * x);
	    tx = (0x10000000 | tx);
	             
	    if (1 == mx)
	    	tx = (0x80000000 | tx);        
	                 
	    return tx;  
	}
	 
	static int convert_to_y(float y){
	    int my, ty;
	    
	    if (y < 0) { my = 1; y = -y; } else  my = 0;
	     
	    ty = (int)(16384.0F * y);
	    ty = (0x20000000 | ty);
	             
	    if (1 == my)
	    	ty = (0x80000000 | ty);        
	                 
	    return ty;       
	}
	 
	static int convert_to_z(float z) {
	    int mz, tz;
	    
	    if (z < 0) { mz = 1; z = -z; } else  mz = 0;
	     
	    tz = (int)(16384.0F * z);
	    tz = (0x40000000 | tz);
	             
	    if (1 == mz)
	    	tz = (0x80000000 | tz);        
	                 
	    return tz;       
	}

	/**
	 * Only x, y and z reach writeSensorJniData; _fd is only logged.
	 */
	public static void writeSensorBuffer(short _fd, short _x, short _y, short _z) {
		Log.i("Sensor_fd: ------>", " 1 " + _fd);
		CFileOper.writeSensorJniData(_x, _y, _z);
		Log.i("Sensor_fd: ------>", " 2 " + _fd);
	}
}
