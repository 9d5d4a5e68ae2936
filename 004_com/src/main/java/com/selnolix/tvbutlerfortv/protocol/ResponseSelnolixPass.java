/*
 * Wraps one string as a response packet with a header, CMD at offset 4 and the UTF-8 bytes, and
 * prints such a packet back as "header CMD text". setFileListStr must be called first, since the
 * other three methods read head.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ResponseSelnolixPass extends BaseProtocol {
	public static final int RESKONKAPASS = 0x5000;
	public static final int CMD = 0x5004;
	public NetHeader head;
	private String passInfo;

	public void setFileListStr(String value) {
		// The length is 2 for CMD plus the string's UTF-8 byte count.
		head = new NetHeader((short) (2+value.getBytes(Charset.forName("UTF-8")).length), (short) RESKONKAPASS);
		this.passInfo = value;
	}

	@Override
	public void format(byte[] buffer) {

		// Zeroing first means bytes past sizeOf() stay 0. A buffer shorter than sizeOf() makes
		// arraycopy throw.
		Arrays.fill(buffer, (byte) 0);

		head.Format(buffer, 0);

		this.shortToByte((short) CMD, buffer, 4);
		try {
			byte[] arr = passInfo.getBytes("UTF-8");
			System.arraycopy(arr, 0, buffer, head.sizeOf() + 2, arr.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[3];

		System.arraycopy(src, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);

		t = new byte[3];
		System.arraycopy(src, 4, t, 0, 2);
		t[2] = 0;
		short NUM = byteToShort(t);
		byte[] out = null;
		// The payload array is sized to len - 2, the header length minus CMD. For "ok", len is 4
		// and two bytes are read from offset 6.
		out = new byte[len - 2];
		System.arraycopy(src, 6, out, 0, len - 2);

		String outStr = new String(out);

		strRet += " " + NUM + " " + outStr;
		return strRet;
	}

	@Override
	public int sizeOf() {
		int len = 0;
		try {
			len = head.sizeOf() + 2 + passInfo.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return len;
	}

}
