package com.selnolix.IntelligentControl.ioop.comClass;

/**
 * Byte helpers for logging packets.
 */
public class CTools {

	/**
	 * The bytes as space-separated hex pairs, e.g. {0x00, 0x10} gives "00 10"; null gives "".
	 */
	public static String ByteToString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
			}
		}
		return sb.toString();
	}
}
