/*
 * Sends raw bytes as a packet: a header, CMD at offset 4, operType at 6, then the bytes unchanged.
 * printf shows only the header text and the shorts at offsets 2 and 4. setFileListStr must run
 * first.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.util.Arrays;

public class SendOrderResult extends BaseProtocol {
	public static final int RESFILELIST = 0x6000;
	public static final int CMD = 0x6007;
	public NetHeader head;
	private byte[] fileList;
	private int operType;

	public void setFileListStr(byte[] value, int operType) {

		// The array is stored by reference, so changing it later alters what format copies but not
		// the length already in head. A null value throws at fileList.length.
		fileList = value;
		head = new NetHeader((short) (fileList.length + 2 + 4),
				(short) RESFILELIST);
		this.operType = operType;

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

		strRet += " " + CMD + " " + NUM;
		return strRet;
	}

	@Override
	public int sizeOf() {
		int len = head.sizeOf() + 4 + 2 + fileList.length;
		return len;
	}
}
