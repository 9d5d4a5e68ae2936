/*
 * Static constants shared by the tool: default on or off states for the four clean categories, two
 * package-name lists (one an array, one a single comma-joined string), movable-flag strings,
 * preference keys and two app directory paths.
 */
package com.selnolix.manager.data;

public class ToolData {
	
	/// default value
	public static boolean CLEAN_MEMORY_DEFAULT = true;
	/**
	 * These defaults are not final, so any code can reassign them at runtime; big files is the
	 * only category off by default.
	 */
	public static boolean CLEAN_CACHE_DEFAULT = true;
	public static boolean CLEAN_APK_DEFAULT = true;
	public static boolean CLEAN_BIG_FILES_DEFAULT = false;
	
	public static String[] FILTER_BOOT_SYSTEM_APPS = {
		"com.selnolix.tvsettings",
		"android",
		"com.selnolix.advertmanager",
		"com.selnolix.kkfactory",
	};
	
	/**
	 * Names are joined by commas with no spaces and no trailing comma, so splitting on "," gives
	 * exactly these twelve entries.
	 */
	public static final String FILTER_CLEAN_APP_APPS = 
		"com.selnolix.livelauncher," +
		"android," +
		"com.selnolix.ios7launcher," +
		"com.selnolix.metrolauncher," +
		"com.selnolix.advertmanager," +
		"com.selnolix.SmartControl," +
		"com.selnolix.message," +
		"com.galtator.android," +
		"com.android.bluetooth," +
		"com.iflytek.speech," +
		"com.android.defcontainer," +
		"com.selnolix.market.main";	
	
	public static final String IS_NOT_MOVING = "no";	//不可移动
	public static final String IS_MOVING = "yes";	//可移动

	public static final String KEY_CLEAN_FILTER = "clean_filter";
	public static final String KEY_CLEAN_FILTER_PACKAGE_NAME = "clean_filter_packageName";
	
	public static final String SDCARD_PATH = "/mnt/asec/";				//SD存储卡路径
	public static final String DATA_PATH = "/data/app/";				//机内存存储卡路径	
}
