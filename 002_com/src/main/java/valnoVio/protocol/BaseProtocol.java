/*
 * Base for the packet classes. Subclasses report their byte size, write themselves into a buffer
 * and render a buffer as text, using the static int and short converters here. Every converter
 * takes its byte order from the static endian flag, which each constructor recomputes, so all
 * packets share one order.
 */
package valnoVio.protocol;

public abstract class BaseProtocol {
	public static final short TV_TYPE = 100;
	public static final short PC_TYPE = 200;
	public static final short MB_TYPE = 300;
	public static final short OT_TYPE = MB_TYPE;

	public static boolean tag = true;
	private static boolean endian = false;

	// 包类型，区分不同功能类型
	public short packetType = 0;

	public short devType = MB_TYPE;

	public BaseProtocol() {
		GetPlatformEndian();
	}

	/**
	 * Packs {1,0,0,0} with the most significant byte first, which gives 0x01000000. The test
	 * against 0x01 is therefore false, endian is set false, and the converters take their
	 * big-endian branch.
	 */
	private void GetPlatformEndian() {
		byte[] tmp = new byte[4];
		tmp[0] = 0x01;
		int mask = 0xff;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			int temp = tmp[i] & mask;
			res |= temp;
		}
		endian = (res == 0x01 ? true : false);
	}

	/**
	 * get Array from Integer
	 *
	 * @param i
	 * @param bt
	 * @param pos
	 */
	public static void intToByte(int i, byte[] bt, int pos) {
		// With endian false the high byte lands at pos, so 0x0A0B0C0D writes 0A 0B 0C 0D. bt needs
		// pos + 4 slots.
		if (endian == false) {
			bt[pos + 3] = (byte) (i & 0xff);
			bt[pos + 2] = (byte) ((i & 0xff00) >> 8);
			bt[pos + 1] = (byte) ((i & 0xff0000) >> 16);
			bt[pos + 0] = (byte) ((i & 0xff000000) >> 24); // 溢出
		} else {
			bt[pos + 0] = (byte) (i & 0xff);
			bt[pos + 1] = (byte) ((i & 0xff00) >> 8);
			bt[pos + 2] = (byte) ((i & 0xff0000) >> 16);
			bt[pos + 3] = (byte) ((i & 0xff000000) >> 24); // 溢出
		}
	}

	/**
	 * get Integer from Array
	 *
	 * @param b
	 * @return
	 */
	public static int byteToInt(byte[] b) {
		int s0;
		int s1;
		int s2;
		int s3;
		// Reads only b[0..3], so the extra fifth slot in the arrays callers pass is ignored.
		if (endian == false) {
			s0 = (b[3] & 0xff);
			s1 = (b[2] & 0xff);
			s2 = (b[1] & 0xff);
			s3 = (b[0] & 0xff);
		} else {
			s0 = (b[0] & 0xff);
			s1 = (b[1] & 0xff);
			s2 = (b[2] & 0xff);
			s3 = (b[3] & 0xff);
		}

		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		return s0 | s1 | s2 | s3;
	}

	/**
	 * get Array from short
	 *
	 * @param s
	 * @param bt
	 * @param pos
	 */
	public static void shortToByte(short s, byte[] bt, int pos) {
		if (endian == true) {
			bt[pos + 1] = (byte) (s >> 8);
			bt[pos + 0] = (byte) (s >> 0);
		} else {
			bt[pos + 0] = (byte) (s >> 8);
			bt[pos + 1] = (byte) (s >> 0);
		}
	}

	/**
	 * get short from Array
	 *
	 * @param b
	 * @return
	 */
	public static short byteToShort(byte[] b) {
		short s0;
		short s1;
		// In the big-endian branch b[0] is the high byte, so {0x10, 0x00} yields 0x1000.
		if (endian == true) {
			s0 = (short) (b[0] & 0xff);
			s1 = (short) (b[1] & 0xff);
		} else {
			s0 = (short) (b[1] & 0xff);
			s1 = (short) (b[0] & 0xff);

		}
		s1 <<= 8;
		return (short) (s0 | s1);
	}

	public abstract int sizeOf();

	public abstract void format(byte[] buffer);

	public abstract String printf(byte[] buffer);
}
