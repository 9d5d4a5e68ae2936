package com.selnolix.IntelligentControl.ioop.comClass;

public class Protocol {
	public static  boolean cpuType = false;// true:little-endian; false;big-endian
	public static  Protocol g_protocol = new Protocol();
	public static  boolean sigInst = false;

	/**
	 * The first instance always sets cpuType to true (little-endian), and sigInst keeps later
	 * instances from repeating this.
	 */
	public Protocol() {

		if (!sigInst) {
			byte[] tmp = new byte[4];
			tmp[0] = 0x01;

			// byte ->int 的方法
			int mask = 0x000000ff;
			int res = 0;
			for (int i = 0; i < 4; i++) {
				res <<= 8;
				int temp = tmp[i] & mask;
				res |= temp;
			}
			cpuType = true;// little-endian
			sigInst = true;
		}
	}

	/**
	 * src needs at least four bytes, because bytes 2 and 3 are read; this always returns null.
	 */
	public static String Printf(byte []src, boolean cpuType)
	{
		byte[] t = new byte[2];
        System.arraycopy(src, 2, t, 0, 2);
		byteToShort(t, cpuType);
		
		return null;
		
	}

	/**
	 * Writes bt[pos] to bt[pos+3]; with cpuType true, 0x12345678 is stored as 78 56 34 12.
	 */
	public static void intToByte(int i, byte[] bt, int pos) {
		if (!cpuType) {
			bt[pos + 3] = (byte) (0xff & i);
			bt[pos + 2] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 1] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 0] = (byte) ((0xff000000 & i) >> 24);
		} else {
			bt[pos + 0] = (byte) (0xff & i);
			bt[pos + 1] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 2] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 3] = (byte) ((0xff000000 & i) >> 24);
		}
	}
	
	/**
	 * Only the low 32 bits of i reach bt, in the same order as intToByte.
	 */
	public static void longToByte(long i, byte[] bt, int pos) {
		if (!cpuType) {
			bt[pos + 3] = (byte) (0xff & i);
			bt[pos + 2] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 1] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 0] = (byte) ((0xff000000 & i) >> 24);
		} else {
			bt[pos + 0] = (byte) (0xff & i);
			bt[pos + 1] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 2] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 3] = (byte) ((0xff000000 & i) >> 24);
		}
	}

	/**
	 * Reads b[0] to b[3]; this reverses intToByte when cpuType is the same.
	 */
	public static int byteToInt(byte[] b) {
		int s0, s1, s2, s3;

		if (!cpuType) {
			s0 = b[3] & 0xff;// 最低位
			s1 = b[2] & 0xff;
			s2 = b[1] & 0xff;
			s3 = b[0] & 0xff;// 最高位
		} else {
			s0 = b[0] & 0xff;// 最低位
			s1 = b[1] & 0xff;
			s2 = b[2] & 0xff;
			s3 = b[3] & 0xff;// 最高位
		}
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		return s0 | s1 | s2 | s3;
	}

	/**
	 * The test is written the other way round from intToByte, but true still puts the low byte
	 * first.
	 */
	public static void shortToByte(short s, byte bt[], int pos) {
		if (cpuType) {
			bt[pos + 1] = (byte) (s >> 8);// little-endian
			bt[pos + 0] = (byte) (s >> 0);// little-endian
		} else {
			bt[pos + 0] = (byte) (s >> 8);// big-endian
			bt[pos + 1] = (byte) (s >> 0);// big-endian
		}
	}

	/**
	 * The byte order comes from the parameter, which hides the static cpuType.
	 */
	public static short byteToShort(byte b[], boolean cpuType) {
		short s0, s1;
		if (cpuType) {
			s0 = (short) (b[0] & 0xff);// 最低位
			s1 = (short) (b[1] & 0xff);// 最高位
		} else {
			s0 = (short) (b[1] & 0xff);// 最低位
			s1 = (short) (b[0] & 0xff);// 最高位
		}

		s1 <<= 8;
		return ((short) (s0 | s1));
	}
}
