/*
 * Four-byte packet header holding a data length and a data type, written and read as two 16-bit
 * values in the shared BaseProtocol byte order.
 */
package dataLayer.dataCenter;

public class NetHeader {
	public short data_len;
	public short data_type;
	private BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();

	public NetHeader(short l, short t) {
		data_len = l;
		data_type = t;
	}

	public void Format(byte[] buffer, int pos) {
		protocol.shortToByte(data_len, buffer, pos + 0);
		protocol.shortToByte(data_type, buffer, pos + 2);
	}

	public static int SizeOf() {
		return 4;
	}

	/**
	 * Copies each two-byte field into index 0 of a scratch array because byteToShort reads only
	 * its first two bytes.
	 */
	public void ReadIn(byte[] src, int pos) {
		byte temp[] = new byte[5];
		System.arraycopy(src, pos + 0, temp, 0, 2);
		temp[2] = 0;
		data_len = protocol.byteToShort(temp);
		System.arraycopy(src, pos + 2, temp, 0, 2);
		temp[2] = 0;
		data_type = protocol.byteToShort(temp);
	}

	/**
	 * Always reads from offset 0 of src and returns "len,type," with a trailing comma.
	 */
	public String Printf(byte[] src) {
		byte temp[] = new byte[5];
		System.arraycopy(src, 0, temp, 0, 2);
		temp[2] = 0;
		String s1 = new String(Short.toString(protocol.byteToShort(temp))
				+ ",");
		System.arraycopy(src, 2, temp, 0, 2);
		temp[2] = 0;
		String s2 = new String(Short.toString(protocol.byteToShort(temp))
				+ ",");
		return s1 + s2;
	}
};
