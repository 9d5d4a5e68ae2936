/*
 * Sends an upgrade position as a 4-byte int placed right after a header whose type is UPDATEPRE,
 * with no separate CMD field. setData must run before the other methods, which read head.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.util.Arrays;

public class UpgradeProgress extends BaseProtocol {

    /**
     * *************服务器自定义回复CMD CMD********************
     */
    public static final int UPDATEPRE = 0x500C;// 升级进度CMD

	public NetHeader head;
	private int upgradePos;
	public void setData(int pos)
	{
		// Length 4 is exactly the int that format writes.
		head = new NetHeader((short) 4, (short) UPDATEPRE);
		upgradePos = pos;
	}
	@Override
	public void format(byte[] buffer) {
		Arrays.fill(buffer, (byte) 0);
		head.Format(buffer, 0);
		
		this.intToByte(upgradePos, buffer, head.sizeOf());
	}

	@Override
	public String printf(byte[] src) {
		String strRet = head.printf(src);
		byte[] t = new byte[3];

		System.arraycopy(src, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);

		

		t = new byte[5];
		System.arraycopy(src, head.sizeOf(), t, 0, 4);
		t[4] = 0;
		int pos = byteToInt(t);
		

		// The position is appended directly to the header text, with no separator.
		strRet += pos;
		return strRet;
	}

	@Override
	public int sizeOf() {
		return head.sizeOf() + 4;
	}

}
