package com.selnolix.IntelligentControl.ioop.constDevdef;

/**
 * The trailing comments give the same values in decimal, for example 0x69 is 105.
 */
public class CIrCmd {
	// every define use ir or keyboard cmd
	public static final short KEYBOARD_ESC = 0x01;// esc
	public static final short KEYBOARD_LEFT = 0x69;// 105
	public static final short KEYBOARD_UP = 0x67;// 103
	public static final short KEYBOARD_DOWN = 0x6c;// 108
	public static final short KEYBOARD_BACKSPACE = 0x0e;// backspace

	public static final short IR_BACK = 0x9e;// 158
	public static final short IR_HOME = 102;// 102

	public static final short Keyboard_A = 30;// 30
	public static final short Keyboard_S = 31;// 31

	public static final short TOUCHSIGN = 10000;// 大于0x2710 为触控
}
