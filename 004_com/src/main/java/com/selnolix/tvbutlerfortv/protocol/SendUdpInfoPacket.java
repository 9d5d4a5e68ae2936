/*
 * Builds a device-info packet: a 4-byte server id, a 2-byte version, a 2-byte device type and a
 * UTF-8 name after the header, and printf turns it back into comma-separated text. The constructor
 * sets the header length from the name length the caller passes. SetDeviceInfo must run before
 * sizeOf or format, since dev_name starts null.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SendUdpInfoPacket extends BaseProtocol {



	private NetHeader head;
	/**
	 * Until SetDeviceInfo runs, the id is 0, the version 3 and the type 0x02ff.
	 */
	private int server_id = 0;
	private short soft_version = 3;
	private short dev_type = 0x02ff;
	private String dev_name = null;

	public SendUdpInfoPacket(int name_len) {

		
		// 4 + 2 + 2 covers id, version and type, so name "tv" with name_len 2 gives 10. The caller
		// must pass the name's UTF-8 byte count for this to equal the bytes format writes.
		this.head = new NetHeader((short) (4 + 2 + 2 + name_len),
				(short) 0x4070);
	}

	public void SetDeviceInfo(int id, short version, short type, String name) {

		this.server_id = id;
		this.soft_version = version;
		this.dev_type = type;
		this.dev_name = name;
	}

	@Override
	public int sizeOf() {

		// Adds the name's UTF-8 byte count, so it matches the bytes written.
		return head.sizeOf() + 4 + 2 + 2 + dev_name.getBytes(Charset.forName("UTF-8")).length;
		
	}

	@Override
	public void format(byte[] buffer) {

		Arrays.fill(buffer, (byte) 0);

		head.Format(buffer, 0);

		intToByte((int) server_id, buffer, head.sizeOf());

		shortToByte((short) soft_version, buffer, head.sizeOf() + 4);

		shortToByte((short) dev_type, buffer, head.sizeOf() + 6);
		try {
			byte[] arr = dev_name.getBytes("UTF-8");
			System.arraycopy(arr, 0, buffer, head.sizeOf() + 8, arr.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[5];

		System.arraycopy(src, head.sizeOf(), t, 0, 4);
		t[4] = 0;
		strRet = new String(strRet + Integer.toString(byteToInt(t)) + ",");

		t = new byte[3];
		System.arraycopy(src, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);

		t = new byte[3];
		System.arraycopy(src, head.sizeOf() + 4, t, 0, 2);
		t[2] = 0;
		strRet = new String(strRet + Integer.toString(byteToShort(t)) + ",");

		t = new byte[3];
		System.arraycopy(src, head.sizeOf() + 6, t, 0, 2);
		t[2] = 0;
		strRet = new String(strRet + Integer.toString(byteToShort(t)) + ",");

		byte[] out = null;

		out = new byte[len - 8];
		System.arraycopy(src, head.sizeOf() + 8, out, 0, len - 8);
		String outStr = new String(out);
		strRet += outStr;
		return strRet;

	}

}
