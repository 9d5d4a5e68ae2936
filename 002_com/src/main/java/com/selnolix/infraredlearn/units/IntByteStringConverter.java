package com.selnolix.infraredlearn.units;

/**
 * Infrared codes as stored (hex byte values separated by spaces) to the values a dongle is sent.
 */
public class IntByteStringConverter {

	/**
	 * "FF 0A 3" gives {0xFF, 0x0A, 0x03}; parts that are not hex are skipped.
	 */
	public static int[] stringToYiDianIntArray(String code) {
		String[] parts = code == null ? new String[0] : code.trim().split("\\s+");
		int[] values = new int[parts.length];
		int n = 0;
		for (String part : parts) {
			try {
				values[n] = Integer.parseInt(part, 16) & 0xFF;
				n++;
			} catch (NumberFormatException e) {
				// not a hex byte
			}
		}
		int[] result = new int[n];
		System.arraycopy(values, 0, result, 0, n);
		return result;
	}
}
