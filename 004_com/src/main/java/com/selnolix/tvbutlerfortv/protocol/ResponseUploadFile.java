/*
 * Encodes a response of CMD, a 4-byte operType and UTF-8 text after the header, and printf decodes
 * all of these back into one space-separated line. setFileListStr sets head, so it must run before
 * format, printf or sizeOf.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ResponseUploadFile extends BaseProtocol {
	public static final int RESFILELIST = 0x5000;
	public static final int CMD = 0x5009;
	public NetHeader head;
	private byte[] fileList;
	private int operType;

	public void setFileListStr(String value, int operType) {
		try {
			fileList = value.getBytes("UTF-8");
			// Length is the text bytes + 4 for operType + 2 for CMD; for "a.apk" it is 5 + 6 = 11.
			// A total over 32767 wraps in the short cast.
			head = new NetHeader((short) (fileList.length + 4 + 2),
					(short) RESFILELIST);
			this.operType = operType;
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
		System.arraycopy(fileList, 0, buffer, head.sizeOf() + 6,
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

		t = new byte[5];
		System.arraycopy(src, 6, t, 0, 4);
		t[4] = 0;
		int NUM1 = byteToInt(t);

		byte[] out = null;
		// Subtracting the 6 bytes of CMD and operType leaves the text, which starts at offset 10.
		out = new byte[len - 6];
		System.arraycopy(src, 10, out, 0, len - 6);

		String outStr = new String(out);

		strRet += " " + CMD + " " + NUM + " " + NUM1 + " " + outStr;
		return strRet;
	}

	@Override
	public int sizeOf() {
		int len = head.sizeOf() + 4 + 2 + fileList.length;
		return len;
	}
}
