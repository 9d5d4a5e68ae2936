package valnoVio.protocol;

//网络包的头
public class NetHeader extends BaseProtocol {
	/*
	 * 0000 - 1FFF 内部段 0000 - 0FFF 基本数据段 1000 - 1FFF 应用数据段 2000 - 2FFF 更新段 2000 -
	 * 20FF 指令段 2100 - 21FF 认证段 2200 - 22FF 升级段
	 * 
	 * 4000 - 4FFF 输出段 4000 - 4FFF 基本数据段 4100 - 4FFF 应用数据段 5000 - 5FFF 认证返回段 5000 - 50FF
	 * 认证OK段 7000 - 7FFF 错误信息段 8000 - EFFF 保留段 F000 - FFFF 用户自定义数据
	 */
	public short data_len; // 域1
	/**
	 * Both fields are signed shorts, so types from 0x8000 up print as negatives.
	 */
	public short data_type; // 域2

	public NetHeader(short l, short t) {
		data_len = l;
		data_type = t;
	}

	public void Format(byte[] buffer, int pos) {
		// data_len goes at pos and data_type at pos + 2, high byte first while endian is false.
		shortToByte(data_len, buffer, pos + 0);
		shortToByte(data_type, buffer, pos + 2);
	}

	public void ReadIn(byte[] src, int pos) {
		byte[] t = new byte[5];
		System.arraycopy(src, pos + 0, t, 0, 2);
		t[2] = '\0';
		data_len = byteToShort(t);

		System.arraycopy(src, pos + 2, t, 0, 2);
		t[2] = '\0';
		data_type = byteToShort(t);
	}

	@Override
	public int sizeOf() {
		return 4;
	}

	@Override
	public String printf(byte[] src) {
		// Always reads from offset 0, unlike ReadIn, which takes pos.
		byte t[] = new byte[5];
		System.arraycopy(src, 0, t, 0, 2);
		t[2] = '\0';
		String s1 = new String(Short.toString(byteToShort(t)) + ",");

		System.arraycopy(src, 2, t, 0, 2);
		t[2] = '\0';
		String s2 = new String(Short.toString(byteToShort(t)) + ",");

		return s1 + s2;
	}

	@Override
	public void format(byte[] buffer) {
	}
}
