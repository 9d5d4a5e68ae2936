package com.selnolix.familycontrolcenter;

/**
 * Shared settings of the family control centre.
 */
public class PropertySet {
	/** time in ms given to one round of sending infrared codes, spread over MAX_SEND_RAYCODE_NUM sends */
	public static int MAX_SEND_RAYCODE_TIME = 1000;
	public static int MAX_SEND_RAYCODE_NUM = 10;
	/** set while a prompt window's thread runs; the floating button waits for it */
	public static boolean isThreadRun = false;
}
