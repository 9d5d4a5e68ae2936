package util.comm;

/**
 * Small conversions shared by the network code.
 */
public class ToolClass {

	/**
	 * "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d, the key of the device lists. A null or
	 * malformed address gives 0.
	 */
	public static long getStringIpToLong(String ip) {
		long result = 0;
		if (ip == null) {
			return 0;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		try {
			for (String part : parts) {
				result = (result << 8) + (Integer.parseInt(part) & 0xFF);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}
}
