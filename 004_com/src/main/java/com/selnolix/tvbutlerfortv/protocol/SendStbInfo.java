/*
 * Packs set-top-box info text as a header, CMD at offset 4 and UTF-8 bytes, and printf returns
 * only the decoded text, without the header. setFileListStr sets head and passInfo, so it must
 * come before format or sizeOf.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SendStbInfo extends BaseProtocol {
	public static final int RESKONKAPASS = 0x6000;
	public static final int CMD = 0x6002;
	public NetHeader head;
	private byte[] passInfo;

	public void setFileListStr(String value) {
		try {
			passInfo = value.getBytes("UTF-8");
			// 2 bytes of CMD plus the text, so "v1" gives 4.
			head = new NetHeader((short) (2 + passInfo.length),
					(short) RESKONKAPASS);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void format(byte[] buffer) {
		Arrays.fill(buffer, (byte) 0);
		head.Format(buffer, 0);
		this.shortToByte((short) CMD, buffer, 4);
		System.arraycopy(passInfo, 0, buffer, head.sizeOf() + 2,
				passInfo.length);
	}

	@Override
	public String printf(byte[] src) {
		byte[] t = new byte[3];
		System.arraycopy(src, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);

		t = new byte[3];
		System.arraycopy(src, 4, t, 0, 2);
		t[2] = 0;
		short NUM = byteToShort(t);

		byte[] out = null;

		out = new byte[len - 2];
		// len - 1 - 1 is len - 2, the text after CMD, read from offset 6.
		System.arraycopy(src, 6, out, 0, len - 1 - 1);
		String outStr = new String(out);
		return outStr;
	}

	@Override
	public int sizeOf() {
		int len = head.sizeOf() + 2 + passInfo.length;
		return len;
	}
}
