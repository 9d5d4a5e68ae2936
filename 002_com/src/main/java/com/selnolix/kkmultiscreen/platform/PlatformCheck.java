/*
 * Chooses, once per class load, which Platform_Interface implementation the app uses. The static
 * initializer calls CheckPlatform: if the middleware manager class can be loaded, the middleware
 * implementation is chosen; otherwise the Build.PRODUCT prefix picks one of the two MStar classes.
 * getPlatform returns that one shared instance, or throws the unchecked
 * PlatformNotSupportException when nothing matched, so callers never get null.
 */
package com.selnolix.kkmultiscreen.platform;

import android.os.Build;
import android.util.Log;

public class PlatformCheck {

	public static final int PLATFORM_SELNOLIX_MIDDLEWARE = 0;
	public static final int PLATFORM_MSTAR_80X = 1;
	public static final int PLATFORM_MSTAR_90X = 2;
	public static final int PLATFORM_UNKNOWN = -1;

	private static Platform_Interface platform = null;

	/**
	 * Only ClassNotFoundException is caught, so a class that is found but fails to link or
	 * initialize still throws out of here.
	 */
	private static boolean isClassExist(String className) {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	private static boolean isSelnolixMiddleware() {
		if (isClassExist("com.selnolix.android.tv.KKFactoryManager")) {
			return true;
		}
		return false;
	}

	public static int CheckPlatform(){
		if(isSelnolixMiddleware()){
			return PLATFORM_SELNOLIX_MIDDLEWARE;
		}
		// Reached only when the middleware class is absent, so a middleware device is never
		// classified by its product name.
		if(android.os.Build.PRODUCT.startsWith("full_konkaa3_8") ||
				android.os.Build.PRODUCT.startsWith("full_selnolix_800C")){
			return PLATFORM_MSTAR_80X;
		}
		if(android.os.Build.PRODUCT.startsWith("full_selnolix_901") ||
				android.os.Build.PRODUCT.startsWith("full_selnolix_6369")){
			return PLATFORM_MSTAR_90X;
		}
		return -1;
	}

	public static Platform_Interface getPlatform() {
		if (platform == null)
			throw new PlatformNotSupportException("android.os.Build.PRODUCT:"+android.os.Build.PRODUCT);
		return platform;
	}

	static {
		// Static members initialize in textual order, so this block runs after the field's null
		// initializer and its assignment is kept.
		int platformCode = CheckPlatform();
		switch (platformCode) {
		case PLATFORM_SELNOLIX_MIDDLEWARE:
			platform = new Platform_Middleware();
			Log.d("platform","PLATFORM_SELNOLIX_MIDDLEWARE");
			break;
		case PLATFORM_MSTAR_80X:
			platform = new Platform_80x();
			Log.d("platform","PLATFORM_MSTAR_80X");
			break;
		case PLATFORM_MSTAR_90X:
			platform = new Platform_90x();
			Log.d("platform","PLATFORM_MSTAR_90X");
			break;
		default:
			break;
		}
	}
}
