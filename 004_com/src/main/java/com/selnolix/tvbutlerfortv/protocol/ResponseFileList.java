/*
 * Builds a response packet holding UTF-8 text plus two int fields, and turns such a packet back
 * into text. setFileListStr encodes the text and creates the header, so it must run before format,
 * printf or sizeOf; until then head is null and each of those three throws NullPointerException.
 * format lays out the header, CMD at offset 4, operType at 6, flag at 10 and then the text, and
 * printf reads the same offsets back.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ResponseFileList extends BaseProtocol {
	public static final int RESFILELIST = 0x5000;
	public static final int CMD = 0x5006;
	public NetHeader head;
	private byte[] fileList;
	private int operType;
	private int flag;

	public void setFileListStr(String value, int operType, int flag) {
		try {
			fileList = value.getBytes("UTF-8");
			// The length counts 2 bytes of CMD, 4 of operType, 4 of flag and the text bytes, so
			// "ab" gives 2 + 10 = 12. The short cast wraps any total above 32767.
			head = new NetHeader((short) (fileList.length + 4 + 2 + 4),
					(short) RESFILELIST);
			this.operType = operType;
			this.flag = flag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void format(byte[] buffer) {
		Arrays.fill(buffer, (byte) 0);
		head.Format(buffer, 0);
		this.shortToByte((short) CMD, buffer, 4);
		this.intToByte(operType, buffer, 6);
		this.intToByte(flag, buffer, 10);
		System.arraycopy(fileList, 0, buffer, head.sizeOf() + 10,
				fileList.length);
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[3];

		System.arraycopy(src, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);

		t = new byte[3];
		System.arraycopy(src, 2, t, 0, 2);
		t[2] = 0;
		short CMD = byteToShort(t);

		t = new byte[3];
		System.arraycopy(src, 4, t, 0, 2);
		t[2] = 0;
		short NUM = byteToShort(t);

		byte[] out = null;
		t = new byte[5];
		System.arraycopy(src, 6, t, 0, 4);
		t[4] = 0;
		int NUM1 = byteToInt(t);
		t = new byte[5];
		System.arraycopy(src, 10, t, 0, 4);
		t[4] = 0;
		int flag = byteToInt(t);
		out = new byte[len - 10];
		System.arraycopy(src, 14, out, 0, len - 10);

		String outStr = new String(out);

		strRet += " " + CMD + " " + NUM + " " + NUM1 + flag + " " + outStr;
		return strRet;
	}

	@Override
	public int sizeOf() {
		int len = head.sizeOf() + 4 + 2 + 4 + fileList.length;
		return len;
	}
}
