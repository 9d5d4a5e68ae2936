package com.selnolix.IntelligentControl.ioop.constDevdef;

public class CInputType {
	// every input event type define
	public static final short EV_SYN = 0x00;
	public static final short EV_KEY = 0x01;
	public static final short EV_REL = 0x02;
	public static final short EV_ABS = 0x03;
	public static final short EV_MSC = 0x04;

	/**
	 * These codes repeat type values (MSC_SCAN equals EV_MSC, SYN_REPORT equals EV_SYN), so they
	 * are only meaningful next to their type.
	 */
	public static final short MSC_SCAN = 0x04;
	public static final short SYN_REPORT = 0x00;
	public static final short SYN_MT_REPORT = 0x02;

	public static final short BTN_TOUCH = 0x14a;
	public static final short ABS_X = 0x00;
	public static final short ABS_Y = 0x01;
	public static final short ABS_MT_POSITION_X = 0x35;
	public static final short ABS_MT_POSITION_Y = 0x36;
	public static final short ABS_PRESSURE = 0x18;

	/**
	 * MINUS_MASK is the int sign bit; the three axis masks are single bits below it.
	 */
	public static final int MINUS_MASK = 0x80000000;	
	public static final short DECIMAL_POINT_BIT = 0x4000;	
	public static final int X_VALUE_MASK = 0x10000000;	
	public static final int Y_VALUE_MASK = 0x20000000;	
	public static final int Z_VALUE_MASK = 0x40000000;
	
	public static final int MAX_CDATA_LEN = 256;
	/**
	 * These are the device selectors that CDevPacketInfo.writeDevBuffer compares against, 0x12C to
	 * 0x130.
	 */
	public static final int IRTYPE = 0x12C;
	public static final int MOUSETYPE = 0x12D;
	public static final int TOUCHTYPE = 0x12E;
	public static final int KEYBOARDTYPE = 0x12F;
	public static final int SENSORTYPE = 0x130;
	public static final int CTL_TYPE_BESTV_LOGIN = 0x3000;
	
	
}
