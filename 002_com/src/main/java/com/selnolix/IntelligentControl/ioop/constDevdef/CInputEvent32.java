package com.selnolix.IntelligentControl.ioop.constDevdef;

import com.selnolix.IntelligentControl.ioop.comClass.Protocol;

/**
 * The 16-byte layout is seconds at 0, the tv_usec value at 4, type at 8, code at 10 and value at
 * 12, in Protocol's byte order.
 */
public class CInputEvent32 {
	public byte[] InputEvent = new byte[16];
	protected long tv_sec = 0;
	protected long tv_usec = 0;
	protected short type = 0;
	protected short code = 0;
	protected int value = 0;

	// c++中结构体 转成 java byte 数组
	public byte[] setValue(short _code, short _type, int _val) {
		long mss = System.currentTimeMillis();

		long minutes = ((mss % (1000 * 60 * 60)) / (60 * 1000));// 计算是多少分
		int seconds = (int) ((mss % (1000 * 60)) / 1000);// 计算是多少秒
		// Only the seconds within the current hour are kept, from 0 to 3599; 14:25:07 gives 1507.
		tv_sec =minutes*60+seconds;
		// This holds milliseconds from 0 to 999, not microseconds.
		tv_usec = (int) (mss % 1000);// 计算是多少毫秒
		type = _type;
		code = _code;
		value = _val;

		format2InputEvent();
		return this.InputEvent;
	}

	protected void format2InputEvent() {

		Protocol.g_protocol.intToByte((int) tv_sec, InputEvent, 0);// (secs)
		Protocol.g_protocol.intToByte((int) tv_usec, InputEvent, 4);// (milliseconds)
		Protocol.g_protocol.shortToByte(type, InputEvent, 8);
		Protocol.g_protocol.shortToByte(code, InputEvent, 10);
		Protocol.g_protocol.intToByte(value, InputEvent, 12);

	}

}
